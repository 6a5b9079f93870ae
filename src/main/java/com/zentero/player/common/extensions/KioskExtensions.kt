/*
 * Kiosk mode: lock task (screen pinning) for the player's activity and, on supported boards, the
 * default launcher hidden through root. Lock-task calls can throw when the app is not allowed to
 * pin itself; these helpers log that and carry on.
 */
package com.zentero.player.common.extensions

import android.app.Activity
import com.zentero.player.common.extensions.Extensions.setHideDefaultLauncher
import android.app.ActivityManager
import android.content.Context
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.zentero.player.presentation.MainViewModel
import com.zentero.player.presentation.playlist.PlaylistViewModel

fun Activity.isInLockTaskModeCompat(): Boolean {
    val am = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
    return am.lockTaskModeState != ActivityManager.LOCK_TASK_MODE_NONE
}

fun Activity.stopLockTaskSafely() {
    if (!isInLockTaskModeCompat()) return
    try {
        stopLockTask()
    } catch (e: Exception) {
        createLog("Kiosk", isError = true) { "stopLockTask failed: ${e.message}" }
    }
}

/** Enters lock task again unless the activity is already pinned. */
fun Activity.resumeLockTaskSafely() {
    if (isInLockTaskModeCompat()) return
    try {
        startLockTask()
    } catch (e: Exception) {
        createLog("Kiosk", isError = true) { "startLockTask failed: ${e.message}" }
    }
}

/** Kiosk: hides the status and navigation bars again; a swipe shows them only for a moment. */
fun enforceSystemBarsHidden(activity: Activity) {
    WindowInsetsControllerCompat(activity.window, activity.window.decorView).run {
        systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        hide(WindowInsetsCompat.Type.systemBars())
    }
}

/** Kiosk on: pin the activity and hide the default launcher. Kiosk off: unpin. */
fun applyKioskMode(activity: Activity, enabled: Boolean) {
    if (enabled) {
        activity.resumeLockTaskSafely()
        activity.setHideDefaultLauncher(true)
    } else {
        activity.stopLockTaskSafely()
    }
}

/**
 * The kiosk setting from the CMS: tells the main screen (which pins or unpins itself) and stores
 * KIOSK_MODE and AUTO_RESTART, as the Settings switch does.
 */
suspend fun applyKioskMode(isKiosk: Boolean, viewModel: PlaylistViewModel) {
    MainViewModel.notifyKioskModeChanged(isKiosk)
    viewModel.putStringUseCase("KIOSK_MODE", if (isKiosk) "true" else "false")
    viewModel.putStringUseCase("AUTO_RESTART", if (isKiosk) "on" else "off")
}
