/*
 * Runs a started service that, once created, schedules a check on the main looper every three
 * minutes. Each check first reposts itself, then asks PelroTroPowerScheduleStrategy to resume the
 * screen. Unless restarts are ignored or the strategy reports a scheduled screen-off, it launches
 * MainActivity in a new task, with a "restart" extra, whenever the app is not in the foreground.
 * onDestroy clears the handler, which ends the loop.
 */
package com.zentero.player.data.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.zentero.player.OctopusApp
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.handler.powerschedule.PelroTroPowerScheduleStrategy
import com.zentero.player.presentation.MainActivity
import java.util.concurrent.TimeUnit

class RestartService: Service() {
    /**
     * Shared between onCreate and the companion's restartIfNeeded, which reposts through it; while
     * it is null, the safe calls do nothing and the loop cannot continue.
     */
    private var handler: Handler? = null

    override fun onCreate() {
        super.onCreate()
        // Logs whether the app is currently in the background, since the flag is negated.
        TAG.createLog {
            "RestartService will be running: ${!OctopusApp.isOnForeground}"
        }

        handler = Handler(Looper.getMainLooper())

        // Re-posts itself so the check runs every three minutes
        val runnable = object : Runnable {
            override fun run() {
                restartIfNeeded(this@RestartService, this, TimeUnit.MINUTES.toMillis(3))
            }
        }
        // The first check runs three minutes after creation, not at once.
        handler?.postDelayed(runnable, TimeUnit.MINUTES.toMillis(3))
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback, so the self-reposting runnable stops here.
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onBind(p0: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then starts a new loop.
        return START_STICKY
    }

    companion object {
        private const val TAG = "RestartService"

        private fun restartIfNeeded(restartService: RestartService, runnable: Runnable, delay: Long) {
            // Reposting before any check keeps the cycle going whichever branch runs below.
            restartService.handler?.postDelayed(runnable, delay)

            PelroTroPowerScheduleStrategy.resumeScreenIfOnWindowOpened(restartService.applicationContext)

            // Either condition skips the launch for this tick only; the next tick checks again.
            if (OctopusApp.IGNORE_RESTART_SERVICE || PelroTroPowerScheduleStrategy.isVsScheduledScreenOff()) {
                TAG.createLog {
                    "Ignored."
                }
            } else {
                if (!OctopusApp.isOnForeground) {
                    TAG.createLog {
                        "App will be started soon"
                    }
                    Intent(restartService.applicationContext, MainActivity::class.java).apply {
                        putExtra("restart", true)
                        // Starting an activity from a service context needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }.also {
                        restartService.startActivity(it)
                    }
                }
            }
        }
    }
}
