/*
 * Mirrors each emitted notify status into the shared MainViewModel.CURRENT_NOTIFY_STATUS. A null
 * value becomes the string "false", so readers never see null.
 */
package com.zentero.player.presentation

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

class NotifyStatusCollector : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        if (!coroutineContext.isActive) return
        MainViewModel.CURRENT_NOTIFY_STATUS = value ?: "false"
    }
}
