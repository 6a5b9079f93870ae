/*
 * A ViewModel that drives playlist playback. It publishes the current program and a warning flag
 * through two MutableStateFlows, and it wipes the stored partner session. emitProgramState either
 * builds a fresh ProgramState or copies the last one, then moves it to the next scene or back to
 * the first. dropWaitingProgram stops a pending program in a set order: the alarm first, then its
 * job, then the saved record. The @Volatile fields are read and written from both main-thread and
 * ioDispatcher coroutines, and the companion fields are shared by every instance.
 */
package com.zentero.player.presentation.playlist

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zentero.player.common.extensions.createLog
import com.zentero.player.data.receiver.ProgramEndScheduleReceiver
import com.zentero.player.domain.entity.ProgramEntities
import com.zentero.player.domain.entity.ScenesItemEntity
import com.zentero.player.domain.service.WebDataCleaner
import com.zentero.player.domain.usecase.local.datastore.GetStringUseCase
import com.zentero.player.domain.usecase.local.datastore.PutStringUseCase
import com.zentero.player.domain.usecase.local.datastore.RemoveKeyUseCase
import com.zentero.player.presentation.playlist.adapter.ScreenPartitionVH
import com.zentero.player.presentation.playlist.mqtt.MqttCommandCoordinator
import com.zentero.player.presentation.playlist.state.ProgramState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

