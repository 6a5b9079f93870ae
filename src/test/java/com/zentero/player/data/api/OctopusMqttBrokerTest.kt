package com.zentero.player.data.api

import com.zentero.player.common.ServiceConstants
import com.zentero.player.common.extensions.convertMqttUrl
import info.mqtt.android.service.MqttAndroidClient
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.Assert.assertEquals
import com.zentero.player.AppHost
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Needs the broker that .ci/run starts; its address is saved in the app's settings as Server settings would. */
@RunWith(RobolectricTestRunner::class)
class OctopusMqttBrokerTest {

    @After
    fun end() = AppHost.endProcess()

    @Test
    fun commandReachesHandlerAndReplyComesBackOnDeviceTopic() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        AppHost.useLocalBroker(scope)

        val tag = "T${UUID.randomUUID()}"
        val handled = CopyOnWriteArrayList<String>()
        lateinit var mqtt: OctopusMqtt
        mqtt = OctopusMqtt(
            app,
            MqttAndroidClient(app, ServiceConstants.MQTT_URL.convertMqttUrl(), "client_${UUID.randomUUID()}", persistence = MemoryPersistence()),
            tag,
            mqttScope = scope,
            // As the command coordinator does: act, then reply for the waiting command id.
            action = { command, _ ->
                handled += command
                OctopusMqtt.waitingRespondCommands[command]?.let { mqtt.makeReply(true, it, command, "Succeed") }
            }
        )
        val connected = CompletableDeferred<Unit>()
        mqtt.connect { connected.complete(Unit) }
        withTimeout(10_000) { connected.await() }
        delay(1_000) // connectComplete subscribes device_<tag>

        val operator = MqttClient(ServiceConstants.MQTT_URL, "operator_${UUID.randomUUID()}", MemoryPersistence())
        val onDeviceTopic = LinkedBlockingQueue<String>()
        operator.connect()
        operator.subscribe("device_$tag", 1) { _, message -> onDeviceTopic += String(message.payload) }
        operator.publish(
            "device_$tag",
            """{"screen_uuid":"$tag","screen_id":"p1","command_id":"7","command":"reboot","payload":{}}""".toByteArray(),
            2,
            false
        )

        val reply = generateSequence { onDeviceTopic.poll(10, TimeUnit.SECONDS) }.first { it.contains("\"response\"") }
        assertEquals(
            """{"command_id":"7","command":"reboot","response":{"error":false,"message":"Succeed"}}""",
            reply
        )
        delay(1_000)
        // The reply came back on the topic the device listens to, and the device did not run it again.
        assertEquals(listOf("reboot"), handled)
        operator.disconnect()
        scope.cancel()
    }
}
