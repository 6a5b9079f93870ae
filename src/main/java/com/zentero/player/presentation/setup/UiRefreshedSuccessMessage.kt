/*
 * Formats the success log text by appending the message passed to UiRefreshedLogger.
 */
package com.zentero.player.presentation.setup

internal class UiRefreshedSuccessMessage(private val msg: String) : () -> String {
    override fun invoke(): String = "UI Refreshed successfully! $msg"
}
