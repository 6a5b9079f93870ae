/*
 * Turns each emitted register token into device register state. A missing or empty token shows
 * loading, while a present one loads configuration, opens the screen tag window, publishes the
 * tag, copies it if visible and starts the command listener.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.extensions.getOrWriteNull
import com.zentero.player.data.dto.RefreshTokenResponse
import com.zentero.player.presentation.setup.state.DeviceRegisterState
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

internal class RegisterTokenCollector(
    private val viewModel: SetupViewModel
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        if (!coroutineContext.isActive) return

        // Nothing else runs in this case; the collector simply waits for the next emission.
        if (value.isNullOrEmpty()) {
            viewModel._deviceRegisterState.value =
                DeviceRegisterState(isLoading = true)
            return
        }

        // Only screenTag is set here, so the refreshToken and token read below are the
        // constructor's defaults.
        val registerTokenResponse = RefreshTokenResponse(screenTag = value)

        viewModel.getConfigurationSettings()
        viewModel.getOrOpenScreenTagWindow()

        viewModel._deviceRegisterState.value = DeviceRegisterState(
            success = RefreshTokenResponse(
                refreshToken = registerTokenResponse.refreshToken.getOrWriteNull(),
                token = registerTokenResponse.token.getOrWriteNull(),
                screenTag = registerTokenResponse.screenTag
            ),
            isLoading = false
        )

        viewModel.copyScreenTagIfVisible()

        // Runs last in each emission and receives the raw token value.
        viewModel.createCommandListener(value)
    }
}
