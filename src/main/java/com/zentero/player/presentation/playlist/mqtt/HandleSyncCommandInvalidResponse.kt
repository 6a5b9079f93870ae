/*
 * Stateless supplier of the fixed log text for invalid SYNC responses.
 */
package com.zentero.player.presentation.playlist.mqtt

internal object HandleSyncCommandInvalidResponse : () -> String {

    override fun invoke(): String = "SYNC command failed: Invalid response model"
}
