/*
 * Waits for true values from needToRestart and schedules an app restart 2500 ms later on the main
 * thread. The restart method depends on the device manufacturer.
 */
package com.zentero.player.presentation.setup

import android.os.Build
import android.os.Handler
import android.os.Looper

import com.jakewharton.processphoenix.ProcessPhoenix
import com.zentero.player.common.extensions.DeviceInfoExtensions
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.toDetailedLogString

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.isActive

internal suspend fun SetupFragment.observeNeedToRestart() = viewModel.needToRestart.filter { it }.collect {
    // Skips the emission if the collecting coroutine has already been cancelled.
    if (!currentCoroutineContext().isActive) return@collect
    // Only errors raised while scheduling are caught here, because the delayed restart runs later,
    // outside this try.
    try {
        createLog("SetupFragment") { "App will be restart in 2 second!" }
        val ctx = requireContext()
        Handler(Looper.getMainLooper()).postDelayed({
            // The match is case-insensitive, so any manufacturer string containing "vestel" takes
            // the restartApp path.
            if (Build.MANUFACTURER.contains("VESTEL", ignoreCase = true)) {
                with(DeviceInfoExtensions) { ctx.restartApp() }
            } else {
                ProcessPhoenix.triggerRebirth(ctx)
            }
        }, 2500)
    } catch (e: Exception) {
        createLog("SetupFragment", true) { e.toDetailedLogString() }
    }
}
