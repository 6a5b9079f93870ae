/*
 * Switches kiosk mode by notifying MainViewModel observers first and then saving string flags;
 * auto-restart follows kiosk mode, "on" with it and "off" without.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.presentation.MainViewModel

suspend fun PlaylistViewModel.setKioskMode(isKiosk: Boolean) {
        val kioskMode = if (isKiosk) "true" else "false"
        val autoRestart = if (isKiosk) "on" else "off"
        // Notify observers first
        MainViewModel.notifyKioskModeChanged(isKiosk)
        // Then persist to datastore
        putStringUseCase("KIOSK_MODE", kioskMode)
        putStringUseCase("AUTO_RESTART", autoRestart)
    }
