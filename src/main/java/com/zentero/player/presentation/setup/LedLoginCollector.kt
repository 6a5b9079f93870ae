/*
 * Handles each emission of the LED login flow and does nothing once its coroutine is no longer
 * active. On Success it passes the token to the callback, logs, stores the token in the shared
 * SetupViewModel.LED_TOKEN, and logs again. On Error it passes the message, or "Unknown error", to
 * the error callback and logs an error. On Loading it only writes a local log that is not sent to
 * the server.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.NetworkResource
import com.zentero.player.common.extensions.createLog
import com.zentero.player.domain.entity.LedLoginResponse
import com.zentero.player.domain.entity.LogParams

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.FlowCollector

internal class LedLoginCollector<T>(
    private val action: (String) -> Unit,
    private val errorAction: (String) -> Unit,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (!currentCoroutineContext().isActive) return

        // The type T is not checked, so callers must collect only flows of NetworkResource values
        // here; any other value makes this cast throw.
        val resource = value as NetworkResource<LedLoginResponse>

        when (resource) {
            is NetworkResource.Success -> {
                // A missing data object or token becomes an empty string, so both the callback and
                // LED_TOKEN always receive a value.
                action(resource.data?.loginResponseData?.token ?: "")
                createLog(
                    "SetupViewModel",
                    isSuccess = true,
                    logString = LedLoginOkLog(resource),
                )

                SetupViewModel.LED_TOKEN = resource.data?.loginResponseData?.token ?: ""
                createLog(
                    "SetupViewModel",
                    isSuccess = true,
                    logString = LedLoginRegisteredLog,
                )
            }
            is NetworkResource.Error -> {
                errorAction(resource.message ?: "Unknown error")
                createLog("SetupViewModel",
                    isError = true,
                    logString = LedLoginRegistrationFailedLog(resource))
            }
            is NetworkResource.Loading -> {
                createLog("SetupViewModel",
                    logParams = LogParams(sendToServer = false),
                    logString = LedLoginLoadingLog)
            }
        }
    }
}
