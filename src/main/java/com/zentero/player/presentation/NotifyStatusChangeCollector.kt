/*
 * Flips the notification flag each time a stored value is emitted. Each flip updates the shared
 * static, persists the key and posts a message.
 */
package com.zentero.player.presentation

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

class NotifyStatusChangeCollector<T>(private val viewModel: MainViewModel) : FlowCollector<T> {

    // Toggles the stored notification status; a missing value counts as "false"
    override suspend fun emit(value: T) {
        if (!currentCoroutineContext().isActive) {
            return
        }
        // Any other string is treated as enabled: for example, "yes" is switched to "false" below.
        value as String?
        if (value == "false" || value == null) {
            // The static is set before the persisted copy, so readers in this process see the
            // change first.
            MainViewModel.CURRENT_NOTIFY_STATUS = "true"
            viewModel.putStringUseCase.invoke("NOTIFICATION_KEY", "true")
            viewModel._changeMessage.emit("Current NOTIFICATION_KEY is true")
            return
        }
        MainViewModel.CURRENT_NOTIFY_STATUS = "false"
        viewModel.putStringUseCase.invoke("NOTIFICATION_KEY", "false")
        viewModel._changeMessage.emit("Current NOTIFICATION_KEY is false")
    }
}
