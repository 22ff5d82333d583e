/*
 * Adapts MainActivity.displayChannelName into a function from Channel to display text.
 */
package com.brarifen.tv

class MainActivityRecentAdapterDisplayChannelName(private val receiver: MainActivity) : Function1<Channel,String> {
    override operator fun invoke(p1: Channel): String { return receiver.displayChannelName(p1) }
}
