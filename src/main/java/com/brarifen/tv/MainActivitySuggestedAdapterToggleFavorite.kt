/*
 * Adapts MainActivity.toggleFavorite into a function that takes a Channel.
 */
package com.brarifen.tv

class MainActivitySuggestedAdapterToggleFavorite(private val receiver: MainActivity) : Function1<Channel,Unit> {
    override operator fun invoke(p1: Channel) { receiver.toggleFavorite(p1) }
}
