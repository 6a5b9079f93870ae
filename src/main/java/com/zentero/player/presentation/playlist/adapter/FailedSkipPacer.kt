package com.zentero.player.presentation.playlist.adapter

class FailedSkipPacer(private val minDelayMs: Long = 1000L) {
    private var consecutive = 0

    fun nextDelayMs(folderSize: Int, normalDelayMs: Long): Long {
        // With folderSize 3, skips 1–3 return 0, and the 4th waits max(normalDelayMs, minDelayMs).
        consecutive++
        if (consecutive <= maxOf(folderSize, 1)) return 0L
        return maxOf(normalDelayMs, minDelayMs)
    }

    // Resets the count of consecutive failed skips after a successful playback.
    fun onPlayed() {
        consecutive = 0
    }
}
