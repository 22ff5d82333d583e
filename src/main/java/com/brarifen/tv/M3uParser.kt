/*
 * Turns EXT-M3U playlist text into a list of Channel objects. parse reads the lines once and keeps
 * the attributes and title of the latest #EXTINF line. It also collects headers from #EXTVLCOPT
 * lines and from a pipe suffix on the URL. When a non-comment URL line follows, it emits a channel
 * and resets that state. It drops entries whose group matches the adult pattern and repeats of the
 * same tvg-id and URL. httpUrl lets through only http or https URLs with a host, for both streams
 * and logos.
 */
package com.brarifen.tv

import java.net.URI
import java.net.URLDecoder
import java.util.Locale

object M3uParser {
    private val attribute = Regex("([\\w-]+)=\"([^\"]*)\"")
    private val adultGroup = Regex("adult|xxx|porn|18\\+", RegexOption.IGNORE_CASE)

    fun parse(input: String): List<Channel> {
        val lines = input.removePrefix("\uFEFF").lineSequence().iterator()
        // The BOM is stripped first so the header check can match; if the first line lacks
        // #EXTM3U, require throws IllegalArgumentException.
        require(lines.hasNext() && lines.next().trim().startsWith("#EXTM3U")) { "Invalid EXT-M3U playlist" }
        val channels = mutableListOf<Channel>()
        // Holds "tvg-id|url" keys, so an entry with no tvg-id is deduplicated by its URL alone.
        val dedupe = HashSet<String>()
        var inf: Map<String, String>? = null
        var title = ""
        var headers = mutableMapOf<String, String>()
        while (lines.hasNext()) {
            val line = lines.next().trim()
            if (line.isBlank()) continue
            when {
                line.startsWith("#EXTINF:") -> {
                    // Commas inside quoted values such as tvg-name="A, B" are skipped, so the
                    // title begins after the first unquoted comma.
                    val comma = line.indexOfFirstNotInQuotes(',')
                    inf = attribute.findAll(if (comma >= 0) line.substring(0, comma) else line).associate { it.groupValues[1] to it.groupValues[2] }
                    title = if (comma >= 0) line.substring(comma + 1).trim() else "قناة"
                    if (title.isBlank()) title = "قناة"
                    // Headers start empty on each #EXTINF, so options from an earlier entry do not
                    // carry over.
                    headers = mutableMapOf()
                }
                line.startsWith("#EXTVLCOPT:") && inf != null -> {
                    val option = line.substringAfter(":")
                    val key = option.substringBefore('=', "").lowercase(Locale.ROOT)
                    val value = option.substringAfter('=', "")
                    when (key) {
                        "http-user-agent" -> headers["User-Agent"] = value
                        "http-referrer" -> headers["Referer"] = value
                        "http-origin" -> headers["Origin"] = value
                    }
                }
                !line.startsWith("#") && inf != null -> {
                    val url = httpUrl(line.substringBefore('|'))
                    if (url != null) {
                        line.substringAfter('|', "").takeIf { it.isNotEmpty() }?.split('&')?.forEach { option ->
                            val key = option.substringBefore('=', "")
                            val value = runCatching { URLDecoder.decode(option.substringAfter('=', ""), "UTF-8") }.getOrDefault("")
                            when (key.lowercase(Locale.ROOT)) {
                                "referrer", "referer" -> headers["Referer"] = value
                                "user-agent" -> headers["User-Agent"] = value
                            }
                        }
                        val group = inf["group-title"].orEmpty().ifBlank { "عام" }
                        val id = inf["tvg-id"].orEmpty()
                        val duplicateKey = "$id|$url"
                        // Because && short-circuits, a filtered entry never adds its key to
                        // dedupe.
                        if (!adultGroup.containsMatchIn(group) && dedupe.add(duplicateKey)) {
                            val country = inf["tvg-country"].orEmpty().ifBlank {
                                // Takes the two letters before '@' or the end of tvg-id, e.g.
                                // "bbc.uk@hd" gives "UK".
                                Regex("\\.([a-z]{2})(?:@|$)", RegexOption.IGNORE_CASE).find(id)?.groupValues?.get(1)?.uppercase(Locale.ROOT).orEmpty()
                            }
                            // The URL hash keeps ids distinct when one tvg-id or title appears
                            // with different URLs.
                            channels += Channel(
                                id = "${id.ifBlank { title }}~${urlHash(url)}",
                                name = title,
                                url = url,
                                logo = httpUrl(inf["tvg-logo"].orEmpty()).orEmpty(),
                                group = group,
                                language = inf["tvg-language"].orEmpty(),
                                country = country,
                                headers = headers.toMap()
                            )
                        }
                    }
                    // The reset also happens when the URL is rejected, so a later URL line with no
                    // new #EXTINF is ignored.
                    headers = mutableMapOf()
                    inf = null
                }
            }
        }
        return channels
    }

    // Index of the first target character that is not inside double quotes, or -1
    private fun String.indexOfFirstNotInQuotes(target: Char): Int {
        var open = false
        for (index in indices) {
            if (this[index] == '"') open = !open
            if (this[index] == target && !open) return index
        }
        return -1
    }

    // 32-bit FNV-1a hash of the URL, rendered in base 36
    private fun urlHash(url: String): String {
        var hash = 0x811C9DC5u
        // UInt multiplication wraps modulo 2^32, and each UTF-16 code unit is mixed in, not each
        // UTF-8 byte.
        url.forEach { hash = (hash xor it.code.toUInt()) * 16777619u }
        return hash.toString(36)
    }

    /**
     * Returns the ASCII form of the trimmed URI, or null for other schemes, a missing host (e.g.
     * "http:/path"), or a parse error.
     */
    fun httpUrl(value: String): String? = try {
        val uri = URI(value.trim())
        if ((uri.scheme.equals("https", true) || uri.scheme.equals("http", true)) && uri.host != null) uri.toASCIIString() else null
    } catch (e: Exception) {
        null
    }
}
