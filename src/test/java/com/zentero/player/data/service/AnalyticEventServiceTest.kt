package com.zentero.player.data.service

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import com.zentero.player.AppHost
import com.zentero.player.common.ServiceConstants
import com.zentero.player.common.extensions.convertMqttUrl
import com.zentero.player.common.extensions.sendAnalyticData
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.data.api.OctopusMqtt
import com.zentero.player.data.repository.RoomRepositoryImpl
import com.zentero.player.di.DatabaseModule
import com.zentero.player.domain.usecase.local.roomdb.program.AddEventUseCaseImpl
import info.mqtt.android.service.MqttAndroidClient
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Needs the broker that .ci/run starts; its address is saved in the app's settings as Server settings would. */
@RunWith(RobolectricTestRunner::class)
class AnalyticEventServiceTest {

    @After
    fun end() {
        octopusMqtt = null
        AppHost.endProcess()
    }

    @Test
    fun recordedEventsArePublishedToAnalyticsDataAndCleared() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        AppHost.useLocalBroker(scope)

        val operator = MqttClient(ServiceConstants.MQTT_URL, "operator_${UUID.randomUUID()}", MemoryPersistence())
        val published = LinkedBlockingQueue<String>()
        operator.connect()
        operator.subscribe("analytics_data", 2) { _, message -> published += String(message.payload) }

        // The shared client, as the playlist screen makes it.
        val mqtt = OctopusMqtt(
            app,
            MqttAndroidClient(app, ServiceConstants.MQTT_URL.convertMqttUrl(), "client_${UUID.randomUUID()}", persistence = MemoryPersistence()),
            "T${UUID.randomUUID()}", mqttScope = scope, action = { _, _ -> }
        )
        val connected = CompletableDeferred<Unit>()
        mqtt.connect { connected.complete(Unit) }
        withTimeout(10_000) { connected.await() }
        octopusMqtt = mqtt

        // Playback records its events in Room, in the database the app's own use cases read.
        val db = DatabaseModule.provideRoomDatabase(app)
        val dao = db.programsDao()
        val fileName = "clip-${UUID.randomUUID()}.mp4"
        withContext(Dispatchers.IO) {
            val addEvent = AddEventUseCaseImpl(RoomRepositoryImpl(dao, Dispatchers.IO))
            sendAnalyticData(type = 600, fileName = fileName, duration = 12, addEvent = addEvent)
            sendAnalyticData(type = 600, fileName = fileName, duration = 8, addEvent = addEvent)
        }

        // The worker, made by the factory the app gives WorkManager, as WorkManager would make it.
        val workManager = WorkManagerImpl.getInstance(app)
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            Executors.newSingleThreadExecutor(), workManager.workTaskExecutor, workManager.configuration.workerFactory,
            WorkProgressUpdater(workManager.workDatabase, workManager.workTaskExecutor),
            WorkForegroundUpdater(workManager.workDatabase, workManager.processor, workManager.workTaskExecutor)
        )
        val worker = workManager.configuration.workerFactory
            .createWorkerWithDefaultFallback(app, AnalyticEventService::class.java.name, params) as AnalyticEventService
        assertEquals(ListenableWorker.Result.success(), worker.doWork())

        // Other runs of the worker may publish on the topic too; this run's message names the file.
        val message = generateSequence { published.poll(10, TimeUnit.SECONDS) }.firstOrNull { fileName in it }
        assertNotNull("published to analytics_data", message)
        assertEquals(message, 2, Regex(Regex.escape(fileName)).findAll(message!!).count())
        assertTrue(withContext(Dispatchers.IO) { dao.getAllAnalyticEvents() }.isEmpty())
        db.close()
        operator.disconnect()
        scope.cancel()
    }
}
