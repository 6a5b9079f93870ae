/*
 * Relays program-start alarm broadcasts to a shared LiveData.
 */
package com.zentero.player.data.receiver

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zentero.player.common.extensions.createLog

class ProgramStartScheduleReceiver : BroadcastReceiver() {
    companion object {
        /**
         * A private mutable field behind a read-only LiveData, so only this receiver posts values.
         */
        private val _programStartScheduleState: MutableLiveData<Boolean> = MutableLiveData()

        val programStartScheduleState: LiveData<Boolean>
            get() = _programStartScheduleState
    }

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    override fun onReceive(p0: Context?, intent: Intent?) {
        createLog("ProgramReceiver") { "The alarm went off at ProgramScheduleReceiver" }
        // True when the PROGRAM_INTENT_KEY extra is "SETUP", false for any other string, and null
        // when the intent or extra is missing, in which case nothing is posted.
        val programIntent =
            intent?.getStringExtra("PROGRAM_INTENT_KEY")?.equals("SETUP")
        if (programIntent != null) {
            _programStartScheduleState.postValue(programIntent)
        }
    }
}
