package com.zentero.player.presentation.playlist.limit

/**
 * Math helpers for limit-content scheduling.
 */
object LimitContentMath {

    /**
     * Effective content window = intersection of the content window and the
     * optional screen bounds. A null bound means "no bound on that side".
     * Returns null when the intersection is empty/inverted.
     */
    fun effectiveWindow(
        contentStart: Long,
        contentEnd: Long,
        screenStart: Long?,
        screenEnd: Long?
    ): Pair<Long, Long>? {
        val start = screenStart?.let { maxOf(contentStart, it) } ?: contentStart
        val end = screenEnd?.let { minOf(contentEnd, it) } ?: contentEnd
        // Equal start and end count as empty.
        return if (end > start) Pair(start, end) else null
    }

    /**
     * Cadence interval in ms = windowDuration / limit, never shorter than the
     * item's own duration. Returns null when the limit or window is not
     * positive, or the result is not positive.
     */
    fun intervalMillis(
        windowStart: Long,
        windowEnd: Long,
        limitValue: Int,
        itemDurationMs: Long
    ): Long? {
        if (limitValue <= 0) return null
        val windowDurationMs = windowEnd - windowStart
        if (windowDurationMs <= 0L) return null
        // Example: a 7,200,000 ms window with limit 4 gives 1,800,000. With limit 1,000 and a
        // 10,000 ms item it gives 10,000 instead of 7,200. A negative duration counts as 0.
        return maxOf(windowDurationMs / limitValue, maxOf(itemDurationMs, 0L)).takeIf { it > 0L }
    }

    /**
     * Next target: one interval after the later of "now" and the previous
     * target, so missed slots are not caught up.
     */
    fun advanceTarget(previousTarget: Long, now: Long, interval: Long): Long {
        // Example: previous 1,000, now 5,000 and interval 2,000 give 7,000.
        return maxOf(now, previousTarget) + interval
    }
}
