/*
 * Signals the end of a program schedule alarm: each broadcast, whatever its intent, is logged to
 * file and posts true to a shared LiveData.
 */
package com.zentero.player.data.receiver

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.zentero.player.common.extensions.createLog

class ProgramEndScheduleReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Exposed as MutableLiveData, so code outside this receiver can also set or reset it.
         */
        val programEndScheduleState: MutableLiveData<Boolean> = MutableLiveData()
    }

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    override fun onReceive(p0: Context?, p1: Intent?) {
        createLog("ProgramEndScheduleReceiver", isLogToFile = true) { "The alarm went off at ProgramEndScheduleReceiver " }
        programEndScheduleState.postValue(true)
    }
}
