/*
 * Callback whose invocation does nothing and has no effect.
 */
package com.zentero.player.presentation.playlist

internal object FullscreenCreatedFirstAction : () -> Unit {

    private fun invokeNoOp() = Unit

    override operator fun invoke() {
        invokeNoOp()
    }
}
