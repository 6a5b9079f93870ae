package com.zentero.player.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.zentero.player.common.extensions.appTimeZone
import com.zentero.player.common.extensions.createLog
import java.util.TimeZone

/**
 * Logs the system time zone next to the app's (time_zone setting) when either changes, so a
 * mismatch shows in the log.
 */
object TimeZoneMonitor {
    @Volatile
    private var registered = false

    fun register(context: Context) {
        if (registered) return
        registered = true
        context.applicationContext.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                TimeZone.setDefault(null)
                logState("System time zone changed")
            }
        }, IntentFilter(Intent.ACTION_TIMEZONE_CHANGED))
        logState("Time zone monitor started")
    }

    fun logState(reason: String) {
        val system = TimeZone.getDefault().id
        val app = appTimeZone().id
        createLog("TimeZoneMonitor", isWarning = system != app) {
            "$reason: system=$system app=$app" + if (system != app) " (mismatch)" else ""
        }
    }
}
