/*
 * Runs MainActivity in Robolectric against a StubServer rooted at the playlist's folder, prints
 * each channel row as name, second name and categories (or the toast when loading failed), then
 * renders the window into a PNG. It reuses MainActivityTest's helpers, so waiting, clicking and
 * row lookup behave as they do in the tests.
 */
package com.brarifen.tv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brarifen.tv.MainActivityTest.Companion.click
import com.brarifen.tv.MainActivityTest.Companion.names
import com.brarifen.tv.MainActivityTest.Companion.row
import com.brarifen.tv.MainActivityTest.Companion.text
import com.brarifen.tv.MainActivityTest.Companion.waitUntil
import com.brarifen.tv.stubs.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The README's start, not a test: the app in Robolectric against the stub server, which serves the
 * folder of the playlist file named by -Dplaylist (stubs/sample.m3u when none is named). It prints
 * the rows of the channel list and saves the window as target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        // A relative path resolves against the working directory; its folder becomes the server's
        // root and its file name the URL path.
        val playlist = File(System.getProperty("playlist") ?: "stubs/sample.m3u").absoluteFile
        // use stops the server even when a step throws, freeing port 8443.
        StubServer(playlist.parentFile).use {
            RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0).edit()
                .putString("playlist_url", "https://127.0.0.1:8443/${playlist.name}").commit()
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            activity.click(R.id.navChannels)
            // Stops waiting at the first rows or at any toast, so a failed load ends without the
            // full wait.
            waitUntil("the playlist") { activity.names(R.id.channelsList).isNotEmpty() || ShadowToast.getTextOfLatestToast() != null }
            ShadowToast.getTextOfLatestToast()?.let { println("Toast: $it") }
            val list = activity.findViewById<RecyclerView>(R.id.channelsList)
            // Scrolling to each position lets the RecyclerView lay out that row, which row() then
            // waits for.
            for (position in 0 until list.adapter!!.itemCount) {
                list.scrollToPosition(position)
                val row = activity.row(R.id.channelsList, position)
                println(listOf(R.id.channelName, R.id.channelAltName, R.id.channelGroup).joinToString(" | ") { row.text(it) })
            }
            list.scrollToPosition(0)
            // Logos load on Glide's threads: give them a moment.
            repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(25) }
            val window = activity.window.decorView
            // The decor view is measured and laid out at its current size with exact specs before
            // it is drawn into the bitmap.
            window.measure(View.MeasureSpec.makeMeasureSpec(window.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(window.height, View.MeasureSpec.EXACTLY))
            window.layout(0, 0, window.width, window.height)
            val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
            window.draw(Canvas(bitmap))
            // The target folder must already exist, or opening the output stream throws.
            File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Saved target/screenshot.png")
        }
    }
}
