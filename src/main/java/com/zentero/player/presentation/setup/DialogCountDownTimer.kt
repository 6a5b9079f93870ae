/*
 * Counts down ten seconds in one-second steps, writing the whole seconds left into the dialog's
 * standard message view on each tick, and dismisses the dialog when the time runs out.
 */
package com.zentero.player.presentation.setup

import android.app.Dialog
import android.os.CountDownTimer
import android.widget.TextView
import com.zentero.player.R
import com.zentero.player.common.extensions.createLog
import helpers.LogMessages

/**
 * CountDownTimer that shows the remaining seconds in the dialog's message and dismisses the dialog when finished.
 */
class DialogCountDownTimer(
    private val dialog : Dialog,
    private val fragment: SetupFragment
) : CountDownTimer(10000L, 1000L) {

    override fun onTick(millisUntilFinished: Long) {
        // Ticks do nothing while the dialog is hidden, so a dialog that is already closed is never
        // touched.
        if (dialog.isShowing) {
            try {
                // Integer division drops the fraction, so 9400 ms left shows as 9.
                val seconds = millisUntilFinished / 1000L
                (dialog.findViewById<TextView>(android.R.id.message))!!
                    .text = fragment.getString(R.string.webView_error_content, seconds.toString())
            } catch (e: Exception) {
                // Any exception while finding or updating the message view is logged, and later
                // ticks still run.
                createLog("SetupFragment") {
                    LogMessages.appendExceptionInfo(e, StringBuilder("Error in CountDownTimer: "))
                }
            }
        }
    }

    override fun onFinish() = dialog.dismiss()
}
