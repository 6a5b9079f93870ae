/*
 * Reports that the decoder outage ended: the count of disproved paths comes first, then the whole
 * list printed after it.
 */
package com.zentero.player.presentation.playlist.adapter

internal class OutageEndedMessage(private val disproved: List<String>) : () -> String {
    override fun invoke(): String =
        "Video decoder outage ended by playback: ${disproved.size} videos fail on their own and go " +
                "to the blacklist the normal way ($disproved)"
}
