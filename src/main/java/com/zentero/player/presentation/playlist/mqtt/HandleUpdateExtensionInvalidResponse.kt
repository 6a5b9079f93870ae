/*
 * Stateless supplier of the fixed UPDATE_EXTENSION invalid-response log text.
 */
package com.zentero.player.presentation.playlist.mqtt

internal object HandleUpdateExtensionInvalidResponse : () -> String {

    override fun invoke(): String = "UPDATE_EXTENSION command failed: Invalid response model"
}
