/*
 * Holds one channel's stream url, display labels, group and an optional header map, empty by
 * default.
 */
package com.brarifen.tv

data class Channel(
    val id: String,
    val name: String,
    val url: String,
    val logo: String,
    val group: String,
    val language: String,
    val country: String,
    val headers: Map<String, String> = emptyMap()
)
