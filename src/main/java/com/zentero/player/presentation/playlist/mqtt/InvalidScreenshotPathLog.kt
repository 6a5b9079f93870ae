/*
 * Supplies the fixed log text used for an invalid screenshot path.
 */
package com.zentero.player.presentation.playlist.mqtt

internal object InvalidScreenshotPathLog : () -> String {
    override fun invoke(): String = "Invalid screenshot path"
}
