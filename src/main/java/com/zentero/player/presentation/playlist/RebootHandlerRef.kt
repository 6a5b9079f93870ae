/*
 * Holds the view model so that restart can be passed around as a plain function value.
 */
package com.zentero.player.presentation.playlist

/**
 * Bound reference to [PlaylistViewModel.requestRestart].
 */
private class RebootHandlerRef(private val receiver: PlaylistViewModel) : () -> Unit {
    override fun invoke(): Unit = receiver.requestRestart()
}
