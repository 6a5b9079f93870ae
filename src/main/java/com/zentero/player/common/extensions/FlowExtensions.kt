package com.zentero.player.common.extensions

import android.content.BroadcastReceiver
import com.zentero.player.OctopusApp
import com.zentero.player.di.ApplicationScopeEntryPoint
import dagger.hilt.android.EntryPointAccessors
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch

/**
 * Resolved on first use, so OctopusApp.appContext must already be set by then.
 */
private val cachedApplicationScope: CoroutineScope by lazy {
    EntryPointAccessors.fromApplication(
        OctopusApp.appContext,
        ApplicationScopeEntryPoint::class.java
    ).applicationScope()
}

/**
 * Application-wide coroutine scope obtained once through the Hilt entry point.
 */
fun applicationScope(): CoroutineScope = cachedApplicationScope

/**
 * Runs [block] on an IO coroutine and keeps the broadcast pending until the block has finished.
 */
fun BroadcastReceiver.goAsync(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
) {
    // Resolves to the member goAsync(), not this extension; it must run inside onReceive to get
    // the PendingResult.
    val result = goAsync()
    // This scope is not tied to the receiver, and each call gets its own SupervisorJob.
    CoroutineScope(SupervisorJob() + Dispatchers.IO + context).launch {
        try {
            block()
        } finally {
            // Runs even if the block throws or is cancelled, so the pending broadcast is always
            // released.
            result.finish()
        }
    }
}

/**
 * Like catch{}, but only hands the error to [onCatch] while the coroutine is still active.
 */
fun <P> Flow<P>.safeCatch(onCatch: suspend FlowCollector<P>.(Throwable) -> Unit): Flow<P> {
    return this.catch { cause ->
        val topContext = coroutineContext
        // Skips the handler when the collecting coroutine has already been cancelled.
        if (topContext.isActive) {
            onCatch(cause)
        }
    }
}
