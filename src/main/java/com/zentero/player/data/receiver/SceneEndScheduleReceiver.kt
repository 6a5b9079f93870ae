/*
 * Turns each scene-end alarm broadcast into a true value on a shared LiveData and logs it to file;
 * the intent's contents are ignored.
 */
package com.zentero.player.data.receiver

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zentero.player.common.extensions.createLog

class SceneEndScheduleReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Only this receiver writes it; others observe the read-only view.
         */
        private val _sceneEndScheduleState: MutableLiveData<Boolean> = MutableLiveData()

        val sceneEndScheduleState: LiveData<Boolean>
            get() = _sceneEndScheduleState
    }

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    override fun onReceive(p0: Context?, p1: Intent?) {
        createLog("SceneEndScheduleReceiver", isLogToFile = true) { "The alarm went off at SceneEndScheduleReceiver " }
        // LiveData keeps this value, so an observer that starts later still receives the last
        // true.
        _sceneEndScheduleState.postValue(true)
    }
}
