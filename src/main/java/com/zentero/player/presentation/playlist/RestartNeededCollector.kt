/*
 * Schedules an app restart on the main looper 2.5 seconds after each emission that reaches it. It
 * does not check the Boolean value. The restart path depends on the device manufacturer.
 */
package com.zentero.player.presentation.playlist

import android.os.Build
import android.os.Handler
import android.os.Looper
import com.jakewharton.processphoenix.ProcessPhoenix
import com.zentero.player.common.extensions.DeviceInfoExtensions
import com.zentero.player.common.extensions.createLog
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.FlowCollector

class RestartNeededCollector(
    private val fragment: PlaylistFragment
) : FlowCollector<Boolean> {

    override suspend fun emit(shouldRestart: Boolean) {
        // If the collecting coroutine is no longer active, nothing is scheduled.
        if (!currentCoroutineContext().isActive) return

        try {
            createLog(
                "PlaylistFragment"
            ) { "App will be restart in 2 second!" }

            // The context is captured before posting. requireContext throws when the fragment is
            // detached, and the catch below logs that case.
            val context = fragment.requireContext()
            Handler(Looper.getMainLooper()).postDelayed({
                // The manufacturer comparison ignores case; all other devices restart through
                // ProcessPhoenix.
                if (Build.MANUFACTURER.equals("VESTEL", ignoreCase = true)) {
                    with(DeviceInfoExtensions) { context.restartApp() }
                } else {
                    ProcessPhoenix.triggerRebirth(context)
                }
            }, 2_500L)
        } catch (e: Exception) {
            createLog(
                "PlaylistFragment",
                true
            ) {
                buildString {
                    append("Error when need to Restart -> ")
                    append(e.message)
                }
            }
        }
    }
}
