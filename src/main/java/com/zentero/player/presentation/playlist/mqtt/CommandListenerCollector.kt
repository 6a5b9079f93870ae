/*
 * Collects screen-tag values and, when no shared MQTT client exists yet and the tag is non-null,
 * builds one, connects it and stores it in the global octopusMqtt state. The client gets a random
 * client id and in-memory persistence. It reports restarts through RebootConfirmation and hands
 * incoming messages to the coordinator. Once connected, it may start command listening and then
 * runs the software-update check. Any other case only writes a log line.
 */
package com.zentero.player.presentation.playlist.mqtt

import com.zentero.player.common.ServiceConstants
import com.zentero.player.common.extensions.convertMqttUrl
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.handler.RebootConfirmation
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.data.api.OctopusMqtt
import com.zentero.player.presentation.StartActivity
import info.mqtt.android.service.MqttAndroidClient
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import java.util.UUID

/** MQTT 명령 수신 및 리스너 초기화 담당. */
internal class CommandListenerCollector(
    private val coordinator: MqttCommandCoordinator,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // Stops without doing anything if the collecting coroutine is no longer active, so no
        // client is built after cancellation.
        if (!currentCoroutineContext().isActive) return
        val screenTag = value

        val currentMqtt = octopusMqtt
        // A client is built only when both conditions hold; an existing client or a null tag goes
        // to the log branch.
        if (currentMqtt == null && screenTag != null) {
            val mqtt = OctopusMqtt(
                application = coordinator.application,
                mqttClient = MqttAndroidClient(
                    coordinator.application,
                    ServiceConstants.MQTT_URL.convertMqttUrl(),
                    "client_${UUID.randomUUID()}",
                    persistence = MemoryPersistence(),
                ),
                screenTag,
                mqttScope = coordinator.scope,
                connectionStatus = { afterRestart, mqtt ->
                    if (afterRestart) {
                        RebootConfirmation.reportAfterRestart(
                            coordinator.application,
                            coordinator.applicationScope,
                            mqtt,
                        )
                    }
                },
                action = { topicName, response ->
                    val expectedCommand = OctopusMqtt.waitingRespondCommands[topicName]
                    if (expectedCommand != null) {
                        coordinator.handleMqttCommand(topicName, expectedCommand, response)
                    }
                },
            )
            mqtt.connect()
            octopusMqtt = mqtt
            // Command listening starts only when StartActivity.GRAPH_CODE equals 1.
            if (StartActivity.GRAPH_CODE == 1) {
                coordinator.listenCommands()
            }
            // checkUpdateSoftware is called inside with(coordinator) because it is resolved in the
            // coordinator's scope.
            with(coordinator) { mqtt.checkUpdateSoftware() }
            octopusMqtt = mqtt
        } else {
            createLog("PlaylistViewModel", false, true) { "Command Listener not created. Mqtt: $octopusMqtt ScreenTag:$screenTag" }
        }
    }
}
