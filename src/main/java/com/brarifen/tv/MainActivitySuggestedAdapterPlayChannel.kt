/*
 * Adapts MainActivity.playChannel into a function that takes a Channel.
 */
package com.brarifen.tv

class MainActivitySuggestedAdapterPlayChannel(private val receiver: MainActivity) : Function1<Channel,Unit> {
    override operator fun invoke(p1: Channel) { receiver.playChannel(p1) }
}
