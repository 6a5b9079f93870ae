/*
 * Turns a received program into stored, playable content by clearing storage, checking space,
 * downloading media, replacing saved programs, reading local media back and handing it to
 * verifyLocalMediasAndProceed. Each failing stage calls abortProgramUpdate with a DeviceResult
 * code and returns early. The volatile flags mark whether a load is the first attempt at a new
 * program, as opposed to a retry or resume. processSingleScene filters one scene by date range and
 * weekday and schedules its alarms. programExpiredResult builds the PROGRAM_EXPIRED report.
 */
package com.zentero.player.presentation.playlist

import android.app.AlarmManager
import android.content.Context
import androidx.lifecycle.ViewModel
import com.zentero.player.OctopusApp
import com.zentero.player.common.LocalResource
import com.zentero.player.common.extensions.appTimeZone
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.getProgramEntities
import com.zentero.player.common.extensions.getZonedDate
import com.zentero.player.common.handler.DownloadHandler
import com.zentero.player.common.result.DeviceResult
import com.zentero.player.common.result.DeviceResultParams
import com.zentero.player.data.dto.GetInfoResponse
import com.zentero.player.domain.entity.ScenesItemEntity
import com.zentero.player.domain.usecase.local.datastore.PutStringUseCase
import com.zentero.player.domain.usecase.local.roomdb.localmedia.GetLocalMediasUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.AddProgramUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.ClearProgramsUseCase
import com.zentero.player.presentation.playlist.adapter.ScreenPartitionVH
import com.zentero.player.presentation.playlist.adapter.VideoPlaybackHealth
import com.zentero.player.presentation.playlist.mqtt.MqttCommandCoordinator
import com.zentero.player.presentation.playlist.util.PlayerUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.delay

