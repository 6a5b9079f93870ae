/*
 * Supplies, when invoked, a log message prefixing the given detail with a decoder-capability
 * notice.
 */
package com.zentero.player.presentation.playlist.adapter

internal class CapabilityExceededMessage(private val detail: String) : () -> String {
    override fun invoke(): String {
        return "Video exceeds decoder capabilities: $detail"
    }
}
