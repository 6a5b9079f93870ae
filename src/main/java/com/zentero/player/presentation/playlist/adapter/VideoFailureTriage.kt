/*
 * Decides whether a video failure points to a decoder outage or to the file itself, sharing state
 * with the VideoPlaybackHealth singleton. onFailure consults the DecoderOutageDetector first
 * unless the key is already marked broken on its own. On the first outage report, the detector's
 * failed videos are forgiven; otherwise the failure falls through to per-file tracking.
 * onVideoFramePlayed marks the detector's failed videos as broken on their own when it has
 * reported an outage, then informs the detector.
 */
package com.zentero.player.presentation.playlist.adapter

class VideoFailureTriage(threshold: Int = 3) {

    private val outage = DecoderOutageDetector(threshold)

    sealed class Decision {

        data class Video(val action: VideoPlaybackHealth.Action) : Decision()

        data class Outage(val firstReport: Boolean, val failedVideos: List<String>) : Decision()
    }

    fun onVideoFramePlayed(): List<String> {
        // Failed videos are handed on only after a reported outage; marking them broken on their
        // own makes their later failures bypass the outage check in onFailure.
        val failed = if (outage.isReported) outage.failedVideos() else emptyList()
        if (failed.isNotEmpty()) VideoPlaybackHealth.markBrokenOnTheirOwn(failed)
        outage.onPlayed()
        return failed
    }

    fun onFailure(
        key: String,
        reason: String,
        nowMs: Long,
        softwareAvailable: () -> Boolean
    ): Decision {
        if (!VideoPlaybackHealth.isBrokenOnItsOwn(key) && outage.onFailure(key)) {
            val firstReport = outage.firstReport()
            if (firstReport) VideoPlaybackHealth.forgive(outage.failedVideos())
            return Decision.Outage(firstReport, outage.failedVideos())
        }
        // softwareAvailable is invoked only here, so the probe runs only for failures handled per
        // file.
        return Decision.Video(VideoPlaybackHealth.onFailure(key, reason, nowMs, softwareAvailable()))
    }
}
