/*
 * Lazily builds a lifecycle observer removal error line; a null exception message prints as
 * "null".
 */
package com.zentero.player.presentation.playlist.adapter

private class LifecycleObserverRemovalErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String = "Lifecycle observer removal error: ${e.message}"
}
