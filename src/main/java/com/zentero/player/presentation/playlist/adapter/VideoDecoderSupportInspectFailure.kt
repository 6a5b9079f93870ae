/*
 * Lazily builds a log message naming the path that could not be inspected and the exception's
 * message.
 */
package com.zentero.player.presentation.playlist.adapter

internal class VideoDecoderSupportInspectFailure(
    private val path: String,
    private val e: Exception,
) : () -> String {

    override fun invoke(): String = "Could not inspect $path: ${e.message}"
}
