/*
 * Builds the player's program state from locally stored media and scenes, and separately stores a
 * new partner base URL. suspendGetCurrentFolder reads the media list, then the scenes, has
 * populateProgramItems fill the layout and schedule lists, and has processSingleScene fill one
 * combined scene list. It then keeps only playable, schedule-enabled scenes, one per program,
 * before emitProgramState publishes the result. The two volatile fields pair a run with the latest
 * new program request, so only that request's run clears the pending flag.
 */
package com.zentero.player.presentation.playlist

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zentero.player.common.Constants
import com.zentero.player.common.LocalResource
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.extractBaseUrl
import com.zentero.player.common.extensions.isValidPartnerBaseUrl
import com.zentero.player.common.extensions.setCurrentTimeZone
import com.zentero.player.common.extensions.toMillisecond
import com.zentero.player.domain.entity.FolderEntity
import com.zentero.player.domain.entity.FolderItemEntity
import com.zentero.player.domain.entity.LayoutEntity
import com.zentero.player.domain.entity.ProgramEntities
import com.zentero.player.domain.entity.ScenesItemEntity
import com.zentero.player.domain.usecase.local.datastore.PutStringUseCase
import com.zentero.player.domain.usecase.local.roomdb.localmedia.GetLocalMediasUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.GetScenesUseCase
import com.zentero.player.presentation.playlist.mqtt.MqttCommandCoordinator
import com.zentero.player.presentation.playlist.state.ProgramState
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Both state flows come in from outside, so whoever supplies them sees every emission made here.
 */
