/*
 * Background worker that pushes stored analytic events over MQTT and then deletes them. doWork
 * checks the shared client and sends only when it reports connected. It clears the store only
 * after the send returns normally, so a send that throws leaves the events for a later run. Each
 * branch writes a forced log line.
 */
package com.zentero.player.data.service

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zentero.player.OctopusApp
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.mqtt
import com.zentero.player.domain.usecase.local.roomdb.program.ClearEventsUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.GetEventsUseCase

class AnalyticEventService(
    private val getEventsUseCase: GetEventsUseCase,
    private val clearEventsUseCase: ClearEventsUseCase,
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {

        return try {
            // A local val lets Kotlin smart-cast the shared client to non-null.
            val mqtt = mqtt
            if(mqtt == null) {
                createLog("AnalyticEventService", isForce = true) {"Mqtt not found, Not send events ! (${OctopusApp.isMainActivityOnForeground})" }
            } else {
                createLog("AnalyticEventService", isForce = true) { "Is MQTT Connected: ${mqtt.isConnected()}" }
                if (mqtt.isConnected()) {
                    val eventList = getEventsUseCase()
                    // Sends through the local copy of the shared client checked above
                    mqtt.sendEventData(eventList)
                    createLog("AnalyticEventService", isForce = true) { "Sent event list size: ${eventList.size}" }
                    clearEventsUseCase()
                }
            }
            // A missing or disconnected client still counts as success, and the events stay
            // stored.
            Result.success()
        } catch (e: Exception) {
            createLog("AnalyticEventService", true) { "Error when event service -> ${e.message}" }
            // Any exception, whether from the fetch, the send or the clear, ends the run as a
            // failure.
            Result.failure()
        }
    }

    companion object
}
