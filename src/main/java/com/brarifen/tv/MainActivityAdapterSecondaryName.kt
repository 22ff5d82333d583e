/*
 * Adapts MainActivity.secondaryName into a function from Channel to text.
 */
package com.brarifen.tv

class MainActivityAdapterSecondaryName(private val receiver: MainActivity) : Function1<Channel,String> {
    override operator fun invoke(p1: Channel): String { return receiver.secondaryName(p1) }
}
