/*
 * Serializes a WsState message for the current scene index with Gson and sends it through
 * masterSlaveHandler. Any exception from building or sending is logged instead of thrown.
 */
package com.zentero.player.presentation.playlist

import com.google.gson.Gson
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.state.WsState

/**
 * Master → slave senkronu için mevcut sahnenin index'ini slave cihazlara gönderir.
 */
internal suspend fun PlaylistViewModel.broadcastCurrentSceneToSlaves(currentIx: Int) {
    try {
        // The two zero fields and the true flag are fixed, and the timestamp is taken at send
        // time.
        val json = Gson().toJson(
            WsState(
                currentIx,
                0,
                0,
                System.currentTimeMillis(),
                true
            )
        )
        masterSlaveHandler.sendMessage(json)
    } catch (e: Exception) {
        createLog("PlaylistViewModel", message = BroadcastSceneErrorMessage(e))
    }
}
