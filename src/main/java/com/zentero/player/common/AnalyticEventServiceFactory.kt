/*
 * Builds AnalyticEventService workers for WorkManager, giving each new worker the event-reading
 * and event-clearing use cases held by this factory, plus the context and parameters WorkManager
 * supplies.
 */
package com.zentero.player.common

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters

import com.zentero.player.data.service.AnalyticEventService
import com.zentero.player.domain.usecase.local.roomdb.program.ClearEventsUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.GetEventsUseCase

class AnalyticEventServiceFactory(

    private val getEventsUseCase: GetEventsUseCase,
    private val clearEventsUseCase: ClearEventsUseCase

) : WorkerFactory() {

    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? {

        // Matches on the fully qualified class name, so any other worker class sent to this
        // factory throws instead of returning null.
        return when (workerClassName) {
            AnalyticEventService::class.java.name -> AnalyticEventService(
                getEventsUseCase = getEventsUseCase,
                clearEventsUseCase = clearEventsUseCase,
                context = appContext,
                workerParams = workerParameters
            )

            else -> throw IllegalArgumentException("Unknown Worker class name : $workerClassName")
        }
    }
}
