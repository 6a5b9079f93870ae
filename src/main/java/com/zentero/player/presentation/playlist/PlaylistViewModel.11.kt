package com.zentero.player.presentation.playlist

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.getProgramEntities
import com.zentero.player.common.extensions.getZonedDate
import com.zentero.player.common.handler.ExtensionMediaManager
import com.zentero.player.common.handler.PackageRetryJob
import com.zentero.player.common.state.DownloadProgressStateRetriever
import com.zentero.player.data.dto.GetInfoResponse
import com.zentero.player.data.receiver.SceneEndScheduleReceiver
import com.zentero.player.data.receiver.SceneStartScheduleReceiver
import com.zentero.player.domain.entity.ScenesItemEntity
import com.zentero.player.domain.entity.TokenPersistResponse
import com.zentero.player.domain.entity.TokenPersistUserResponse
import com.zentero.player.domain.entity.TokenResponse
import com.zentero.player.domain.usecase.local.datastore.GetStringUseCase
import com.zentero.player.domain.usecase.local.datastore.PutStringUseCase
import com.zentero.player.domain.usecase.local.device.SetSceneAlarmUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.AddProgramUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.ClearProgramsUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.SetProgramAlarmUseCase
import com.zentero.player.presentation.playlist.adapter.ScreenPartitionVH
import com.zentero.player.presentation.playlist.mqtt.MqttCommandCoordinator
import com.zentero.player.presentation.playlist.util.PlayerUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Date
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

