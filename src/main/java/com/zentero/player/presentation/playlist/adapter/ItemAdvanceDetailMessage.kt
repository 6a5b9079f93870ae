/*
 * Wraps a fixed detail string as a supplier that returns it unchanged.
 */
package com.zentero.player.presentation.playlist.adapter

internal class ItemAdvanceDetailMessage(private val detail: String) : () -> String {
    override fun invoke(): String = detail
}
