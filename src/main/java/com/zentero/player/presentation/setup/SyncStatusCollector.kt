/*
 * Asks the view model to redirect when the sync status string is exactly "true".
 */
package com.zentero.player.presentation.setup

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

internal class SyncStatusCollector(
    private val viewModel: SetupViewModel,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        if (!coroutineContext.isActive) return
        // The match is case-sensitive, so "TRUE" or null is ignored.
        if (value == "true") {
            viewModel.postNeedToRedirect()
        }
    }
}
