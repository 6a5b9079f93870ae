/*
 * Prefixes raw reboot command output for the log without trimming it.
 */
package com.zentero.player.presentation.playlist

internal class RebootMessageText(private val msg: String) : () -> String {
    override fun invoke(): String {
        return "Message when rebooting: $msg";
    }
}
