/*
 * Singleton callback that does nothing, for callers that need a () -> Unit.
 */
package com.zentero.player.presentation.playlist.adapter

internal object PlayerInitNoOp : () -> Unit {
    override fun invoke() {
    }
}
