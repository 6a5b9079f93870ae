/*
 * When invoked, builds the failed-broadcast log text from the exception's string form.
 */
package com.zentero.player.presentation.playlist

internal class BroadcastSceneErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String = "broadcastCurrentSceneToSlaves error: " + e
}
