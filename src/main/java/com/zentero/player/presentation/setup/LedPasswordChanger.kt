/*
 * Applies a new LED password received in a command by handing it to the shared command handler,
 * which stores it through the view model's putStringUseCase and tags its logs as SetupViewModel.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.handler.applyLedPasswordFromCommand

private class LedPasswordChanger(
    private val commandId: String,
    private val topicName: String,
    private val newPassword: String,
    private val viewModel: SetupViewModel
) {
    suspend fun run() {
        applyLedPasswordFromCommand(
            commandId = commandId,
            topicName = topicName,
            newPassword = newPassword,
            putStringUseCase = viewModel.putStringUseCase,
            tag = "SetupViewModel"
        )
    }
}
