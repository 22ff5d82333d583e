/*
 * Adapts MainActivity.openChannelLink into a function that takes a Channel.
 */
package com.brarifen.tv

class MainActivityAdapterOpenChannelLink(private val receiver: MainActivity) : Function1<Channel,Unit> {
    override operator fun invoke(p1: Channel) { receiver.openChannelLink(p1) }
}
