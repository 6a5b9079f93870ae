/*
 * Wraps a codec's video capabilities as a width-and-height predicate that answers whether the
 * codec supports that frame size.
 */
package com.zentero.player.presentation.playlist.adapter

import android.media.MediaCodecInfo

internal class VideoDecoderSupportInspectSizeCheck(
    private val capabilities: MediaCodecInfo.VideoCapabilities
) : (Int, Int) -> Boolean {

    override fun invoke(width: Int, height: Int): Boolean {
        val it = capabilities
        return it.isSizeSupported(width, height)
    }
}