class PlaylistViewModel(
    private val putStringUseCase: PutStringUseCase,
    private val getStringUseCase: GetStringUseCase,
    private val webDataCleaner: WebDataCleaner,
    private val removeKeyUseCase: RemoveKeyUseCase,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel(), MqttCommandCoordinator.Delegate {
    /**
     * Read in dropWaitingProgram, which cancels this job and waits for it before clearing the
     * waiting record.
     */
    @Volatile
    private var currentProgramJob: Job? = null
    /**
     * A null or blank value makes ensureBayiCodeLoaded reload the code from storage, and
     * clearIddaaSessionData resets it to null.
     */
    private var currentBayiCode: String? = null
    @Volatile
    private var currentPlayingTileId: String? = null
    /**
     * While this is false, clearSmartScreenTilePlayingState returns at once, so repeated calls do
     * nothing.
     */
    @Volatile
    private var isSmartScreenTilePlaying = false
    private val _programState = MutableStateFlow<ProgramState?>(null)
    private val _warningState = MutableStateFlow(false)
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Removes every stored partner key and then resets the shared companion fields, so oneTimeSave
     * is true again for the next login. Stored web data is cleared last.
     */
    private suspend fun clearIddaaSessionData() {
        removeKeyUseCase("partner_access_token")
        removeKeyUseCase("partner_refresh_token")
        removeKeyUseCase("partner_token_expires_at")
        removeKeyUseCase("partner_login_retailer_id")
        removeKeyUseCase("partner_login_password")
        removeKeyUseCase("partner_channel_user")
        removeKeyUseCase("partner_bayi_code")
        // Senkron alanları sıfırla
        lastSavedIddaaRetailerId = null
        lastSavedIddaaPassword = null
        oneTimeSave = true
        currentBayiCode = null

        // A static flag on the view holder class, so the change is seen by every holder at once.
        ScreenPartitionVH.IS_PARTNER_LOGGED_IN = false

        webDataCleaner.clearAll()
    }

    /**
     * The flags are reset at once, on the calling thread, so later reads see the tile as stopped.
     * The stored key is blanked later, on ioDispatcher.
     */
    private fun clearSmartScreenTilePlayingState() {
        if (!isSmartScreenTilePlaying) return
        isSmartScreenTilePlaying = false
        currentPlayingTileId = null

        viewModelScope.launch(ioDispatcher) {
            // A new tile may have started before this coroutine ran; keep its key then
            if (isSmartScreenTilePlaying) return@launch
            try {
                // The key is set to an empty string rather than removed.
                putStringUseCase("smart_screen_host_program_key", "")
            } catch (e: Exception) {
                createLog("PlaylistViewModel", true) {
                    "clearSmartScreenTilePlayingState error: ${e.message}"
                }
            }
        }
    }

    /**
     * Order matters: the alarm is cancelled first so it cannot start the program again, and the
     * record is cleared only after the old job has ended.
     */
    private suspend fun dropWaitingProgram() {
        // Alarm kaldır
        getAlarmManager().cancel(getStartReceiverIntent())

        // Job varsa cancel + join
        val job = currentProgramJob
        if (job != null) {
            job.cancel()
            // NonCancellable lets the wait for the old job finish even if the calling coroutine is
            // cancelled meanwhile.
            withContext(NonCancellable) { job.join() }
        }

        // Bekleyen program kaydını temizle
        putStringUseCase("waiting_program", "")
    }

    private suspend fun emitProgramState(
        scenes: List<ScenesItemEntity>,
        currentScenes: HashMap<Int, ScenesItemEntity>,
        programEntities: ProgramEntities,
        needToIncrement: Boolean,
        needToUpdate: Boolean
    ) {
        // The warning flag is true only when scenes is non-empty. In that case the end-of-program
        // schedule flag is also set to false.
        if (scenes.isEmpty()) {
            _warningState.emit(false)
        } else {
            _warningState.emit(true)
            ProgramEndScheduleReceiver.programEndScheduleState.postValue(false)
        }

        // The existing state is reused when there is one, so its handler and other fields carry
        // over. A new Handler is made only for the first emission.
        val programState = _programState.value?.copy(
            programEntity = programEntities,
            rawList = currentScenes.values.toList()
        ) ?: ProgramState(
            programEntity = programEntities,
            rawList = currentScenes.values.toList(),
            handler = Handler(Looper.getMainLooper())
        )

        // Example: currentIx 2 with 3 scenes gives (2+1)%3 = 0, so playback wraps to the first
        // scene. The emission runs in a launched coroutine, so this method returns before it
        // happens.
        if (programState.currentIx != null && needToIncrement) {
            viewModelScope.launch {
                val newIx = (programState.currentIx + 1) % currentScenes.size
                val next = currentScenes[newIx]

                val updated = programState.copy(
                    currentScene = next,
                    currentIx = newIx,
                    currentMedia = null,
                    needToUpdateCurrentIx = needToUpdate,
                    ts = System.nanoTime()
                )
                _programState.emit(updated)
            }
            return
        }

        // With no current index, or no increment requested, playback restarts at key 0. A fresh
        // nanoTime ts makes each emission unequal to the previous one, so the StateFlow does not
        // drop it as a duplicate.
        val updated = programState.copy(
            currentScene = currentScenes[0],
            currentIx = 0,
            needToUpdateCurrentIx = needToUpdate,
            ts = System.nanoTime()
        )
        _programState.emit(updated)
    }

    /**
     * The code is looked up in order: the cached field, then the stored partner_bayi_code, then
     * the stored channel-user JSON. A code found in the JSON is cached and saved. The literal text
     * "null" counts as absent, and any error is only logged, leaving the field unset.
     */
    private suspend fun ensureBayiCodeLoaded() {
        if (!currentBayiCode.isNullOrBlank()) return

        try {
            val storedCode = getStringUseCase("partner_bayi_code").first()
            if (!storedCode.isNullOrBlank()) {
                currentBayiCode = storedCode
                return
            }

            val storedChannelUser = getStringUseCase("partner_channel_user").first()
            if (storedChannelUser.isNullOrBlank() || storedChannelUser == "null") return

            val cleaned = cleanJsonString(storedChannelUser)
            val extractedCode = tryExtractBayiCode(cleaned)
            if (extractedCode.isNullOrBlank()) return

            currentBayiCode = extractedCode
            putStringUseCase("partner_bayi_code", extractedCode)
        } catch (e: Exception) {
            createLog("PlaylistViewModel", true) {
                "ensureBayiCodeLoaded error: ${e.message}"
            }
        }
    }

    /**
     * These fields are shared by all instances and outlive any single ViewModel within the
     * process.
     */
    companion object {
        private var lastSavedIddaaPassword: String? = null
        private var lastSavedIddaaRetailerId: String? = null
        private var oneTimeSave = true
    }
}
