/*
 * Checks M3uParser against stubs/sample.m3u, read relative to the working directory: per-channel
 * headers and URLs, the dropping of repeated and adult entries, the country taken from the id,
 * default groups and names, and the error for text that is not an EXT-M3U playlist.
 */
package com.brarifen.tv

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.File

class M3uParserTest {
    private val sample = M3uParser.parse(File("stubs/sample.m3u").readText())

    @Test
    fun headersReachTheChannel() {
        assertEquals(mapOf("User-Agent" to "StubPlayer/1.0", "Referer" to "https://referer.example/"), sample[0].headers)
        // Options after '|' are URL-decoded, and the URL keeps only what stands before the '|'.
        assertEquals(mapOf("Referer" to "https://kids.example/"), sample[2].headers)
        assertEquals("https://127.0.0.1:8443/hls/master.m3u8?kids", sample[2].url)
        assertEquals(emptyMap<String, String>(), sample[1].headers)
    }

    @Test
    fun repeatedAndAdultEntriesAreDropped() {
        assertEquals(listOf("الجزيرة", "MBC 1", "سبيستون", "رياضة 1", "Al Arabiya", "Quran", "النيل"), sample.map { it.name })
    }

    @Test
    fun countryComesFromTheIdAndGroupDefaults() {
        // The fourth channel's id yields no country, so its entry is empty.
        assertEquals(listOf("QA", "AE", "AE", "", "AE", "SA", "EG"), sample.map { it.country })
        assertEquals("عام", sample[6].group)
        // With no title after the attributes, the comma inside the quoted group-title does not
        // split off a name and the default name is used.
        assertEquals("قناة", M3uParser.parse("#EXTM3U\n#EXTINF:-1 group-title=\"a,b\"\nhttps://h/x")[0].name)
    }

    @Test
    fun rejectsWhatIsNotAnExtM3uPlaylist() {
        assertEquals("Invalid EXT-M3U playlist", assertThrows(IllegalArgumentException::class.java) { M3uParser.parse("<html>") }.message)
    }
}
