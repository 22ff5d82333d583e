/*
 * Maps ';'-separated channel group strings onto a fixed table of category ids with Arabic and
 * English labels. Lookups ignore case and surrounding spaces, and results always use the id
 * spelling from the table. matches and description both go through ids, so an unknown or empty
 * group is treated as Undefined.
 */
package com.brarifen.tv

object ChannelCategories {
    data class Category(val id: String, val ar: String, val en: String)

    private val all = listOf(
        Category("General", "عامة", "General"),
        Category("News", "أخبار", "News"),
        Category("Sports", "رياضة", "Sports"),
        Category("Movies", "أفلام", "Movies"),
        Category("Series", "مسلسلات", "Series"),
        Category("Entertainment", "ترفيه", "Entertainment"),
        Category("Kids", "أطفال", "Kids"),
        Category("Animation", "رسوم متحركة", "Animation"),
        Category("Documentary", "وثائقيات", "Documentary"),
        Category("Music", "موسيقى", "Music"),
        Category("Religious", "دينية", "Religious"),
        Category("Education", "تعليمية", "Education"),
        Category("Science", "علوم", "Science"),
        Category("Culture", "ثقافة", "Culture"),
        Category("Family", "عائلية", "Family"),
        Category("Comedy", "كوميديا", "Comedy"),
        Category("Lifestyle", "نمط الحياة", "Lifestyle"),
        Category("Cooking", "طبخ", "Cooking"),
        Category("Travel", "سفر", "Travel"),
        Category("Business", "أعمال", "Business"),
        Category("Shop", "تسوق", "Shopping"),
        Category("Weather", "طقس", "Weather"),
        Category("Auto", "سيارات", "Automotive"),
        Category("Outdoor", "الهواء الطلق", "Outdoor"),
        Category("Classic", "كلاسيكيات", "Classic"),
        Category("Legislative", "برلمانية", "Legislative"),
        Category("Public", "خدمات عامة", "Public"),
        Category("Relax", "استرخاء", "Relaxation"),
        Category("Interactive", "تفاعلية", "Interactive"),
        Category("Undefined", "غير مصنفة", "Uncategorized")
    )
    /**
     * Only ids are keys, not labels: "shop" is found, but "Shopping" is dropped.
     */
    private val byId = all.associateBy { it.id.lowercase() }
    fun getAll(): List<Category> = all
    // Group is a ';'-separated list; unknown entries are dropped, and an empty result falls back to "Undefined".
    fun ids(group: String): Set<String> {
        val ids = group.split(';').mapNotNull { byId[it.trim().lowercase()]?.id }.toSet()
        return ids.ifEmpty { setOf("Undefined") }
    }
    /**
     * A blank id means no filter and matches every group. Otherwise a group with no known entries
     * still matches "Undefined".
     */
    fun matches(group: String, id: String) = id.isBlank() || id in ids(group)
    /**
     * An unknown id falls back to the Undefined labels instead of returning null.
     */
    fun name(id: String, english: Boolean) = all.firstOrNull { it.id.equals(id, true) }?.let { if (english) it.en else it.ar } ?: if (english) "Uncategorized" else "غير مصنفة"
    /**
     * The set keeps the order of the group string and drops duplicates. For example,
     * "News;news;Sports;Kids" in English gives "News • Sports".
     */
    fun description(group: String, english: Boolean) = ids(group).take(2).joinToString(" • ") { name(it, english) }
}