class PlaylistViewModel(
    private val putStringUseCase: PutStringUseCase,
    private val getScenesUseCase: GetScenesUseCase,
    private val getLocalMediasUseCase: GetLocalMediasUseCase,
    private val application: Application,
    private val ioDispatcher: CoroutineDispatcher,
    private val _programState: MutableStateFlow<ProgramState?>,
    private val _warningState: MutableStateFlow<Boolean>
) : ViewModel(), MqttCommandCoordinator.Delegate {

    // Generation number of the latest new program request
    @Volatile private var newProgramGeneration = 0

    // Stays true until the state of the requested generation has been emitted
    @Volatile private var newProgramNotYetShown = false

    /**
     * The generation argument is compared with newProgramGeneration at the end to decide whether
     * this run may clear newProgramNotYetShown.
     */
    suspend fun suspendGetCurrentFolder(
        needToIncrement: Boolean,
        needToUpdate: Boolean,
        generation: Int
    ) {
        val caller = "PlaylistViewModel"
        // Keys are positions in the final playable order, starting at 0, and each value is a scene
        // carrying only its own program's layouts.
        val localFolderMap = hashMapOf<Int, ScenesItemEntity>()
        val layoutItemList = arrayListOf<LayoutEntity>()
        val collectionScheduleList = arrayListOf<FolderEntity>()
        val folderItemSchedule = arrayListOf<FolderItemEntity>()
        // Handed to processSingleScene for each scene.
        val alarmMgr = application.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // get local medias
        val localMediaResourceList =
            when (val result = getLocalMediasUseCase.invoke()) {
                is LocalResource.Success -> {
                    result.data
                }

                is LocalResource.Error -> {
                    createLog(caller, true) {
                        "showMediaResourceListInSnackBar: " +
                            "Error: ${result.message ?: "No message"}"
                    }
                    // A media error ends the run without emitting any program state, unlike a
                    // scenes error below.
                    return
                }

                else ->
                    return
            }

        // A null media list becomes an empty list of file names.
        val localMedias =
            localMediaResourceList?.map { localMediaResource -> localMediaResource.fileName } ?: emptyList()

        // get scenes
        var programEntities = when (val result = getScenesUseCase.invoke()) {
            is LocalResource.Success<ProgramEntities> -> {
                // Null scene data becomes four empty lists, so the rest of the method still runs
                // on an empty program.
                result.data ?: ProgramEntities(
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList()
                )
            }

            is LocalResource.Error -> {
                createLog(caller, true) { "getCurrentFolder: ${result.message ?: "No message"}" }

                // Copies the current state and changes only the message, or builds a new state if
                // there is none. The fresh nanoTime timestamp keeps the value unequal to the
                // previous one, so the StateFlow emits it even when the message repeats.
                _programState.emit(
                    _programState.value?.copy(
                        message = result.message,
                        activationTimestamp = System.nanoTime()
                    ) ?: ProgramState(
                        message = result.message,
                        activationTimestamp = System.nanoTime()
                    )
                )

                return
            }

            else ->
                return
        }

        // Set warning state boolean value.
        if (programEntities.folderItemEntity.isEmpty()) {
            // Only an empty folder item list sets the warning to false; otherwise the warning
            // keeps its value.
            _warningState.emit(false)
        }

        withContext(ioDispatcher) {
            createLog(caller) { "suspendGetCurrentFolder: ${programEntities.scenesItemEntity.size} scenes" }
        }

        // Fills folderItemSchedule, collectionScheduleList and layoutItemList in place; the
        // filters below read layoutItemList.
        populateProgramItems(
            programEntities = programEntities,
            resultData = localMediaResourceList,
            currentProgramItems = localMedias,
            currentItems = folderItemSchedule,
            currentFolders = collectionScheduleList,
            currentLayout = layoutItemList,
        )

        val allScenesItemsSorted = ArrayList<ScenesItemEntity>()
        // Timestamps are parsed with the default locale and the device's current time zone.
        val timeZoneCorrectedTimeFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                .setCurrentTimeZone()

        programEntities.scenesItemEntity.forEach { folder ->
            processSingleScene(folder, timeZoneCorrectedTimeFormat, alarmMgr, allScenesItemsSorted)
        }

        // A scene with a zero duration is only playable when it loops
        val playableScenes = allScenesItemsSorted.filter { scene ->
            val duration = scene.duration
            // A null duration is kept. A zero duration is kept only with a loop count above zero,
            // so loopCount 2 keeps it and a null or 0 loop count drops it.
            duration == null || toMillisecond(duration) != 0L || (scene.loopCount ?: 0) > 0
        }

        // Keep scenes with at least one item that is not disabled by its schedule
        val filteredPlayableScenes = playableScenes.filter { scene ->
            layoutItemList.filter { item -> item.programId == scene.programId }
                .any { program ->
                    program.sections.any { section ->
                        section.items.any { item ->
                            val scheduleStatus = item.schedule?.general?.status ?: true
                            // A missing schedule or status counts as enabled.
                            scheduleStatus
                        }
                    }
                }
        }

        // Sorting before distinctBy keeps the earliest activeFrom for each programId. Two scenes
        // of program 5 starting at 10:00 and 08:00 leave only the 08:00 one.
        val uniquePlayableScenes =
            filteredPlayableScenes.sortedBy { it.activeFrom }
                .distinctBy { it.programId }

        uniquePlayableScenes.forEachIndexed { index, scenesItemEntity ->
            val indexLayouts =
                layoutItemList.filter { item -> item.programId == scenesItemEntity.programId }
            localFolderMap[index] = scenesItemEntity.copy(layouts = indexLayouts)
        }

        // A cancelled run emits nothing and leaves newProgramNotYetShown unchanged.
        if (!coroutineContext.isActive) return

        // Receives the full combined scene list as well as the filtered, indexed map.
        emitProgramState(
            allScenesItemsSorted,
            localFolderMap,
            programEntities,
            needToIncrement,
            needToUpdate
        )

        // Only clear the flag when no newer program request arrived in the meantime
        if (generation == newProgramGeneration) {
            // A run for generation 3 that finishes after a request raised the generation to 4
            // leaves the flag true until the run for 4 finishes.
            newProgramNotYetShown = false
        }
    }

    /**
     * Reduces the URL to its base, checks it, and when it differs from the current value updates
     * the shared constant and persists it.
     */
    fun updatePartnerBaseUrl(url: String) {
        val extracted = url.extractBaseUrl()

        if (!extracted.isValidPartnerBaseUrl()) {
            createLog("PlaylistViewModel") {
                "updatePartnerBaseUrl: REJECTED (invalid format): extracted=$extracted, original=$url"
            }

            // A rejected URL leaves both the in-memory and the stored value as they were.
            return
        }

        // An unchanged base URL causes no log and no write.
        if (Constants.PARTNER_BASE_URL != extracted) {
            createLog("PlaylistViewModel") {
                "updatePartnerBaseUrl: STORING new partner base url: $extracted"
            }

            // The in-memory value changes at once, while the stored copy is written later in
            // viewModelScope and is not written if that scope is cancelled first.
            Constants.PARTNER_BASE_URL = extracted

            viewModelScope.launch {
                putStringUseCase.invoke("partner_base_url_key", extracted)
            }
        }
    }

}
