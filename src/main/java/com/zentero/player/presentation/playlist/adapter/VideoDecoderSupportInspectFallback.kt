/*
 * Lazily builds a log message describing a decoder fallback from the given detail.
 */
package com.zentero.player.presentation.playlist.adapter

internal class VideoDecoderSupportInspectFallback(private val detail: String) : () -> String {

    override fun invoke(): String = "Decoder fallback: $detail"
}
