/*
 * Decides whether a received program should start now, wait for its start date, or be thrown away
 * as expired, and replies over MQTT when it is rejected. Start and end times are armed as
 * AlarmManager broadcasts to the start and end receivers. Every start goes through
 * forceStartProgram, which resets the shared playback flags before calling startProgram. When
 * local media fails verification, the program is restarted after a short delay, up to a set limit.
 * The volatile fields are shared state that the sync, retry and folder-refresh paths read and
 * reset.
 */
package com.zentero.player.presentation.playlist

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zentero.player.common.Constants
import com.zentero.player.common.LocalResource
import com.zentero.player.common.PlaybackState
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.isInDateBeforeSelection
import com.zentero.player.common.extensions.isInDateBetweenSelection
import com.zentero.player.common.handler.DownloadHandler
import com.zentero.player.common.result.DeviceResult
import com.zentero.player.common.state.DownloadProgressStateRetriever
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.data.dto.GetInfoResponse
import com.zentero.player.data.receiver.ProgramEndScheduleReceiver
import com.zentero.player.data.receiver.ProgramStartScheduleReceiver
import com.zentero.player.domain.entity.LocalMedia
import com.zentero.player.domain.usecase.local.roomdb.program.ClearProgramsUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.GetScenesUseCase
import com.zentero.player.presentation.playlist.mqtt.MqttCommandCoordinator
import java.util.Date
import java.util.concurrent.CancellationException
import kotlin.text.StringsKt
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlaylistViewModel(
    private val clearProgramsUseCase: ClearProgramsUseCase,
    private val getScenesUseCase: GetScenesUseCase,
    private val application: Application,
    private val ioDispatcher: CoroutineDispatcher,
    private val defaultDispatcher: CoroutineDispatcher,
    private var downloadHandler: DownloadHandler
) : ViewModel(), MqttCommandCoordinator.Delegate {

    /**
     * Loads the stored scenes and hands them, with the given scenes and the app context, to the
     * three-argument overload. It returns null when the load does not give a Success or when any
     * non-cancellation exception is thrown.
     */
    private suspend fun evaluatePlayability(scenes: List<LocalMedia>): DeviceResult? {
        // İptal durumu yutulmaz, coroutine'in durması için tekrar fırlatılır.
        return try {
            val resource = getScenesUseCase()
            if (resource !is LocalResource.Success<*>) return null
            // The evaluation runs on the default dispatcher, so the caller's dispatcher is not
            // held while it works.
            withContext(defaultDispatcher) {
                evaluatePlayability(resource.data, scenes, application.applicationContext)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (tr: Exception) {
            createLog("PlaylistViewModel", true) { "evaluatePlayability failed: ${tr.message}" }
            null
        }
    }

    companion object {
        /**
         * This lives in the companion, so every instance shares it. forceStartProgram cancels it
         * before each restart, and nothing happens if it was never set.
         */
        private var downloadProgressStateRetriever: DownloadProgressStateRetriever? = null
    }

    @Volatile
    private var isSyncInProgress = false

    @Volatile
    private var lastGetCurrentFolderTimestamp = 0L

    @Volatile
    private var sceneAdvanceDroppedDuringSync = false

    /**
     * Emits false when an expired program is cleared.
     */
    private val _warningState = MutableStateFlow(false)

    // Önceki programın scene durumunu sıfırla ve kontrolü her zaman başlat.
    private fun forceStartProgram(response: GetInfoResponse, needToWait: Boolean = false, retryCount: Int = 0, isResume: Boolean = false) {
        // The fields are reset before startProgram runs, so the new program does not see state
        // left by the previous one.
        lastGetCurrentFolderTimestamp = 0L
        isSyncInProgress = true

        // İçeriklere sıfırdan başla.
        PlaybackState.setFirstScene(true)
        PlaylistFragment.setFirstRv(true)

        // Stops progress tracking for the earlier program's downloads before the new start begins.
        downloadProgressStateRetriever?.cancel()
        startProgram(response, needToWait, retryCount, isResume)
    }

    /**
     * The branches are tested in order: the second-channel pair, then the first-channel pair, then
     * the selection pair. A URL that matches none of them also maps to "main".
     */
    private fun getAnalyticsChannelName(currentUrl: String): String {
        // Seçim URL'leri de ana kanal sayılır.
        return when {
            StringsKt.c(currentUrl, Constants.PARTNER_SECOND_CHANNEL_URL) ||
                StringsKt.c(currentUrl, Constants.PARTNER_SECOND_CHANNEL_URL_BASE) -> "basketbol"
            StringsKt.c(currentUrl, Constants.PARTNER_FIRST_CHANNEL_URL) ||
                StringsKt.c(currentUrl, Constants.PARTNER_FIRST_CHANNEL_URL_BASE) -> "futbol"
            StringsKt.c(currentUrl, Constants.PARTNER_SELECTION_URL) ||
                StringsKt.c(currentUrl, Constants.PARTNER_SELECTION_URL_2) -> "main"
            else -> "main"
        }
    }

    /**
     * There are three outcomes. Inside the range, the program starts now with an end alarm. Before
     * the range, alarms are set for both dates and the program starts with needToWait. Otherwise
     * the range has passed and the expired cleanup runs.
     */
    private suspend fun handleBothDatesSet(startDate: Date, endDate: Date, response: GetInfoResponse, commandId: String) {
        if (isInDateBetweenSelection(startDate = startDate, endDate = endDate)) {
            createLog("PlaylistViewModel", needToSave = true) { "Program is within its date range, starting now" }
            dropWaitingProgram()
            // The end date is armed with true as the second argument, while the start date is
            // armed with false.
            setAlarmIfNotNull(endDate, true, false)
            forceStartProgram(response)
            return
        }
        if (isInDateBeforeSelection(startDate = startDate, endDate = endDate)) {
            createLog("PlaylistViewModel", needToSave = true) { "Program date range has not started yet, waiting" }
            setAlarmIfNotNull(startDate, false, false)
            setAlarmIfNotNull(endDate, true, false)
            forceStartProgram(response, needToWait = true)
            return
        }
        // If octopusMqtt is null, no failure reply is sent, but the cleanup below still runs.
        octopusMqtt?.makeReply(
            false,
            commandId,
            "update_program",
            broadcastTimeMessage(response),
            programExpiredResult(response)
        )
        dropWaitingProgram()
        // The end-receiver PendingIntent is rebuilt with the same request code, component and
        // flags, so AlarmManager.cancel matches a pending end alarm built the same way.
        getAlarmManager().cancel(getEndReceiverIntent())
        clearProgramsUseCase()
        _warningState.emit(false)
        // Only this expired path clears the flag. The start paths leave it set by
        // forceStartProgram.
        isSyncInProgress = false
    }

    private fun handleChecksumControlAfterSync() {
        // The check runs on the IO dispatcher in viewModelScope, so clearing the view model
        // cancels it.
        viewModelScope.launch(ioDispatcher) {
            ChecksumControl.checkAfterSync()
        }
    }

    /**
     * Only the end date matters here. If it is still ahead, the program starts now with an end
     * alarm; otherwise the same expired cleanup as handleBothDatesSet runs.
     */
    private suspend fun handleEndDateOnly(endDate: Date, response: GetInfoResponse, commandId: String) {
        if (isInDateBeforeSelection(date = endDate)) {
            createLog("PlaylistViewModel", needToSave = true) { "Program end date has not passed, starting now" }
            dropWaitingProgram()
            setAlarmIfNotNull(endDate, true, false)
            forceStartProgram(response)
            return
        }
        createLog("PlaylistViewModel", needToSave = true) { "Program end date has passed" }
        octopusMqtt?.makeReply(
            false,
            commandId,
            "update_program",
            broadcastTimeMessage(response),
            programExpiredResult(response)
        )
        dropWaitingProgram()
        getAlarmManager().cancel(getEndReceiverIntent())
        clearProgramsUseCase()
        _warningState.emit(false)
        isSyncInProgress = false
    }

    private suspend fun handleLocalMediaVerificationFailure(
        response: GetInfoResponse,
        commandId: String?,
        needToWait: Boolean,
        retryCount: Int,
        isResume: Boolean,
        readyCount: Int,
        neededCount: Int,
    ) {
        // Calls with retryCount 0 and 1 each wait and restart, with 1 and then 2. A call with
        // retryCount 2 gives up, so there are three attempts in all.
        if (retryCount >= 2) {
            createLog("PlaylistViewModel", needToSave = true) { "Local media verification failed after $retryCount retries." }
            // No failure reply is sent when commandId is null.
            if (commandId != null) {
                octopusMqtt?.let { mqtt ->
                    val lastDetail = downloadHandler.lastFailureDescription()
                    val errorMessage = ProgramReplyMessages.incompleteContentMessage(readyCount, neededCount, lastDetail)
                    val result = DeviceResult(
                        "CONTENT_INCOMPLETE",
                        params = (downloadHandler.lastFailureParams().orEmpty()) + mapOf("ready" to readyCount, "total" to neededCount)
                    )
                    mqtt.makeReply(false, commandId, "update_program", errorMessage, result)
                }
            }
            if (sceneAdvanceDroppedDuringSync) {
                lastGetCurrentFolderTimestamp = 0L
                getCurrentFolder(false)
            }
        } else {
            createLog("PlaylistViewModel", needToSave = true) { "Local media doesn't match schedule. Force re-downloading (Retry: ${retryCount + 1})" }
            // This suspends for 2000 ms, so cancelling the scope drops the pending retry.
            delay(2000)
            forceStartProgram(response, needToWait, retryCount + 1, isResume)
        }
    }

    private fun getAlarmManager(): AlarmManager {
        // The AlarmManager is looked up again on every call instead of being cached.
        return application.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    private fun getStartReceiverIntent(): PendingIntent {
        // The start and end intents share request code 0 and the same flags. They still stay
        // distinct PendingIntents because they target different receiver classes.
        return PendingIntent.getBroadcast(
            application,
            0,
            Intent(application, ProgramStartScheduleReceiver::class.java),
            167772162
        )
    }

    private fun getEndReceiverIntent(): PendingIntent {
        return PendingIntent.getBroadcast(
            application,
            0,
            Intent(application, ProgramEndScheduleReceiver::class.java),
            167772162
        )
    }
}
