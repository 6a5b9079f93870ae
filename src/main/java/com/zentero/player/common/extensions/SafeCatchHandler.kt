/*
 * Checks isActive on the caller's own coroutine context, then passes the same collector on, so
 * onCatch can emit a fallback value.
 */
package com.zentero.player.common.extensions

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext

// Обработчик ошибок для flow: если корутина уже не активна,
// ошибка не передаётся в onCatch
internal suspend fun <T> safeCatchHandler(
    collector: FlowCollector<T>,
    exception: Throwable,
    onCatch: suspend (FlowCollector<T>, Throwable) -> Unit
) {
    if (!coroutineContext.isActive) {
        return
    }

    onCatch(collector, exception)
}
