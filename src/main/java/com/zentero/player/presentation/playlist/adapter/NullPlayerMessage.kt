/*
 * Singleton supplier of one constant message, needing no per-call state.
 */
package com.zentero.player.presentation.playlist.adapter

internal object NullPlayerMessage: () -> String {
    override fun invoke(): String = "initPlayer: there is a null over here.."
}
