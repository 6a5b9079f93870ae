/*
 * Applies a requested LED password when the observed stored value arrives. A new password equal to
 * that value, or empty, is rejected with a warning. Otherwise it updates the shared static,
 * persists it, posts a message and, after a pause, flags that a restart is needed.
 */
package com.zentero.player.presentation

import com.zentero.player.common.extensions.createLog
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive

class LedPasswordChangeCollector<T>(
    private val newPassword: String,
    private val viewModel: MainViewModel
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // A cancelled collector leaves everything untouched.
        if (!currentCoroutineContext().isActive) {
            return
        }
        // A non-null, non-String emission throws ClassCastException here.
        value as String?
        if (value == newPassword) {
            createLog("MainViewModel", isWarning = true) { "New LED password is the same as current one, not changing it" }
            return
        }
        if (newPassword.isEmpty()) {
            createLog("MainViewModel", isWarning = true) { "New LED password is empty, not changing it" }
            return
        }
        MainViewModel.CURRENT_LED_PASSWORD = newPassword
        viewModel.putStringUseCase.invoke("LED_PASSWORD", newPassword)
        viewModel._changeMessage.emit("Current LED_PASSWORD is $newPassword")
        // Give the message time to be shown before requesting a restart
        delay(2500)
        viewModel._needToRestart.update { true }
    }
}
