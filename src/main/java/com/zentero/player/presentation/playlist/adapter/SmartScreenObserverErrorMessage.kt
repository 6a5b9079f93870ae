/*
 * Supplies an observer failure message with the exception's toString appended.
 */
package com.zentero.player.presentation.playlist.adapter

internal class SmartScreenObserverErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String = "Smart-screen tiles observer error: $e"
}
