package com.zentero.player.presentation.playlist.adapter

import com.google.android.exoplayer2.Format

/**
 * Format equality covers every field, so any difference forces a new decoder.
 */
object CodecReusePolicy {
    // Reuse is allowed only when the old and new formats are equal.
    fun allowsReuse(oldFormat: Format, newFormat: Format): Boolean =
        oldFormat == newFormat
}
