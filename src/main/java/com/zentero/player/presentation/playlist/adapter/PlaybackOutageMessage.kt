/*
 * Describes a decoder outage with the failed-video count, the last failing path and its reason;
 * decision must be an Outage, or the cast throws ClassCastException.
 */
package com.zentero.player.presentation.playlist.adapter

internal class PlaybackOutageMessage(
    private val decision: VideoFailureTriage.Decision,
    private val path: String,
    private val reason: String
) : () -> String {
    override fun invoke(): String =
        "Video decoder outage: ${(decision as VideoFailureTriage.Decision.Outage).failedVideos.size} different videos " +
                "failed in a row (last: $path, $reason); skipping without blacklisting"
}
