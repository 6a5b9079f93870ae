/*
 * Counts the distinct keys that failed since the last play and signals once the threshold is
 * reached; firstReport returns true once per outage, until onPlayed resets both.
 */
package com.zentero.player.presentation.playlist.adapter

class DecoderOutageDetector(private val threshold: Int = 3) {
    private val failedSinceLastPlay = mutableSetOf<String>()
    var isReported = false
        private set

    // A failed video is only cleared by a subsequent successful playback.
    fun onFailure(key: String): Boolean {
        // A repeated key leaves the count unchanged.
        failedSinceLastPlay += key
        return failedSinceLastPlay.size >= threshold
    }

    fun failedVideos(): List<String> = failedSinceLastPlay.toList()
    fun onPlayed() {
        failedSinceLastPlay.clear()
        isReported = false
    }
    fun firstReport(): Boolean = if (isReported) false else true.also { isReported = true }
}
