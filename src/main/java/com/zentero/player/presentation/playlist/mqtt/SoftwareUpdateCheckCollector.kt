/*
 * Collects update-check values for one MQTT client. Each non-null value is passed to the
 * coordinator's handleSoftwareUpdateCheck on that client.
 */
package com.zentero.player.presentation.playlist.mqtt

import com.zentero.player.common.extensions.createLog
import com.zentero.player.data.api.OctopusMqtt
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

/** 앱 업데이트 체크 토픽 수신 처리. */
internal class SoftwareUpdateCheckCollector(
    private val coordinator: MqttCommandCoordinator,
    private val mqtt: OctopusMqtt,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // Cancelled collection returns before any logging or handling.
        if (!currentCoroutineContext().isActive) return
        // A null value is treated as a missing command ID; it is logged and skipped.
        if (value == null) {
            createLog("PlaylistViewModel" ) { "Update check failed: Command ID is null" }
            return
        }
        with(coordinator) { mqtt.handleSoftwareUpdateCheck(value) }
    }
}
