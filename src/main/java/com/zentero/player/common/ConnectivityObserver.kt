package com.zentero.player.common

import com.zentero.player.data.api.OctopusMqtt
import kotlinx.coroutines.flow.Flow

/**
 * Watches the device's network. A state carries the status and, once the MQTT client exists,
 * the client and whether the app came back from a restart.
 */
interface ConnectivityObserver {
    fun observe(): Flow<ConnectivityState>

    enum class Status { Available, Unavailable, Losing, Lost }

    data class ConnectivityState(
        val status: Status,
        val afterRestart: Boolean = false,
        val topicRequest: OctopusMqtt? = null
    )
}
