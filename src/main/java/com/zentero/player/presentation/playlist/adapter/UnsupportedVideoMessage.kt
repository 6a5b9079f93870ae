/*
 * Supplies a fixed message stating that a video is not supported.
 */
package com.zentero.player.presentation.playlist.adapter

internal object UnsupportedVideoMessage : () -> String {
    override fun invoke(): String {
        return "This video is not supported!"
    }
}
