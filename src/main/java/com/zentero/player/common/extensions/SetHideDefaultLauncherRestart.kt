/*
 * Runs with a command's output. It clears the auto-restart flag at once, then on the Handler's
 * thread either passes the output back or shuts the whole app down.
 */
package com.zentero.player.common.extensions

import com.zentero.player.common.state.AutoRestartState
import android.app.Activity
import android.content.Intent
import android.os.Handler
import com.zentero.player.common.RootUtil
import com.zentero.player.data.service.RestartService
import kotlin.system.exitProcess

internal class SetHideDefaultLauncherRestart(
    private val mHandler: Handler,
    private val needToHide: Boolean,
    private val activity: Activity,
    private val result: ((String) -> Unit)
) : ((String) -> Unit) {
    override fun invoke(output: String) {
        AutoRestartState.get().isEnabled = false

        mHandler.post {
            // just finish setting
            if (needToHide) {
                result(output)
            } else {
                // force finish prev activity

                // first - stop service
                val restartServiceCommand = Intent(activity, RestartService::class.java)
                activity.stopService(restartServiceCommand)
                val rooted = RootUtil.isDeviceRooted()
                // If the device is not rooted, false is passed, and Android then moves the task
                // only when this activity is the root of its task.
                activity.moveTaskToBack(rooted)
                activity.finishAffinity()
                // The process ends here, after the service is stopped and the activities are
                // finished, so result is never called on this path.
                exitProcess(0)
            }
        }
    }
}
