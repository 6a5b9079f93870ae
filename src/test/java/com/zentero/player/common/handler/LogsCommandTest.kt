package com.zentero.player.common.handler

import com.zentero.player.AppHost
import com.zentero.player.common.ServiceConstants
import com.zentero.player.common.extensions.convertMqttUrl
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.getZonedDate
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.data.api.OctopusMqtt
import info.mqtt.android.service.MqttAndroidClient
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Needs the broker that .ci/run starts; its address is saved in the app's settings as Server settings would. */
@RunWith(RobolectricTestRunner::class)
class LogsCommandTest {

    @After
    fun end() {
        octopusMqtt = null
        AppHost.endProcess()
    }

    @Test
    fun logsCommandRepliesWithTheLinesOfTheAskedDates() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        AppHost.useLocalBroker(scope)

        // Today's lines are written by the app's logging; two earlier days' files are already there.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val today = day.format(getZonedDate())
        fun daysAgo(n: Int) = day.format(java.util.Date(getZonedDate().time - n * 86_400_000L))
        File(app.filesDir, "${daysAgo(1)}.txt").writeText("yesterday line\n")
        File(app.filesDir, "${daysAgo(3)}.txt").writeText("older line\n")
        createLog("LogsCommandTest", needToSave = true) { "today line" }
        withTimeout(5_000) { while (File(app.filesDir, "$today.txt").let { !it.exists() || "today line" !in it.readText() }) delay(20) }

        // As the command coordinator does: the handler's state is run by the screen that is open.
        val tag = "T${UUID.randomUUID()}"
        val mqtt = OctopusMqtt(
            app,
            MqttAndroidClient(app, ServiceConstants.MQTT_URL.convertMqttUrl(), "client_${UUID.randomUUID()}", persistence = MemoryPersistence()),
            tag, mqttScope = scope,
            action = { command, response ->
                scope.launch { LogsHandler(scope, app).handleLogs(OctopusMqtt.waitingRespondCommands[command]!!, command, response) {
                    it.logsCommandState?.handleLogs(app)
                } }
            }
        )
        val connected = CompletableDeferred<Unit>()
        mqtt.connect { connected.complete(Unit) }
        withTimeout(10_000) { connected.await() }
        octopusMqtt = mqtt
        delay(1_000) // connectComplete subscribes device_<tag>

        val operator = MqttClient(ServiceConstants.MQTT_URL, "operator_${UUID.randomUUID()}", MemoryPersistence())
        val replies = LinkedBlockingQueue<String>()
        operator.connect()
        operator.subscribe("device_$tag", 1) { _, message -> String(message.payload).takeIf { "\"log\":" in it }?.let(replies::add) }
        fun ask(id: String, payload: String): String {
            operator.publish(
                "device_$tag",
                """{"screen_uuid":"$tag","screen_id":"p1","command_id":"$id","command":"logs","payload":$payload}""".toByteArray(), 2, false
            )
            // The lines come in chunks, a reply each.
            val first = replies.poll(10, TimeUnit.SECONDS) ?: return ""
            return (listOf(first) + generateSequence { replies.poll(2, TimeUnit.SECONDS) })
                .filter { "\"command_id\":\"$id\"" in it }.joinToString("\n")
        }

        val single = ask("1", """{"fileName":"${daysAgo(1)}.txt"}""")
        assertTrue(single, "yesterday line" in single && "today line" !in single)
        val range = ask("2", """{"dateRange":{"start":"${daysAgo(1)}","end":"$today"}}""")
        assertTrue(range, "yesterday line" in range && "today line" in range && "older line" !in range)
        operator.disconnect()
        scope.cancel()
    }
}