class PlaylistViewModel(
    private val clearProgramsUseCase: ClearProgramsUseCase,
    private val addProgramsUseCase: AddProgramUseCase,
    private val getLocalMediasUseCase: GetLocalMediasUseCase,
    val putStringUseCase: PutStringUseCase,
    private val context: Context,
) : ViewModel(), MqttCommandCoordinator.Delegate {
    /**
     * Used twice per load: once with the program's media URLs before the storage check, and once
     * with no arguments after the program is saved.
     */
    private val playerUtils = PlayerUtils(context)
    /**
     * Must be assigned before processImmediateProgramStart runs, or the first access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var downloadHandler: DownloadHandler

    /** Incremented each time a new program is loaded (first attempt, not a resume). */
    @Volatile
    private var newProgramGeneration: Int = 0

    /** Reset whenever a program is loaded that is not a resume. */
    @Volatile
    private var droppedCallWantedIncrement: Boolean = false

    /** Set when a new program has been loaded but not yet shown. */
    @Volatile
    private var newProgramNotYetShown: Boolean = false

    /** Clears storage, downloads the program's media, saves the program and hands the local medias on for playback. */
    private suspend fun processImmediateProgramStart(
        response: GetInfoResponse,
        needToWait: Boolean,
        retryCount: Int,
        isResume: Boolean
    ) {
        val scenes = response.scenes
        // This entity set only supplies the media list and paths; the set saved to the database is
        // built separately with false.
        val copy = getProgramEntities(scenes, true)
        val paths = copy.folderItemEntity.map { it.url }
        playerUtils.clearStorage(paths, true)

        // A non-null message stops the load before any download or database change, so the
        // previously stored programs stay intact.
        val errorMessage = downloadHandler.checkStorageForDownload(copy.folderItemEntity)
        if (errorMessage != null) {
            createLog("PlaylistViewModel", true) { "Insufficient storage: $errorMessage" }
            abortProgramUpdate(
                error = errorMessage,
                listItems = paths,
                result = DeviceResult("INSUFFICIENT_STORAGE"),
            )
            return
        }

        // Clear old programs only after a successful download.
        val downloadSuccess = downloadHandler.downloadAndSaveMediaFilesAndWaitUntilFinished(copy.folderItemEntity)
        // Old programs are deleted only after every download succeeds, so a failed download leaves
        // the earlier program in the database.
        if (downloadSuccess) {
            clearProgramsUseCase.invoke()
        } else {
            val storageFullMessage = downloadHandler.storageFullMessageOrNull()
            // The storage-full message wins, then the last failure description, then a plain text.
            // For example, no storage message and a description "timeout" gives "Download failed:
            // timeout" and a DOWNLOAD_FAILED result with the last failure params, or an empty map
            // when those are null.
            val error = storageFullMessage
                ?: downloadHandler.lastFailureDescription()?.let { "Download failed: $it" }
                ?: "Download failed"
            abortProgramUpdate(
                error = error,
                listItems = paths,
                result = if (storageFullMessage != null)
                    DeviceResult("INSUFFICIENT_STORAGE")
                else
                    DeviceResult("DOWNLOAD_FAILED", downloadHandler.lastFailureParams().orEmpty()),
            )
            return
        }

        // Persist the program to the DB for display.
        addProgramsUseCase.invoke(getProgramEntities(scenes, false))

        // Runs on every non-resume load, retries included, unlike the block below.
        if (!isResume) {
            droppedCallWantedIncrement = false
        }
        // Only the first attempt of a new program counts: retryCount 1 or a resume leaves the
        // generation and the health logs untouched.
        if (retryCount == 0 && !isResume) {
            newProgramNotYetShown = true
            newProgramGeneration++
            VideoPlaybackHealth.reset()
            ScreenPartitionVH.resetProblemLogs()
        }

        clearSmartScreenTilePlayingState()
        // The companion flag is shared by all instances, so a reset in progress anywhere
        // suppresses the paired write.
        if (!isResetCommandProcessing) {
            putStringUseCase.invoke("is_paired", "true")
        }
        playerUtils.clearStorage()

        // A failed read is retried once after two seconds, and the second result is used as it
        // stands.
        val firstLocalMedias = getLocalMediasUseCase.invoke()
        val localMedias = if (firstLocalMedias is LocalResource.Error) {
            createLog("PlaylistViewModel", false, true) {
                "Local media read failed, retrying: ${firstLocalMedias.message}"
            }
            // Retry once after a short delay.
            delay(2000L)
            getLocalMediasUseCase.invoke()
        } else {
            firstLocalMedias
        }

        // By this point the new program is already saved and the old ones cleared, so this abort
        // happens after the database has changed.
        if (localMedias is LocalResource.Error) {
            createLog("PlaylistViewModel", true) { "Local media read failed: ${localMedias.message}" }
            abortProgramUpdate(
                error = localMedias.message ?: "Local media read failed",
                listItems = paths,
                isMissingMediaOrLayout = false,
            )
            return
        }
        // A result that is neither Error nor Success ends the method without further action.
        if (localMedias is LocalResource.Success) {
            verifyLocalMediasAndProceed(
                success = localMedias,
                response = response,
                needToWait = needToWait,
                retryCount = retryCount,
                isResume = isResume,
            )
        }
    }

    /** Adds the scene to the playable list if its dates and day schedule allow it, and always sets up its alarms. */
    private fun processSingleScene(
        scene: ScenesItemEntity,
        dateFormat: SimpleDateFormat,
        alarmManager: AlarmManager,
        scenesItemEntities: MutableList<ScenesItemEntity>
    ) {
        // Unscheduled scenes skip date parsing and alarm setup entirely.
        if (scene.schedule == null) {
            // Scenes without schedule are always included
            scenesItemEntities.add(scene)
            return
        }

        try {
            // A null start or end date stays null and is passed through. A parse failure jumps to
            // the catch, which includes the scene and sets no alarms.
            val beginsDate = scene.startDate?.let { dateFormat.parse(it) }
            val endsDate = scene.endDate?.let { dateFormat.parse(it) }
            val checkSceneIsAdded = checkIfSceneIsAdded(beginsDate, endsDate)
            if (checkSceneIsAdded) {
                // Using the app's configured zone makes the weekday follow that zone and not the
                // device default. DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
                val calendar = Calendar.getInstance(
                    TimeZone.getTimeZone(
                        OctopusApp.currentTimeZoneId.id
                    )
                )
                val day = calendar.get(Calendar.DAY_OF_WEEK)
                checkDayScheduleIsNotExpired(
                    day,
                    scene
                ).let { isDayOfWeekEnabled ->
                    if (isDayOfWeekEnabled) {
                        scenesItemEntities.add(scene)
                    }
                }
            }
            // Always schedule alarms
            setupSceneAlarms(scene, beginsDate, endsDate, alarmManager)
        } catch (e: Exception) {
            // Any exception, from parsing, the checks or alarm setup, ends here, and the scene is
            // added regardless.
            createLog("PlaylistViewModel", true) { "Failed to process scene: ${e.message}" }
            // Fallback: include the scene anyway, even if date parsing failed.
            scenesItemEntities.add(scene)
        }
    }

    private fun programExpiredResult(response: GetInfoResponse): DeviceResult {
        // Reports the device's current zoned time and the app time zone alongside the program
        // dates.
        val clock = DeviceResultParams.clock(getZonedDate(), appTimeZone())
        // Only present dates are included: a program with just an end date yields a single "end"
        // entry.
        val extra = listOfNotNull(
            response.startDate?.let { "start" to it },
            response.endDate?.let { "end" to it },
        ).toMap()
        // Map plus lets an entry in extra replace a clock entry with the same key.
        return DeviceResult("PROGRAM_EXPIRED", clock + extra)
    }

    /**
     * Values here are shared by every PlaylistViewModel instance in the process.
     */
    companion object {
        /** Set while a reset command is being processed; the paired flag is then not written. */
        private var isResetCommandProcessing = false
    }
}
