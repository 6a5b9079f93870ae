/*
 * Declares the playlist view model as an MQTT command coordinator delegate, holding process-wide
 * mutable flags and lookups in its companion object.
 */
package com.zentero.player.presentation.playlist

import androidx.lifecycle.ViewModel
import com.zentero.player.common.state.DownloadProgressStateRetriever
import com.zentero.player.presentation.playlist.mqtt.MqttCommandCoordinator

// Shared static state of the view model, kept in the companion object with its accessors as properties.
class PlaylistViewModel : ViewModel(), MqttCommandCoordinator.Delegate {
    /**
     * These values outlive any one view model instance, so a recreated instance reads what an
     * earlier one set.
     */
    companion object {
        var downloadProgressStateRetriever: DownloadProgressStateRetriever? = null
        var previousDate: String? =null
        var isNetworkConnectionLost: Boolean = false
        var IP_ADDRESS: String = ""
        var IS_CURRENT_EXPIRED_PROGRAM: Boolean = false
        /**
         * Only getValue applies the default: getValue("x") gives 0 for a missing key, while
         * displaySizeMap["x"] still gives null.
         */
        var displaySizeMap = mutableMapOf<String, Int>().withDefault { 0 }
        var oneTimeSave = true
        var heartBeatMessageSent = false
        var checksumRetriesCount: HashMap<String, Int> = HashMap()
    }
}
