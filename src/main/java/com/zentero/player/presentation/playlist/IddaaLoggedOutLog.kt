/*
 * Supplies a fixed log message for a logged-out Iddaa session.
 */
package com.zentero.player.presentation.playlist

private object IddaaLoggedOutLog : () -> String {
    override fun invoke(): String = "Iddaa session logged out – login required."
}
