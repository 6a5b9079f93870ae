/*
 * Turns each scene-start alarm broadcast into a true value on a shared LiveData, ignoring the
 * intent. Unlike the scene-end receiver, it logs under "ProgramReceiver" and does not write to
 * file.
 */
package com.zentero.player.data.receiver

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zentero.player.common.extensions.createLog

class SceneStartScheduleReceiver : BroadcastReceiver() {
    companion object {
        private val _sceneStartScheduleState: MutableLiveData<Boolean> = MutableLiveData()

        val sceneStartScheduleState: LiveData<Boolean>
            get() = _sceneStartScheduleState
    }

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    override fun onReceive(p0: Context?, intent: Intent?) {
        createLog("ProgramReceiver") { "The alarm went off at SceneStartScheduleReceiver" }
        // Every alarm posts the same true value. If several posts happen before the main thread
        // runs, observers may receive only the last one.
        _sceneStartScheduleState.postValue(true)
    }
}
