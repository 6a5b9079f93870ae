/*
 * Logs in to the LED service using the device serial (empty if absent), the fixed user name demo
 * and MainViewModel's current LED password. It then collects the resulting flow with
 * LedLoginCollector, which calls the callbacks passed in.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.data.dto.SearchInfo
import com.zentero.player.domain.entity.LoginInfo
import com.zentero.player.presentation.MainViewModel

internal suspend fun runLedLogin(
    model: SetupViewModel,
    deviceInfo: SearchInfo,
    action: (String) -> Unit = LedLoginNoOpAction,
    errorAction: (String) -> Unit = LedLoginNoOpErrorAction,
) {
    val login = model.ledLoginUseCase(
        LoginInfo(deviceInfo.sn.orEmpty(), "demo",
            password = MainViewModel.CURRENT_LED_PASSWORD)
    )

    // The collect call suspends until the login flow completes or the coroutine is cancelled.
    login.collect(
        LedLoginCollector(action, errorAction)
    )
}
