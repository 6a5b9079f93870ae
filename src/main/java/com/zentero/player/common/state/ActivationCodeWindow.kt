/*
 * Tracks a ten-minute window in which an activation code stays visible, keeping both a wall-clock
 * deadline and an elapsed-realtime deadline plus the boot count at creation. startingNow stamps
 * both deadlines from the current clocks. toStorageString and fromStorageString round-trip the
 * window as three semicolon-separated numbers. remainingMillis picks which deadline to trust from
 * the boot counts, so the window survives wall-clock changes and reboots.
 */
package com.zentero.player.common.state

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.provider.Settings

data class ActivationCodeWindow(
    val visibleUntilWallMillis: Long,
    val visibleUntilElapsedMillis: Long,
    val bootCount: Int,
) {
    fun remainingMillis(context: Context): Long =
        remainingMillis(
            nowWallMillis = System.currentTimeMillis(),
            nowElapsedMillis = SystemClock.elapsedRealtime(),
            currentBootCount = context.currentBootCount(),
        )

    fun remainingMillis(
        nowWallMillis: Long,
        nowElapsedMillis: Long,
        currentBootCount: Int,
    ): Long {
        val elapsedRemaining = visibleUntilElapsedMillis - nowElapsedMillis
        val wallRemaining = visibleUntilWallMillis - nowWallMillis
        val remaining = when {
            // Boot count unknown: the elapsed clock may have been reset, so only trust it when both clocks agree
            bootCount == -1 || currentBootCount == -1 -> {
                when {
                    // If the elapsed remainder exceeds a full window, the stored elapsed deadline
                    // cannot be from this boot's clock, so wall time is used; e.g. a stored
                    // 900_000 against now 100_000 leaves 800_000 > 600_000.
                    elapsedRemaining > ACTIVATION_CODE_WINDOW_MILLIS -> wallRemaining
                    // A wall remainder longer than the window means the wall clock moved
                    // backwards, so the window is treated as expired.
                    wallRemaining > ACTIVATION_CODE_WINDOW_MILLIS -> 0L
                    else -> minOf(elapsedRemaining, wallRemaining)
                }
            }

            // Within one boot the elapsed clock is monotonic and ignores wall-clock adjustments.
            bootCount == currentBootCount -> elapsedRemaining
            else -> wallRemaining
        }
        // Clamps to 0 for expired or implausible values: -5 and 700_000 both give 0, while 1 to
        // 600_000 pass through.
        if (remaining !in 1L..ACTIVATION_CODE_WINDOW_MILLIS) return 0L
        return remaining
    }

    fun toStorageString(): String = "$visibleUntilWallMillis;$visibleUntilElapsedMillis;$bootCount"

    companion object {
        private const val ACTIVATION_CODE_WINDOW_MILLIS = 600_000L

        fun Context.currentBootCount(): Int {
            // Settings.Global.BOOT_COUNT exists only from API 24, so older devices report -1,
            // meaning unknown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return -1
            return try {
                Settings.Global.getInt(contentResolver, Settings.Global.BOOT_COUNT)
            } catch (e: Exception) {
                -1
            }
        }

        fun startingNow(context: Context): ActivationCodeWindow {
            val now = System.currentTimeMillis()
            return ActivationCodeWindow(
                visibleUntilWallMillis = now + ACTIVATION_CODE_WINDOW_MILLIS,
                visibleUntilElapsedMillis = SystemClock.elapsedRealtime() + ACTIVATION_CODE_WINDOW_MILLIS,
                bootCount = context.currentBootCount(),
            )
        }

        /**
         * Returns null unless there are exactly three fields that parse as numbers; e.g. "1;2" or
         * "1;2;x" give null.
         */
        fun fromStorageString(value: String): ActivationCodeWindow? {
            val parts = value.split(";")

            if (parts.size != 3) return null
            val wallMillis = parts[0].toLongOrNull() ?: return null
            val elapsedMillis = parts[1].toLongOrNull() ?: return null
            val bootCount = parts[2].toIntOrNull() ?: return null
            return ActivationCodeWindow(wallMillis, elapsedMillis, bootCount)
        }
    }
}
