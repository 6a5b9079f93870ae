/*
 * Stateless supplier of the fixed UPDATE_SETTINGS invalid-response log text.
 */
package com.zentero.player.presentation.playlist.mqtt

internal object HandleUpdateSettingsInvalidResponse : () -> String {

    override fun invoke(): String = "UPDATE_SETTINGS failed: Invalid response model"
}
