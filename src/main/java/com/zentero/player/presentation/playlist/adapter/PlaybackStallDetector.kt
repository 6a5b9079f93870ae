package com.zentero.player.presentation.playlist.adapter

/**
 * Reports a stall once the playback position has stayed unchanged for [limit]
 * consecutive samples while progress is expected.
 */
internal class PlaybackStallDetector(
    private val limit: Int = 2
) {
    /**
     * Sentinel so that the first sample while expecting progress does not count as an unchanged
     * position.
     */
    private var lastPositionMs = Long.MIN_VALUE
    private var equalSamples = 0

    fun onSample(positionMs: Long, expectingProgress: Boolean): Boolean {
        if (!expectingProgress) {
            equalSamples = 0
            lastPositionMs = positionMs
            return false
        }

        equalSamples = if (positionMs == lastPositionMs) equalSamples + 1 else 0
        lastPositionMs = positionMs
        // With limit 2, positions 500, 500, 500 give counts 0, 1, 2, so the stall is reported on
        // the third sample.
        return equalSamples >= limit
    }

    fun reset() {
        lastPositionMs = Long.MIN_VALUE
        equalSamples = 0
    }
}
