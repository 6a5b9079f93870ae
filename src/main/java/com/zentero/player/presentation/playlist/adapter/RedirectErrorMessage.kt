/*
 * Supplies a redirect failure message with the exception's toString appended.
 */
package com.zentero.player.presentation.playlist.adapter

internal class RedirectErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String = "redirectToLocalLanding failed: $e"
}
