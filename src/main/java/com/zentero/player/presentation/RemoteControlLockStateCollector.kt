/*
 * Mirrors each emitted remote control lock state into MainViewModel.CURRENT_REMOTE_CONTROL. A null
 * value becomes the string "ON", so readers never see null.
 */
package com.zentero.player.presentation

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

class RemoteControlLockStateCollector : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        if (!coroutineContext.isActive) return
        MainViewModel.CURRENT_REMOTE_CONTROL = value ?: "ON"
    }
}
