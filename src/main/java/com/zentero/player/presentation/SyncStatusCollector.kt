/*
 * Turns a sync status value into a redirect request on MainViewModel, ignoring every value except
 * the exact string "true", including null.
 */
package com.zentero.player.presentation

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

/**
 * Posts a redirect request when the collected value is "true".
 */
class SyncStatusCollector<T>(private val viewModel: MainViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (!currentCoroutineContext().isActive) return
        val shouldRedirectToLogin = value == "true"
        if (shouldRedirectToLogin) viewModel.postNeedToRedirect()
    }
}
