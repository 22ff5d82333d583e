/*
 * Main screen of the player: it downloads an M3U playlist on a background thread, parses it into
 * channels and feeds four RecyclerView adapters (featured, recent, suggested and a filtered
 * channel list). Every change of tab, category, favorite, played channel or playlist reruns
 * showLists, which rebuilds all four lists from channels plus what the preferences hold.
 * Favorites, recent ids, the language flag and the playlist URL live in the activity's private
 * preferences, so they outlast a restart and a reload. The first playChannel builds the one
 * ExoPlayer, later channels reuse it, the quality dialog reads its video tracks and onDestroy
 * releases it.
 */
package com.brarifen.tv

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.concurrent.thread

class MainActivity : Activity() {
    /** One video track of the playing stream, as the quality menu offers it. */
    class TrackChoice(val group: Tracks.Group, val index: Int)

    /**
     * Lazy because a context is needed; getPreferences names the file after this activity's class,
     * which is why the tests write into "MainActivity".
     */
    private val prefs by lazy { getPreferences(MODE_PRIVATE) }
    private var channels = emptyList<Channel>()
    /**
     * false gives the Arabic category names and a language button labelled "English".
     */
    private var english = false
    /**
     * The id of the last nav view clicked; navHome shows the home content and every other tab the
     * explore content.
     */
    private var tab = R.id.navHome
    /**
     * Blank matches every group, so the channel list starts unfiltered.
     */
    private var categoryId = ""
    /**
     * Suggestions stay unset until this holds the last channel passed to playChannel.
     */
    private var playing: Channel? = null
    private var player: ExoPlayer? = null
    private lateinit var channelAdapter: ChannelAdapter
    private lateinit var recentAdapter: ChannelAdapter
    private lateinit var suggestedAdapter: ChannelAdapter
    private lateinit var featuredAdapter: FeaturedAdapter
    /**
     * Position 0 holds "All" and position p > 0 holds the name of ChannelCategories.getAll()[p -
     * 1], the mapping the spinner listener relies on.
     */
    private val categoryLabels by lazy { ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        english = prefs.getBoolean("english", false)
        // All four adapters share isFavorite and categoryLine, so rebindRows can refresh stars and
        // category lines in every list at once.
        channelAdapter = showIn(R.id.channelsList, ChannelAdapter(MainActivityAdapterPlayChannel(this), MainActivityAdapterToggleFavorite(this), ::isFavorite,
            MainActivityAdapterDisplayChannelName(this), MainActivityAdapterSecondaryName(this), ::categoryLine, MainActivityAdapterOpenChannelLink(this)))
        recentAdapter = showIn(R.id.recentHomeList, ChannelAdapter(MainActivityRecentAdapterPlayChannel(this), MainActivityRecentAdapterToggleFavorite(this), ::isFavorite,
            MainActivityRecentAdapterDisplayChannelName(this), MainActivityRecentAdapterSecondaryName(this), ::categoryLine, MainActivityRecentAdapterOpenChannelLink(this)))
        suggestedAdapter = showIn(R.id.suggestedList, ChannelAdapter(MainActivitySuggestedAdapterPlayChannel(this), MainActivitySuggestedAdapterToggleFavorite(this), ::isFavorite,
            MainActivitySuggestedAdapterDisplayChannelName(this), MainActivitySuggestedAdapterSecondaryName(this), ::categoryLine, MainActivitySuggestedAdapterOpenChannelLink(this)))
        featuredAdapter = showIn(R.id.featuredList, FeaturedAdapter(MainActivityFeaturedAdapterPlayChannel(this), MainActivityFeaturedAdapterDisplayChannelName(this), ::categoryLine), RecyclerView.HORIZONTAL)
        findViewById<Spinner>(R.id.groupSpinner).apply {
            adapter = categoryLabels
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Position 0 is "All", the blank id that every group matches.
                    categoryId = if (position == 0) "" else ChannelCategories.getAll()[position - 1].id
                    showLists()
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
        // Each nav click stores its own view id in tab, which showLists compares against navHome,
        // navFavorites and navRecent.
        for (id in intArrayOf(R.id.navHome, R.id.navChannels, R.id.navFavorites, R.id.navRecent)) {
            findViewById<View>(id).setOnClickListener { tab = id; showLists() }
        }
        findViewById<View>(R.id.languageButton).setOnClickListener {
            english = !english
            prefs.edit().putBoolean("english", english).apply()
            showLanguage()
        }
        findViewById<View>(R.id.refreshButton).setOnClickListener { load() }
        findViewById<View>(R.id.qualityButton).setOnClickListener { chooseQuality() }
        // Labels are filled before the load starts; the lists stay empty until the background load
        // posts its result.
        showLanguage()
        load()
    }

    override fun onDestroy() {
        // player is null when nothing was played, so there is nothing to release.
        player?.release()
        super.onDestroy()
    }

    /**
     * Returns the adapter it was given, so onCreate can wire a list and keep its adapter in one
     * expression.
     */
    private fun <A : RecyclerView.Adapter<*>> showIn(listId: Int, adapter: A, orientation: Int = RecyclerView.VERTICAL): A {
        findViewById<RecyclerView>(listId).apply {
            layoutManager = LinearLayoutManager(this@MainActivity, orientation, false)
            this.adapter = adapter
        }
        return adapter
    }

    private fun load() {
        // The default URL applies only while no playlist_url is stored.
        val url = prefs.getString("playlist_url", "https://iptv-org.github.io/iptv/languages/ara.m3u")!!
        thread {
            // Both the download and the parse run off the UI thread, and any exception is kept in
            // the Result rather than thrown.
            val result = runCatching { M3uParser.parse(Network.getText(url)) }
            runOnUiThread {
                // Only success replaces channels; a failure shows the exception's message and
                // leaves the old rows, favorites and recents in place.
                result.onSuccess { channels = it; showLists() }
                    .onFailure { Toast.makeText(this, it.message, Toast.LENGTH_LONG).show() }
            }
        }
    }

    /**
     * Splitting an empty string gives one empty entry, which the filter drops, so no stored value
     * means no recents.
     */
    private fun recentIds() = prefs.getString("recent", "")!!.split('\n').filter { it.isNotEmpty() }

    /**
     * Android forbids changing the set getStringSet returns, so toggleFavorite works on a copy.
     */
    private fun favoriteIds() = prefs.getStringSet("favorites", emptySet())!!

    private fun isFavorite(channel: Channel) = channel.id in favoriteIds()

    private fun categoryLine(channel: Channel) = ChannelCategories.description(channel.group, english)

    private fun showLists() {
        // Ids with no channel in the current playlist are dropped and the order is kept: 25 stale
        // ids plus one known id give a one-row list.
        val recent = recentIds().mapNotNull { id -> channels.firstOrNull { it.id == id } }
        findViewById<View>(R.id.homeContent).visibility = if (tab == R.id.navHome) View.VISIBLE else View.GONE
        findViewById<View>(R.id.exploreContent).visibility = if (tab == R.id.navHome) View.GONE else View.VISIBLE
        // Featured is always the first ten channels, whatever the tab or category.
        featuredAdapter.submitList(channels.take(10))
        recentAdapter.submitList(recent)
        val shown = when (tab) {
            R.id.navFavorites -> channels.filter(::isFavorite)
            R.id.navRecent -> recent
            else -> channels
        }
        // The category filter applies to whichever tab's list was chosen, favorites and recents
        // included.
        channelAdapter.submitList(shown.filter { ChannelCategories.matches(it.group, categoryId) })
        refreshSuggested()
    }

    private fun refreshSuggested() {
        // Before anything is played the suggested list is left untouched.
        val current = playing ?: return
        // The playing channel itself is never suggested.
        suggestedAdapter.submitList(channels.filter { it.id != current.id }.sortedWith(MainActivityRefreshSuggestedComparator(current)))
    }

    // Texts that depend on the language are not part of the lists' diff, so every row is rebound.
    private fun showLanguage() {
        // The button names the language a click switches to.
        findViewById<Button>(R.id.languageButton).text = if (english) "العربية" else "English"
        categoryLabels.clear()
        categoryLabels.add("All")
        categoryLabels.addAll(ChannelCategories.getAll().map { ChannelCategories.name(it.id, english) })
        rebindRows()
    }

    private fun rebindRows() {
        // ListAdapter diffs only the items, which do not change with the language or a favorite,
        // so every row is redrawn.
        for (adapter in listOf(channelAdapter, recentAdapter, suggestedAdapter, featuredAdapter)) adapter.notifyDataSetChanged()
    }

    fun displayChannelName(channel: Channel) = channel.name

    // The tvg-id part of the id, without its "@quality" suffix and two-letter country, when it
    // says more than the title.
    fun secondaryName(channel: Channel): String {
        // With an id such as "AlJazeera.qa@SD" the chain keeps "AlJazeera.qa" and the regex strips
        // ".qa", leaving "AlJazeera"; everything after '~' is dropped too.
        val name = channel.id.substringBefore('~').substringBefore('@').replace(Regex("\\.[A-Za-z]{2}$"), "")
        // "Al Arabiya" against "AlArabiya" compares equal once spaces are removed and case is
        // ignored, so that row gets an empty second name.
        return if (name.replace(" ", "").equals(channel.name.replace(" ", ""), true)) "" else name
    }

    fun toggleFavorite(channel: Channel) {
        val favorites = favoriteIds().toMutableSet()
        // remove returns false when the id was absent, so the id is then added: one call toggles.
        if (!favorites.remove(channel.id)) favorites.add(channel.id)
        prefs.edit().putStringSet("favorites", favorites).apply()
        showLists()
        // showLists refilters the favorites tab, and rebinding redraws the stars in the other
        // lists, whose items did not change.
        rebindRows()
    }

    fun openChannelLink(channel: Channel) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(channel.url)))
    }

    fun playChannel(channel: Channel) {
        // Set before showLists runs below, so the suggestions are ranked against this channel.
        playing = channel
        findViewById<View>(R.id.playerContainer).visibility = View.VISIBLE
        findViewById<TextView>(R.id.nowPlaying).text = displayChannelName(channel)
        val status = findViewById<TextView>(R.id.playerStatus)
        // Clears an error left over from the previous channel.
        status.text = ""
        // Built only on the first play; the error listener keeps this status view for the
        // activity's lifetime.
        val exo = player ?: ExoPlayer.Builder(this).build().also {
            player = it
            it.setVideoSurfaceView(findViewById<SurfaceView>(R.id.playerView))
            it.addListener(object : Player.Listener {
                override fun onPlayerError(error: PlaybackException) {
                    status.text = "${error.errorCodeName}: ${error.message}"
                }
            })
        }
        // The playlist's per-channel headers are sent with every HTTP request that this source
        // makes.
        val dataSource = DefaultHttpDataSource.Factory().setDefaultRequestProperties(channel.headers)
        // Replaces the previous channel's source on the same player.
        exo.setMediaSource(DefaultMediaSourceFactory(dataSource).createMediaSource(MediaItem.fromUri(channel.url)))
        exo.prepare()
        exo.play()
        // The channel moves to the front without duplicates: recents [a, b, c] and playing b give
        // [b, a, c], and at most 20 are kept.
        val recent = (listOf(channel.id) + (recentIds() - channel.id)).take(20)
        prefs.edit().putString("recent", recent.joinToString("\n")).apply()
        showLists()
    }

    /**
     * Every video track of every group, one entry per (group, index) pair; empty until a player
     * exists and the stream's tracks are known.
     */
    private fun listTracks(): List<TrackChoice> =
        player?.currentTracks?.groups.orEmpty().filter { it.type == C.TRACK_TYPE_VIDEO }
            .flatMap { group -> (0 until group.length).map { TrackChoice(group, it) } }
            .sortedWith(MainActivityListTracksComparator())

    private fun chooseQuality() {
        // Nothing has been played, so no dialog is shown.
        val exo = player ?: return
        val tracks = listTracks()
        // Label i + 1 stands for tracks[i], which is why the click handler subtracts one.
        val labels = listOf("Auto") + tracks.map { "${it.group.getTrackFormat(it.index).height}p" }
        AlertDialog.Builder(this).setItems(labels.toTypedArray()) { _, which ->
            val parameters = exo.trackSelectionParameters.buildUpon()
            // "Auto" removes any video override and hands the choice back to the player; any other
            // item pins that one track of its group.
            if (which == 0) parameters.clearOverridesOfType(C.TRACK_TYPE_VIDEO)
            else tracks[which - 1].let { parameters.setOverrideForType(TrackSelectionOverride(it.group.mediaTrackGroup, it.index)) }
            exo.trackSelectionParameters = parameters.build()
        }.show()
    }
}
