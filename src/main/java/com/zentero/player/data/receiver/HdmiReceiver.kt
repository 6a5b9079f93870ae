/*
 * Tracks HDMI connection from system broadcasts. Screen on and off events are only logged, while
 * audio-plug and HDMI-plugged broadcasts update video and audio states kept in the companion
 * object, shared by every receiver instance. Each update then calls onHdmiStateChanged, which logs
 * the combined state to file and sends it to the server.
 */
package com.zentero.player.data.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zentero.player.common.extensions.createLog
import com.zentero.player.domain.entity.LogParams

class HdmiReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, receivedIt: Intent) {
        when (receivedIt.action) {

            "android.intent.action.SCREEN_ON" -> {
                createLog(TAG, isLogToFile = true) { "Screen on" }
            }

            "android.intent.action.SCREEN_OFF" -> {
                createLog(TAG, isLogToFile = true) { "Screen off" }
            }

            "android.media.action.HDMI_AUDIO_PLUG" -> {
                val state = receivedIt.getIntExtra("android.media.extra.AUDIO_PLUG_STATE", -1)
                // Plug state 1 means plugged and 0 unplugged; a missing extra gives -1, and any
                // value other than 0 or 1 returns without changing state or logging.
                audioState = when (state) {
                    1 -> true
                    0 -> false
                    else -> return
                }
                onHdmiStateChanged()
            }

            "android.intent.action.HDMI_PLUGGED" -> {
                // Acts only when the extra is present, so the false default never overwrites a
                // known video state.
                if (receivedIt.hasExtra("state")) {
                    videoState = receivedIt.getBooleanExtra("state", false)
                    onHdmiStateChanged()
                }
            }
        }

    }

    private fun onHdmiStateChanged() {
        // If neither broadcast has set a state yet, nothing is logged.
        val state = currentHdmiState ?: return
        if (state) hdmiSeenConnected = true

        createLog(TAG, isLogToFile = true, logParams = LogParams(sendToServer = true)) {
            if (state) "HDMI status: Connected" else "HDMI status: Not Connected"
        }
    }

    companion object {
        private const val TAG = "HdmiReceiver"

        @Volatile
        private var videoState: Boolean? = null

        @Volatile
        private var audioState: Boolean? = null

        @Volatile
        private var hdmiSeenConnected: Boolean = false

        // Video plug state takes precedence over the audio plug state
        private val currentHdmiState: Boolean?
            get() = videoState ?: audioState

        /**
         * Stays null until a connected state has been seen once; for example, an early "not
         * connected" still reads as null. After that it reports the video state, falling back to
         * the audio state.
         */
        val hdmiConnected: Boolean?
            get() = if (hdmiSeenConnected) currentHdmiState else null
    }
}
