/*
 * Turns a Throwable into its detailed log text and hands it to the result callback through the
 * given Handler's queue.
 */
package com.zentero.player.common.extensions

import android.os.Handler
import com.zentero.player.common.extensions.MapperExtensions.toDetailedLogString

internal class SetHideDefaultLauncherErrorHandler(
    private val mHandler: Handler,
    private val result: ((String) -> Unit)
) : ((Throwable) -> Unit) {
    override fun invoke(throwable: Throwable) {
        mHandler.post { deliverError(result, throwable) }
    }

    companion object {
        /**
         * Kept static so callers can deliver an error directly, without going through a Handler.
         */
        fun deliverError(result: (String) -> Unit, throwable: Throwable) {
            val log = throwable.toDetailedLogString()
            result(log)
        }
    }
}
