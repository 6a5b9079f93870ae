package com.zentero.player.common

import java.util.concurrent.atomic.AtomicLong

/**
 * Hands out the ids that tie the local_medias rows of one download run together. Seeded from the
 * clock, so ids stay unique across app restarts too.
 */
object DownloadIds {
    private val last = AtomicLong(System.currentTimeMillis())

    fun next(): Long = last.incrementAndGet()
}
