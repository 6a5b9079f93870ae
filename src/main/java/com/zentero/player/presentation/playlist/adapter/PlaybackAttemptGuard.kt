package com.zentero.player.presentation.playlist.adapter

/**
 * One-shot gate for playback attempts: [begin] issues a new token, and only the
 * current token can be consumed, and only once. Tokens from earlier attempts
 * are ignored.
 */
internal class PlaybackAttemptGuard {
    private var current = 0
    /**
     * Starts consumed, so no id, including 0, is active before the first begin.
     */
    private var consumed = true

    fun begin(): Int {
        // A new begin makes every earlier token inactive, even one never consumed.
        current += 1
        consumed = false
        return current
    }

    fun cancel() {
        consumed = true
    }

    fun consume(id: Int): Boolean {
        if (!isActive(id)) return false
        consumed = true
        return true
    }

    fun isActive(id: Int): Boolean = id == current && !consumed
}
