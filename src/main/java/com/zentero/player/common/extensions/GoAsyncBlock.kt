/*
 * Runs a suspending block in the given scope, then finishes the broadcast's pending result whether
 * the block returns or throws.
 */
package com.zentero.player.common.extensions

import android.content.BroadcastReceiver
import kotlinx.coroutines.CoroutineScope

internal class GoAsyncBlock(private val block: suspend CoroutineScope.() -> Unit, private val pending: BroadcastReceiver.PendingResult) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            this.block(scope)
        } catch (throwable: Throwable) {
            // The result is finished before rethrowing, so a failing block still releases the
            // broadcast.
            pending.finish()
            throw throwable
        }
        pending.finish()
    }
}
