package com.brarifen.tv

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brarifen.tv.stubs.StubServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    companion object {
        /**
         * The same host and port the stub server listens on.
         */
        const val SAMPLE = "https://127.0.0.1:8443/sample.m3u"
        /**
         * The sample's channel names in playlist order, once repeated and adult entries are
         * dropped.
         */
        val ALL = listOf("الجزيرة", "MBC 1", "سبيستون", "رياضة 1", "Al Arabiya", "Quran", "النيل")

        // Started inside a test, where Robolectric's security provider is already in place.
        val server by lazy { StubServer(File("stubs")) }

        /**
         * One server serves every test of the class and is stopped once all of them have run.
         */
        @AfterClass @JvmStatic fun stopServer() = server.close()

        /**
         * Runs posted UI work by advancing the paused main looper 50 ms per round and sleeping 20
         * ms so background threads can progress, for at most 300 rounds; the failure names the
         * latest toast so a load error shows up.
         */
        fun waitUntil(what: String, done: () -> Boolean) {
            repeat(300) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                if (done()) return
                Thread.sleep(20)
            }
            fail("timed out waiting for $what; toast: ${ShadowToast.getTextOfLatestToast()}")
        }

        /** Starts the app, as a restart would on the same preferences, and waits for the sample's rows. */
        fun start(): MainActivity {
            // Requests from earlier tests are cleared, so each test sees only its own.
            server.requests.clear()
            // "MainActivity" is the file getPreferences uses for that activity; commit writes at
            // once, so onCreate's load already sees the URL.
            RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0).edit().putString("playlist_url", SAMPLE).commit()
            // setup runs create, start and resume, so the load starts here.
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            waitUntil("the sample's rows") { activity.names(R.id.channelsList) == ALL }
            return activity
        }

        @Suppress("UNCHECKED_CAST")
        fun MainActivity.channels(list: Int) = (findViewById<RecyclerView>(list).adapter as ListAdapter<Channel, *>).currentList

        fun MainActivity.names(list: Int) = channels(list).map { it.name }

        fun MainActivity.click(id: Int) {
            findViewById<View>(id).performClick()
            // Runs whatever the click posted before the caller checks the result.
            shadowOf(Looper.getMainLooper()).idle()
        }

        /** The row view that the list shows at [position], once it is laid out. */
        fun MainActivity.row(list: Int, position: Int): View {
            var row: View? = null
            // A view holder exists only after the RecyclerView has laid out that position, so this
            // polls.
            waitUntil("row $position") { row = findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)?.itemView; row != null }
            return row!!
        }

        fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    }

    /**
     * The new URL takes effect at the next load, here the next refresh click.
     */
    private fun MainActivity.setPlaylist(url: String) = getPreferences(0).edit().putString("playlist_url", url).commit()

    private fun MainActivity.playFirstChannel() {
        // The channels tab makes the list visible, so its first row, الجزيرة, can be laid out and
        // clicked.
        click(R.id.navChannels)
        row(R.id.channelsList, 0).performClick()
    }

    @Test
    fun startLoadsThePlaylistAndAFailureKeepsTheRows() {
        val activity = start()
        // Plain HTTP, a file that is not a playlist and a missing file each fail with their own
        // toast, and the rows loaded by start() stay.
        for ((url, message) in listOf("http://127.0.0.1:8443/sample.m3u" to "HTTPS required",
            "https://127.0.0.1:8443/logo.png" to "Invalid EXT-M3U playlist", "https://127.0.0.1:8443/none.m3u" to "HTTP 404")) {
            activity.setPlaylist(url)
            activity.click(R.id.refreshButton)
            waitUntil(message) { ShadowToast.getTextOfLatestToast() == message }
            assertEquals(ALL, activity.names(R.id.channelsList))
        }
    }

    @Test
    fun rowsShowTitleSecondaryNameAndCategories() {
        val activity = start()
        activity.click(R.id.navChannels)
        val first = activity.row(R.id.channelsList, 0)
        assertEquals(listOf("الجزيرة", "AlJazeera", "أخبار"), listOf(R.id.channelName, R.id.channelAltName, R.id.channelGroup).map { first.text(it) })
        val second = activity.row(R.id.channelsList, 1)
        assertEquals("ترفيه • مسلسلات", second.text(R.id.channelGroup))
        // The second row's id repeats its title, so the second name is empty and its view hidden.
        assertEquals(View.GONE, second.findViewById<View>(R.id.channelAltName).visibility)
        // Case and spaces are ignored: "Al Arabiya" against the id's "AlArabiya".
        assertEquals("", activity.secondaryName(activity.channels(R.id.channelsList)[4]))
    }

    @Test
    fun categoryFilterKeepsTheMatchingChannels() {
        val activity = start()
        val spinner = activity.findViewById<Spinner>(R.id.groupSpinner)
        // Labels start in Arabic; position 2 is the news category.
        assertEquals(listOf("All", "عامة", "أخبار"), (0..2).map { spinner.adapter.getItem(it) })
        spinner.setSelection(2)
        waitUntil("news only") { activity.names(R.id.channelsList) == listOf("الجزيرة", "Al Arabiya") }
        // The last spinner position selects the last entry of getAll(), which only النيل matches.
        spinner.setSelection(ChannelCategories.getAll().size)
        waitUntil("undefined only") { activity.names(R.id.channelsList) == listOf("النيل") }
        spinner.setSelection(0)
        waitUntil("all") { activity.names(R.id.channelsList) == ALL }
    }

    @Test
    fun homeShowsFeaturedAndRecentAndTabsSwitch() {
        val activity = start()
        val home = activity.findViewById<View>(R.id.homeContent)
        val explore = activity.findViewById<View>(R.id.exploreContent)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(home.visibility, explore.visibility))
        // Featured takes the first ten channels, and the sample has only seven.
        assertEquals(ALL, activity.names(R.id.featuredList))
        // Clicking a featured tile plays سبيستون, which makes it the only recent.
        activity.row(R.id.featuredList, 2).performClick()
        waitUntil("recent") { activity.names(R.id.recentHomeList) == listOf("سبيستون") }
        for ((tab, names) in listOf(R.id.navRecent to listOf("سبيستون"), R.id.navFavorites to emptyList(), R.id.navChannels to ALL)) {
            activity.click(tab)
            assertEquals(listOf(View.GONE, View.VISIBLE), listOf(home.visibility, explore.visibility))
            waitUntil("tab $tab") { activity.names(R.id.channelsList) == names }
        }
        activity.click(R.id.navHome)
        assertEquals(View.VISIBLE, home.visibility)
    }

    @Test
    fun favouritesFollowTheStarAndSurviveARestart() {
        val activity = start()
        activity.click(R.id.navChannels)
        // The star of the third row marks سبيستون as a favorite.
        activity.row(R.id.channelsList, 2).findViewById<View>(R.id.favoriteButton).performClick()
        activity.click(R.id.navFavorites)
        waitUntil("favourite") { activity.names(R.id.channelsList) == listOf("سبيستون") }
        val star = activity.row(R.id.channelsList, 0).findViewById<android.widget.ImageButton>(R.id.favoriteButton)
        // createdFromResId reports which drawable the star shows, here the "on" star.
        assertEquals(android.R.drawable.btn_star_big_on, shadowOf(star.drawable).createdFromResId)

        val restarted = start()
        restarted.click(R.id.navFavorites)
        waitUntil("kept favourite") { restarted.names(R.id.channelsList) == listOf("سبيستون") }
        // Clicking the star again on the restarted activity removes the favorite.
        restarted.row(R.id.channelsList, 0).findViewById<View>(R.id.favoriteButton).performClick()
        waitUntil("removed favourite") { restarted.names(R.id.channelsList).isEmpty() }
    }

    @Test
    fun playSendsTheHeadersAndFillsRecentAndSuggested() {
        val activity = start()
        // 25 ids that match no channel: after one play the stored list holds the new id and 19 old
        // ones, 20 in all.
        activity.getPreferences(0).edit().putString("recent", (1..25).joinToString("\n") { "old$it" }).commit()
        activity.playFirstChannel()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.playerContainer).visibility)
        assertEquals("الجزيرة", activity.findViewById<TextView>(R.id.nowPlaying).text.toString())
        waitUntil("the stream's request") { server.requests.any { it.first == "/hls/master.m3u8" } }
        val headers = server.requests.first { it.first == "/hls/master.m3u8" }.second
        // The playlist's User-Agent and Referer reach the stream host.
        assertEquals(listOf("StubPlayer/1.0", "https://referer.example/"), listOf(headers.getFirst("User-Agent"), headers.getFirst("Referer")))
        val recent = activity.getPreferences(0).getString("recent", "")!!.split("\n")
        assertEquals(listOf(20, activity.channels(R.id.channelsList)[0].id), listOf(recent.size, recent[0]))
        waitUntil("suggestions") { activity.names(R.id.suggestedList).size == ALL.size - 1 }
        // Al Arabiya shares the played channel's news group, which ranks above sharing only the
        // country.
        assertEquals("Al Arabiya", activity.names(R.id.suggestedList)[0])
    }

    @Test
    fun aFailingStreamShowsThePlayersError() {
        val activity = start()
        activity.click(R.id.navChannels)
        activity.row(R.id.channelsList, 1).performClick()
        val status = activity.findViewById<TextView>(R.id.playerStatus)
        // The second sample channel's stream fails with an HTTP status error, which the player
        // listener writes into the status line.
        waitUntil("the error") { status.text.startsWith("ERROR_CODE_IO_BAD_HTTP_STATUS") }
    }

    @Test
    fun suggestionsRankSameGroupAboveSameCountry() {
        fun channel(id: String, group: String, country: String) = Channel(id, id, "https://h/$id", "", group, "", country)
        val others = listOf(channel("none", "Kids", "EG"), channel("country", "Kids", "QA"), channel("group", "News", "EG"), channel("both", "News", "QA"))
        // "both" shares group and country, "group" only the group and "country" only the country,
        // so group outranks country.
        assertEquals(listOf("both", "group", "country", "none"), others.sortedWith(MainActivityRefreshSuggestedComparator(channel("p", "News", "QA"))).map { it.id })
    }

    @Test
    fun qualityOffersEachHeightAndSetsTheOverride() {
        val activity = start()
        activity.playFirstChannel()
        // player is private, so reflection reads it to check the overrides.
        val player = MainActivity::class.java.getDeclaredField("player").apply { isAccessible = true }.get(activity) as ExoPlayer
        var labels = emptyList<String>()
        // Tracks are known only once the stream's master playlist has loaded, so the dialog is
        // reopened until it offers three items.
        waitUntil("the tracks") {
            activity.click(R.id.qualityButton)
            val adapter = ShadowAlertDialog.getLatestAlertDialog().listView.adapter
            labels = (0 until adapter.count).map { adapter.getItem(it).toString() }
            labels.size == 3
        }
        assertEquals(listOf("Auto", "720p", "360p"), labels)
        // Item 1 is the first track label, 720p.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val override = player.trackSelectionParameters.overrides.values.single()
        assertEquals(720, override.mediaTrackGroup.getFormat(override.trackIndices.single()).height)
        activity.click(R.id.qualityButton)
        // Item 0 is "Auto", which clears the override.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertTrue(player.trackSelectionParameters.overrides.isEmpty())
    }

    @Test
    fun linkButtonOpensTheChannelUrl() {
        val activity = start()
        activity.click(R.id.navChannels)
        activity.row(R.id.channelsList, 0).findViewById<View>(R.id.channelLinkButton).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, "https://127.0.0.1:8443/hls/master.m3u8"), listOf(intent.action, intent.dataString))
    }

    @Test
    fun languageSwitchesTheLabelsAtOnceAndIsKept() {
        val activity = start()
        activity.click(R.id.languageButton)
        // The already bound tile changes at once, because showLanguage rebinds every row.
        assertEquals("News", activity.row(R.id.featuredList, 0).text(R.id.tileSubtitle))
        assertEquals("News", activity.findViewById<Spinner>(R.id.groupSpinner).adapter.getItem(2))
        val restarted = start()
        restarted.click(R.id.navChannels)
        // The English choice was stored, so the restart shows English labels.
        assertEquals("Entertainment • Series", restarted.row(R.id.channelsList, 1).text(R.id.channelGroup))
        restarted.click(R.id.languageButton)
        assertEquals("ترفيه • مسلسلات", restarted.row(R.id.channelsList, 1).text(R.id.channelGroup))
    }

    @Test
    fun refreshRenewsTheListsAndKeepsFavouritesAndRecent() {
        val activity = start()
        // channels[5] is Quran; the featured tile at 1 plays MBC 1, which becomes recent and the
        // basis for suggestions.
        activity.toggleFavorite(activity.channels(R.id.channelsList)[5])
        activity.row(R.id.featuredList, 1).performClick()
        // The stream's master playlist is an EXT-M3U file without channels.
        activity.setPlaylist("https://127.0.0.1:8443/hls/master.m3u8")
        activity.click(R.id.refreshButton)
        // An empty playlist empties all four lists, suggestions included.
        waitUntil("no channels") { listOf(R.id.channelsList, R.id.featuredList, R.id.recentHomeList, R.id.suggestedList).all { activity.names(it).isEmpty() } }
        activity.setPlaylist(SAMPLE)
        activity.click(R.id.refreshButton)
        // Recent and favorite ids are kept in preferences, so they resolve again once the sample
        // is back.
        waitUntil("the sample again") { activity.names(R.id.recentHomeList) == listOf("MBC 1") && activity.names(R.id.suggestedList).size == ALL.size - 1 }
        activity.click(R.id.navFavorites)
        waitUntil("the kept favourite") { activity.names(R.id.channelsList) == listOf("Quran") }
    }
}
