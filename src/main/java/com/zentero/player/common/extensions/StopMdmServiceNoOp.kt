/*
 * Stateless, shared callback that does nothing at all when invoked.
 */
package com.zentero.player.common.extensions

// No-op callback
private object StopMdmServiceNoOp : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
