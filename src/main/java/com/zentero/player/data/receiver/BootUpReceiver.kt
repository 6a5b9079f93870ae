/*
 * Runs once boot completes: it opens StartActivity in a new task and then, on devices whose model
 * string contains "RK3568_R", runs two root shell commands one after the other. The first asks
 * which activity handles the HOME intent and filters that output for the player package. Only when
 * the player does not show up there does the second command start the MDM foreground service. Any
 * shell error is logged rather than thrown.
 */
package com.zentero.player.data.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.zentero.player.common.RootUtil
import com.zentero.player.common.extensions.createLog
import com.zentero.player.presentation.StartActivity

class BootUpReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "BootUpReceiver"
        private const val MDM_PACKAGE_NAME = "com.zentero.mdm"
        private const val PLAYER_PACKAGE_NAME = "com.zentero.player"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Only ACTION_BOOT_COMPLETED is handled, so any other action or a null intent does
        // nothing.
        when (intent?.action) {
            Intent.ACTION_BOOT_COMPLETED -> {
                startDirectly(context)
                startMDMService()
            }
        }
    }

    private fun startDirectly(context: Context?) {
        Intent(context, StartActivity::class.java).apply {
            // A receiver context is not an activity, so the launch needs FLAG_ACTIVITY_NEW_TASK; a
            // null context skips the launch.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.also { context?.startActivity(it) }
    }

    private fun startMDMService() {
        val model = Build.MODEL
        // On any other model both shell commands are skipped.
        if (model.contains("RK3568_R")) {
            RootUtil.executeShell("cmd package resolve-activity -c android.intent.category.HOME -a android.intent.action.MAIN | grep packageName=$PLAYER_PACKAGE_NAME", onError = {
                createLog(TAG) { "Failed to check if should start MDM service: ${it.message}" }
            }) { result ->
                /**
                 * If the player already resolves as the home activity,
                 * the MDM service is not started
                 */
                if (result.contains(PLAYER_PACKAGE_NAME)) {
                    createLog(TAG) { "MDM service not started as condition not met!" }
                } else {
                    // This call sits inside the first command's result callback, so the service is
                    // started only after the check's output is back and does not name the player.
                    RootUtil.executeShell(
                        "am start-foreground-service $MDM_PACKAGE_NAME/.receiver.MdmService",
                        onError = {
                            createLog(TAG) { "Failed to start MDM service: ${it.stackTraceToString()}" }
                        }) { result ->
                        createLog(TAG) { "Start MDM service processed: $result" }
                    }
                }
            }
        }
    }
}
