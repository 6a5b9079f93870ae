/*
 * Shuts the app down. Invoking the action turns off the auto-restart flag and posts the shutdown
 * to the main thread. There it stops the restart service, moves the task back, finishes the task's
 * activities and ends the process. The result callback gets an empty string only if one of those
 * steps throws.
 */
package com.zentero.player.common.extensions

import com.zentero.player.common.state.AutoRestartState
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.zentero.player.common.RootUtil
import com.zentero.player.common.extensions.Extensions.createLog
import com.zentero.player.common.extensions.MapperExtensions.toDetailedLogString
import com.zentero.player.data.service.RestartService
import kotlin.system.exitProcess

internal class ExitAppAction(
    private val activity: Activity,
    private val result: (String) -> Unit
) : Function0<Unit> {

    override fun invoke() {
        this.postStopServiceAndExit()
    }

    private fun postStopServiceAndExit() {
        AutoRestartState.get().isEnabled = false
        val mainLooper = Looper.getMainLooper()
        val mainHandler = Handler(mainLooper)
        val runnable = Runnable { stopServiceAndExit(activity, result) }
        // Posting to the main looper runs the shutdown after the current main-thread work,
        // whichever thread invoke was called on.
        mainHandler.post(runnable)
    }
    companion object {
        @JvmStatic
        fun stopServiceAndExit(activity: Activity, result: (String) -> Unit) {
            stopServiceAndExitNow(activity, result)
        }

        private fun stopServiceAndExitNow(
            activity: Activity,
            result: (String) -> Unit
        ) {
            try {
                activity.stopService(Intent(activity, RestartService::class.java))
                // The root check result is passed as the nonRoot flag, so on a rooted device the
                // task moves back even when this activity is not its root.
                activity.moveTaskToBack(RootUtil.isDeviceRooted())
                activity.finishAffinity()
                exitProcess(0)
            } catch (e: Exception) {
                "MainActivity".createLog {
                    e.toDetailedLogString()
                }
                // Return empty callback response message.
                result("")
            }
        }
    }

}
