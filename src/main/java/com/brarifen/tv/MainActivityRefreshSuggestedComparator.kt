package com.brarifen.tv

// Ranks channels by similarity to the selected one (same group weighs 2, same country 1), most similar first.
class MainActivityRefreshSuggestedComparator(private val selected: Channel) : Comparator<Channel> {
    /**
     * Example: same group and other country scores 2; same country alone scores 1, so it sorts
     * later.
     */
    override fun compare(o1: Channel, o2: Channel): Int = compareValues((if (o2.group==selected.group) 2 else 0)+(if (o2.country==selected.country) 1 else 0), (if (o1.group==selected.group) 2 else 0)+(if (o1.country==selected.country) 1 else 0))
}
