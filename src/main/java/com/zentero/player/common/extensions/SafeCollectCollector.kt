/*
 * Wraps a suspend callback as a FlowCollector. Each emit checks the caller's coroutine first, and
 * values that arrive after cancellation are skipped without an error.
 */
package com.zentero.player.common.extensions

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext

// FlowCollector который проверяет активность корутины перед вызовом onCollect
class SafeCollectCollector<T>(
    private val onCollect: suspend (T) -> Unit
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (!coroutineContext.isActive) {
            return
        }

        onCollect(value)
    }
}
