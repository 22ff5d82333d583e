/*
 * Fetches an HTTPS URL and returns the body decoded as UTF-8. It fails on a non-2xx status or on a
 * body larger than maxBytes, and it disconnects the connection whatever the outcome.
 */
package com.brarifen.tv

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object Network {
    @Throws(IOException::class)
    fun getText(url: String, maxBytes: Int = 20_000_000): String {
        require(url.startsWith("https://")) { "HTTPS required" }
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 15_000
            readTimeout = 35_000
            setRequestProperty("User-Agent", "EGYSHOWTV/1.0 (Android)")
            instanceFollowRedirects = true
        }
        try {
            if (connection.responseCode !in 200..299) error("HTTP ${connection.responseCode}")
            BufferedInputStream(connection.inputStream).use { input ->
                val buffer = ByteArray(8 * 1024)
                val out = ByteArrayOutputStream()
                while (true) {
                    val read = input.read(buffer)
                    if (read == -1) break
                    // The size check runs before writing, so with maxBytes 10, 8 bytes held and 4
                    // more read, 12 > 10 throws before those 4 bytes are written.
                    if (out.size() + read > maxBytes) error("Response too large")
                    out.write(buffer, 0, read)
                }
                return out.toString(Charsets.UTF_8.name())
            }
        } finally {
            connection.disconnect()
        }
    }
}