@HiltViewModel
class PlaylistViewModel @Inject constructor(
    private val addProgramsUseCase: AddProgramUseCase,
    private val clearProgramsUseCase: ClearProgramsUseCase,
    private val setProgramAlarmUseCase: SetProgramAlarmUseCase,
    private val setSceneAlarmUseCase: SetSceneAlarmUseCase,
    private val putStringUseCase: PutStringUseCase,
    private val getStringUseCase: GetStringUseCase,
    private val application: Application,
    val playerUtils: PlayerUtils,
    private var alarmScenes : MutableSet<Int>,
    private val extensionMediaManager: ExtensionMediaManager,
    private val packageRetryJob : PackageRetryJob,
) : ViewModel(), MqttCommandCoordinator.Delegate {

    @Volatile
    private var currentProgramJob: Job? = null

    /**
     * Reset to false every time a tile program starts, before the new job is launched.
     */
    @Volatile
    private var isSyncInProgress = false

    companion object {
        /**
         * Lives in the companion object, so every instance of this class shares it.
         * startTileProgram cancels it when it is non-null.
         */
        private var downloadProgressStateRetriever: DownloadProgressStateRetriever? = null

        /**
         * Shared across instances and cleared at the start of each tile program, so entries from
         * the previous program never carry over.
         */
        val displaySizeMap: MutableMap<String, HashMap<Double, Double>> = mutableMapOf()
    }

    /**
     * Passes the date's epoch milliseconds to setProgramAlarmUseCase. A null date sets no alarm
     * and only logs which side (isEnd) was missing.
     */
    private fun setAlarmIfNotNull(alarm: Date?, isEnd: Boolean, isSetup: Boolean) {
        alarm?.let {
            setProgramAlarmUseCase.invoke(it.time, isEnd, isSetup = isSetup)
        } ?: createLog("PlaylistViewModel", false, false) { "setAlarmIfNotNullLog: isEnd -> $isEnd" }
    }

    /**
     * Schedules scene alarms only for dates strictly after the current zoned date; null or past
     * dates are skipped. Both alarms use scenesId * 2 as the request code, so scene 7 uses 14.
     * That code is recorded in alarmScenes.
     */
    private fun setupSceneAlarms(
        scene: ScenesItemEntity,
        beginsDate: Date?,
        endsDate: Date?,
        alarmMgr: AlarmManager
    ) {
        val currentDate = getZonedDate()
        if (beginsDate != null && beginsDate.after(currentDate)) {
            alarmScenes.add(scene.scenesId * 2)
            val intent = Intent(application, SceneStartScheduleReceiver::class.java)
            // Cancels any pending broadcast with the same request code and receiver class before
            // setting the new alarm, so the earlier start alarm for this scene is replaced rather
            // than left to fire.
            alarmMgr.cancel(
                PendingIntent.getBroadcast(
                    application,
                    scene.scenesId * 2,
                    intent,
                    167772162
                )
            )
            setSceneAlarmUseCase.invoke(beginsDate.time, isEnd = false, sceneId = scene.scenesId)
        }
        if (endsDate != null && endsDate.after(currentDate)) {
            alarmScenes.add(scene.scenesId * 2)
            val intent = Intent(application, SceneEndScheduleReceiver::class.java)
            // Same replacement step, built for the end receiver.
            alarmMgr.cancel(
                PendingIntent.getBroadcast(
                    application,
                    scene.scenesId * 2,
                    intent,
                    167772162
                )
            )
            setSceneAlarmUseCase.invoke(endsDate.time, isEnd = true, sceneId = scene.scenesId)
        }
    }

    /**
     * Saves the last update command as the smart screen host program.
     */
    private suspend fun snapshotSmartScreenHostProgram() {
        // Takes only the first emitted value. If the flow is empty or emits null, orEmpty turns it
        // into "", which the blank check then catches.
        val lastCommand = getStringUseCase.invoke("last_update_command").firstOrNull().orEmpty()

        if (lastCommand.isBlank()) {
            // Nothing to persist.
            return
        }
        // Overwrites any earlier snapshot stored under this key.
        putStringUseCase.invoke("smart_screen_host_program_key", lastCommand)
    }

    private fun startDirectly(application: Application) {
        try {
            // Sends an explicit broadcast limited to a single package. Any exception from
            // sendBroadcast is printed and swallowed.
            val intent = Intent("com.zentero.CLOSE_APP")
            intent.setPackage("com.zentero.octopuspdfviewer")
            application.sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Restarts playback for a new response: cancel the old job, reset the sync flag, cancel the
     * download retriever, then launch the replacement job.
     */
    private fun startTileProgram(response: GetInfoResponse) {
        val previousProgramJob = currentProgramJob

        previousProgramJob?.cancel()
        isSyncInProgress = false
        downloadProgressStateRetriever?.cancel()

        currentProgramJob = viewModelScope.launch {
            // Runs before any shared state is cleared, and packageRetryJob is cancelled and joined
            // too, so the new program starts only after those have been handled.
            awaitPreviousProgramJob(previousProgramJob)
            packageRetryJob.cancelAndJoin()

            try {

                // Clears both shared static collections so sizes and fatal items from the old
                // program can't affect the new one.
                displaySizeMap.clear()
                ScreenPartitionVH.fatalItems.clear()

                val freshScenes = response.scenes

                // --- parse ---
                val fullEntities = getProgramEntities(freshScenes, true)
                val downloadFolder = fullEntities.folderItemEntity


                // --- apply ---
                val copied = extensionMediaManager.copyTileMediaToDownloads(downloadFolder)
                // Falls back to downloading only when copying extension media fails. If the
                // download also fails, the coroutine reverts and returns before the stored
                // programs are changed.
                if (!copied) {
                    val isSuccess =
                        downloadHandler.downloadAndSaveMediaFilesAndWaitUntilFinished(downloadFolder)
                    if (!isSuccess) {
                        createLog("PlaylistViewModel", isBirdEyesThrow = true) { "startTileProgram: failed, reverting to host program" }
                        restoreSmartScreenHostProgram()
                        return@launch
                    }
                }
                // Clearing before adding leaves only this program's scenes. This step runs only
                // once the media is in place.
                clearProgramsUseCase()
                addProgramsUseCase(getProgramEntities(freshScenes, false))
                playerUtils.clearStorage()
                getCurrentFolder(isFromDb = false)

            } catch (e: CancellationException) {
                  // Rethrown so that cancellation by a newer startTileProgram is not treated as a
                  // failure and does not restore the host program.
                  throw e
            } catch (e: Exception) {
                // Any other failure logs and reverts to the host program.
                createLog("PlaylistViewModel", isBirdEyesThrow = true) { "startTileProgram: revert due to -> $e" }
                restoreSmartScreenHostProgram()
            }
        }
    }


    /**
     * Tries two JSON shapes in order and returns the first non-blank code, or null. In the first
     * shape, the user field is itself a JSON string, so it is cleaned and parsed again.
     */
    private fun tryExtractBayiCode(cleanedJson: String): String? {
        try {
            val tokenPersist = Gson().fromJson(cleanedJson, TokenPersistResponse::class.java)
            val userJson = cleanJsonString(tokenPersist.user)
            val userObj = Gson().fromJson(userJson, TokenPersistUserResponse::class.java)
            // retailerId wins when it is non-null. With retailerId null and dealerId "42", the
            // result is "42". With retailerId "", the result is the blank "", so dealerId is never
            // tried and parsing moves on to the second shape.
            val bayiCode = userObj.user.retailerId ?: userObj.user.dealerId
            if (!bayiCode.isNullOrBlank()) return bayiCode
        } catch (e: Exception) {
            // parse denemesi bir sonraki formata devam edecek
        }

        // Format 2: Token yanıtındaki (TokenResponse) toplu yapı
        try {
            val tokenResponse = Gson().fromJson(cleanedJson, TokenResponse::class.java)
            // Same preference applied to the flat TokenResponse shape; a parse exception here is
            // swallowed.
            val bayiCode = tokenResponse.retailerId ?: tokenResponse.dealerId
            if (!bayiCode.isNullOrBlank()) return bayiCode
        } catch (e: Exception) {
        }
        // Reached when both shapes fail to parse or yield only blank codes.
        return null
    }

}
