/*
 * Drives scene playback on the playlist screen. It filters a scene's sections by date, fills one
 * of two stacked RecyclerViews, and swaps them once the new one reports ready. handleNextFolder is
 * the entry point: it either lets the visible partitions continue or runs a UI transition, and
 * then handleNextScene restarts socket listening and arms the scene timer. When that timer fires
 * on a master or standalone device, sendOrGetNextScene picks or broadcasts the next scene; a slave
 * advances only through socket messages. Jobs, pending RecyclerView references and sync
 * bookkeeping live in the companion object, so every copy of the state shares them.
 */
package com.zentero.player.presentation.playlist.state

import android.os.Handler
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.gson.Gson
import com.zentero.player.OctopusApp
import com.zentero.player.common.PlaybackState
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.exactDurationMs
import com.zentero.player.common.extensions.isInDateBetweenSelection
import com.zentero.player.common.extensions.isWsStateJSONValid
import com.zentero.player.common.extensions.makeGone
import com.zentero.player.common.extensions.makeVisible
import com.zentero.player.common.extensions.setCurrentTimeZone
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.extensions.toMillisecond
import com.zentero.player.common.state.WsState
import com.zentero.player.data.api.SlaveUDPClient
import com.zentero.player.domain.entity.FolderEntity
import com.zentero.player.domain.entity.ProgramEntities
import com.zentero.player.domain.entity.ScenesItemEntity
import com.zentero.player.presentation.playlist.PlaylistFragment
import com.zentero.player.presentation.playlist.PlaylistViewModel
import com.zentero.player.presentation.playlist.adapter.FoldersAdapter
import com.zentero.player.presentation.playlist.adapter.ScreenPartitionScaler
import com.zentero.player.presentation.playlist.adapter.ScreenPartitionVH
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.collectLatest

/**
 * All fields are fixed except needToUpdate, which handleNextFolder sets back to true after reading
 * it. The handler reference is shared by copies, and all its pending callbacks are removed at each
 * scene start.
 */
data class ProgramState(
    private val success: ProgramEntities? = null,
    private val error: String? = null,
    val currentItem: ScenesItemEntity? = null,
    val currentScenes: List<ScenesItemEntity>? = null,
    val currentIx: Int? = null,
    var needToUpdate: Boolean = true,
    val handler: Handler? = null,
    private val version: Long = System.nanoTime(), // Force state emission even with identical data
) {
    /**
     * Returns one list per date-valid section, holding the durations of that section's items that
     * are playable right now. Items are in nth order, with a missing nth sorted as 0. The day of
     * week comes from the configured time zone, so the playability check uses local days.
     */
    private fun playableItemDurations(
        viewModel: PlaylistViewModel,
        currScene: ScenesItemEntity
    ): List<List<Long>> {
        val tzId = OctopusApp.currentTimeZoneId
        val calendar = Calendar.getInstance(TimeZone.getTimeZone(tzId.id))
        val currentDay = calendar[Calendar.DAY_OF_WEEK]
        val dateFormat = setCurrentTimeZone(
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
        )
        return prepareItems(currScene).map { section ->
            section.items.sortedBy { it.nth ?: 0 }
                .filter { item ->
                    viewModel.isItemCurrentlyPlayable(item, dateFormat, currentDay)
                }.map { it.exactDurationMs }
        }
    }

    /**
     * Restarts listening to socket messages and schedules the move to the next scene
     * once the current scene's duration has elapsed.
     */
    private fun handleNextScene(
        viewModel: PlaylistViewModel,
        lifecycleOwner: LifecycleOwner,
        currScene: ScenesItemEntity,
        foldersRv: RecyclerView
    ) {
        // Cancels every job from the previous scene, including the socket collector, so only one
        // collector runs at a time.
        jobList.forEach {
            try {
                it.cancel()
            } catch (e: Exception) {
                "ProgramState".createLog {
                    e.toDetailedLogString()
                }
            }
        }
        jobList.clear()
        // A null token removes every pending callback and message, including a timer armed for the
        // previous scene.
        handler?.removeCallbacksAndMessages(null)

        jobList.add(lifecycleOwner.lifecycleScope.launch {
            SlaveUDPClient.mSocketMessageState.collectLatest { state ->
                handleSocketMessage(state, viewModel)
            }
        })
        /**
         * ilgili scene icindeki bir subda max item durations listesi olusturuyoruz
         * en yuksek ms degerindeki listeden total ms duration hesapliyoruz
         */
        val totalItemDuration = playableItemDurations(viewModel, currScene).maxOfOrNull { durationList ->
            durationList.sumOf { it }
        } ?: 0L

        val durationStr = currScene.duration?.takeIf { it.isNotEmpty() }?.let {
            it.toMillisecond()
        } ?: 0L
        // Example: sections with durations [4000, 6000] and [3000] sum to 10000 and 3000, so
        // totalItemDuration is 10000. SceneDuration combines it with the parsed duration text (0
        // when null or empty), the manual flag and loopCount.
        val sceneDurationMs = SceneDuration.resolveSceneDurationMs(currScene.manuallySetDuration, currScene.loopCount, durationStr, totalItemDuration)

        // Only master and standalone roles arm a timer. A slave keeps the scene until a scene
        // message arrives through handleSocketMessage.
        if (PlaylistFragment.playbackRole.isMaster || PlaylistFragment.playbackRole.isStandalone) {
            handler?.postDelayed({
                // Partitions on the target list are told of the deadline before the next scene is
                // requested.
                markSceneDeadlineReached(foldersRv)
                sendOrGetNextScene(viewModel)
            }, sceneDurationMs)
        }
    }

    /**
     * Picks the orientation for a grid with a span count of 2.
     */
    private fun prepareNewLayoutManager(scene: ScenesItemEntity): StaggeredGridLayoutManager {
        val sectionName = scene.layout.firstOrNull()?.name ?: ""

        /**
         * eski orneklerde(phone, tablet...) isVertical tanimi yoktu
         * o olmadiginda direkt null donurdu, buranin sol(default)a gitmesi icin
         * isVertical basariyla false dondugu takdirde false yapmaya calisiyoruz
         * degilse varsayilanlari kullan
         */
        val layout = scene.layout.firstOrNull()
        val stackedVertically = ScreenPartitionScaler.isStackedVertically(layout?.sections ?: emptyList())

        // Example: with a null result, a section name of "landscape_bottom", "portrait" or an
        // empty name gives VERTICAL, while "landscape_left" gives HORIZONTAL. A non-null result
        // overrides the name entirely.
        val orientation = if (stackedVertically != null)
            if (stackedVertically) StaggeredGridLayoutManager.VERTICAL
            else StaggeredGridLayoutManager.HORIZONTAL
        else if (!sectionName.contains("landscape") || sectionName.contains("landscape_bottom"))
            StaggeredGridLayoutManager.VERTICAL
        else
            StaggeredGridLayoutManager.HORIZONTAL

        return StaggeredGridLayoutManager(2, orientation)
    }

    /**
     * Only sections of the scene's first layout are considered, and no layout yields an empty
     * list. A section with both dates is kept only if isInDateBetweenSelection accepts them; a
     * section missing either date is always kept. A date string that does not match the pattern
     * makes SimpleDateFormat.parse throw, and that exception reaches the caller.
     */
    private fun prepareItems(scene: ScenesItemEntity): List<FolderEntity> {
        val sdf = setCurrentTimeZone(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault()))
        val safeList = mutableListOf<FolderEntity>()

        scene.layout.firstOrNull()?.sections?.forEach { folder ->
            val startDateParsed = folder.startDate?.let { sdf.parse(it) }
            val endDateParsed  = folder.endDate?.let { sdf.parse(it) }

            if (startDateParsed != null && endDateParsed != null) {
                if (isInDateBetweenSelection(startDate = startDateParsed, endDate = endDateParsed)) {
                    safeList.add(folder)
                }
                // bir scenede olabilen bircok dahili subda yaninda start-end date varsa
                // bunu tanimliyoruz, null'sa relevant saniyoruz
            } else {
                safeList.add(folder)
            }
        }

        return safeList
    }


    /**
     * siradaki scene durumuna baliyoruz
     * player -> hemen oynatmaya basliyor veya devam ediyor
     * player secondary -> siradakinin content'ini hazirliyor
     * iki player'dan biri siradakileri okutmaya basladigi bir sira ile birlikte digerini gizliyoruz
     * bir bakima siradakilerin oynamasi icin alanlari rezerve ediyoruz
     */
    fun handleNextFolder(params: HandleNextFolderParams) {
        // Every failure below, including date parse errors from prepareItems, is logged instead of
        // propagating to the fragment.
        try {
            params.dialog.dismiss()
            // With no current scene, the primary list is emptied and no timer is armed.
            val currSceneItem = currentItem ?: run {
                params.primaryAdapter.submitList(null)
                return
            }
            // Whichever list is visible is the one that may already be showing this scene.
            val destinationRv =
                if (params.foldersRv.isVisible) params.foldersRv
                else params.foldersRvOld

            // Continuing is allowed only when all three hold: the state was marked as not needing
            // an update, the first scene is already consumed, and the visible list holds the same
            // scene index and items.
            val isCurSceneShowing = !needToUpdate && !PlaybackState.isFirstScene

                    && isShowingScene(destinationRv, currentIx ?: 0, currSceneItem)

            // Reset right after reading, so a repeated call on this same instance rebuilds the
            // scene instead of continuing it.
            needToUpdate = true
            // The chosen list receives the later deadline notification. It is the visible list
            // when continuing, and otherwise foldersRv, which the transition fills.
            val direction = if (isCurSceneShowing) {
                continueScene(destinationRv)
                destinationRv
            } else {
                performUiTransition(params, currSceneItem)
                params.foldersRv
            }
            // Loop counters are reset before the timer starts, on either path.
            resetLoopSizes()
            handleNextScene(params.viewModel, params.lifecycleOwner, currSceneItem, direction)
        } catch (e: Exception) {
            "ProgramState".createLog(true) {
                e.toDetailedLogString()
            }
        }
    }

    /**
     * Fills foldersRv with the new scene while foldersRvOld stays on top, then hands the swap over
     * to a coroutine.
     */
    private fun performUiTransition(params: HandleNextFolderParams, currSceneItem: ScenesItemEntity) {
        try {
            // If the previous swap is still waiting, it is finished at once: the pending new list
            // is shown and revealed, and the pending old list is hidden with its players released.
            // This happens before that job is cancelled.
            if (folderJob?.isActive == true) {
                pendingTransitionRv?.apply {
                    bringToFront()
                    makeVisible()
                    (adapter as? FoldersAdapter)?.onSceneRevealed(this)
                }
                pendingTransitionRvOld?.apply {
                    makeGone()
                    cleanExoPlayers(this)
                }
            }
            pendingTransitionRv = null
            pendingTransitionRvOld = null
            folderJob?.cancel()
        } catch (e: Exception) {
            "ProgramState".createLog(true) {
                "Error when cancel job -> ${e.message}"
            }
        }
        val indexToSend = currentIx ?: 0
        // Timed item advances and syncs on the outgoing list stop before it is covered or hidden.
        cancelPendingAdvancements(params.foldersRvOld)

        val listToSubmit = prepareItems(currSceneItem)
        // On the first scene, or when no section passes the date filter, there is nothing to
        // cover. In that case foldersRv is shown directly and the transition state is cleared.
        val hasTransition = !PlaybackState.isFirstScene && listToSubmit.isNotEmpty()
        if (hasTransition) {
            // The old list stays in front, hiding foldersRv while its partitions load.
            params.foldersRvOld.bringToFront()
            params.foldersRv.makeVisible()
            params.primaryAdapter.prepareForSceneTransition(listToSubmit.size)
        } else {
            params.foldersRv.makeVisible()
            params.primaryAdapter.clearSceneTransitionState()
        }
        // The layout manager is set before the list is submitted, so the new items lay out with
        // this scene's orientation.
        params.foldersRv.layoutManager = prepareNewLayoutManager(currSceneItem)
        params.primaryAdapter.submitList(listToSubmit, indexToSend) { }
        startFolderTransitionJob(params)
    }

    /**
     * Stores both lists as pending, so a following performUiTransition can finish this swap while
     * the job is still running.
     */
    private fun startFolderTransitionJob(params: HandleNextFolderParams) {
        pendingTransitionRv = params.foldersRv
        pendingTransitionRvOld = params.foldersRvOld
        folderJob = params.lifecycleOwner.lifecycleScope.launch {
            try {
                // Waits at most 1000 ms for readiness; the first scene skips the wait.
                if (!PlaybackState.isFirstScene) awaitSceneReady(params.primaryAdapter)
                cleanExoPlayers(params.foldersRvOld)
                stopWebViewVideoAndReset(params.foldersRvOld)
                params.foldersRv.bringToFront()
                params.foldersRv.makeVisible()
                params.foldersRvOld.makeGone()
                params.primaryAdapter.onSceneRevealed(params.foldersRv)
                params.secondaryAdapter.submitList(null)
            } finally {
                // Cleared on cancellation too, so a later transition does not touch the lists of a
                // finished swap.
                pendingTransitionRv = null
                pendingTransitionRvOld = null
            }
        }
    }

    /**
     * Suspends until the adapter's scene-ready callback fires or 1000 ms pass. A timeout returns
     * normally, so the swap goes ahead either way.
     */
    private suspend fun awaitSceneReady(adapter: FoldersAdapter) {
        withTimeoutOrNull(1000) {
            suspendCancellableCoroutine<Unit> { cont ->
                adapter.doOnSceneReady {
                    // Checking isActive keeps a late or repeated callback from resuming a
                    // continuation that has already completed or been cancelled.
                    if (cont.isActive) cont.resume(Unit)
                }
            }
        }
    }

    private fun stopWebViewVideoAndReset(rv: RecyclerView) {
        // Only child views currently attached to rv are visited, and view holders of other types
        // are skipped.
        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i) ?: continue
            val vh = rv.getChildViewHolder(child)
            (vh as? ScreenPartitionVH)?.stopWebViewVideoAndReset()
        }
    }

    private fun cancelPendingAdvancements(rv: RecyclerView) {
        // Both the pending item advancement and the sync are cancelled for each attached
        // partition.
        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i) ?: continue
            val vh = rv.getChildViewHolder(child)
            if (vh is ScreenPartitionVH) {
                vh.cancelPendingItemAdvancement()
                vh.cancelSync()
            }
        }
    }

    private fun cleanExoPlayers(rv: RecyclerView) {
        // Releases each attached partition's players through cleanup.
        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i) ?: continue
            val vh = rv.getChildViewHolder(child)
            (vh as? ScreenPartitionVH)?.cleanup()
        }
    }

    /**
     * Notifies the visible partitions that the scene's deadline was reached.
     * Called from the scene timer.
     */
    private fun markSceneDeadlineReached(rv: RecyclerView) {
        // Only partitions currently attached to rv are notified.
        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i) ?: continue
            (rv.getChildViewHolder(child) as? ScreenPartitionVH)?.onSceneDeadlineReached()
        }
    }

    private fun resetLoopSizes() {
        // Keys stay in the map; only their values become -1.
        FoldersAdapter.loopSizeMap.forEach { (key, _) ->
            FoldersAdapter.loopSizeMap[key] = -1
        }
    }

    /**
     * Lets each attached partition carry on with the same scene instead of being rebuilt.
     */
    private fun continueScene(rv: RecyclerView) {
        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i) ?: continue
            (rv.getChildViewHolder(child) as? ScreenPartitionVH)?.onSceneContinued()
        }
    }

    private fun isShowingScene(
        rv: RecyclerView,
        sceneIx: Int,
        scene: ScenesItemEntity
    ): Boolean {
        // Returns false when the list is hidden or its adapter is not a FoldersAdapter. Otherwise
        // SceneContinuation compares the adapter's list and scene index against the expected index
        // and the freshly date-filtered sections.
        val adapter = rv.adapter as? FoldersAdapter ?: return false
        if (rv.visibility == View.VISIBLE) {
            return SceneContinuation.isShowing(
                onScreen = adapter.currentList,
                sceneIxOnScreen = adapter.currentSceneIx,
                sceneIx = sceneIx,
                expected = prepareItems(scene)
            )
        }
        return false
    }

    /**
     * Removes pending callbacks from every stored handler, but drops only the entry keyed by time
     * from the map.
     */
    private fun clearWaitingSyncHandlers(time: String) {
        if (waitingSyncHandlers.isNotEmpty()) {
            for (waitingSyncHandler in waitingSyncHandlers) {
                waitingSyncHandler.value.removeCallbacksAndMessages(null)
            }
            waitingSyncHandlers.remove(time)
        }
    }

    private fun handleSocketMessage(message: String, viewModel: PlaylistViewModel) {
        // Standalone devices ignore socket traffic, and empty or invalid JSON is dropped before
        // parsing.
        if (PlaylistFragment.playbackRole.isStandalone) return
        if (message.isEmpty() || !isWsStateJSONValid(message)) {
            return
        }
        try {
            val state = Gson().fromJson(message, WsState::class.java)
            // Stored handlers are cleared for every valid message, whatever its kind.
            clearWaitingSyncHandlers(state.time.toString())
            if (state.isScene == true && PlaylistFragment.playbackRole.isSlave) {
                val syncTime = state.time ?: 0L
                // Example: two scene messages arrive in a row, both with time 42. The first emits
                // its scene and records 42; the second is skipped. A time of 0 or null is never
                // treated as a duplicate.
                val isDuplicate = syncTime > 0L && lastHandledSceneSyncTime == syncTime
                if (syncTime > 0L) lastHandledSceneSyncTime = syncTime
                if (!isDuplicate) {
                    // A missing scene index falls back to 0.
                    viewModel.emitSceneByIndex(state.scene ?: 0)
                    PlaybackState.consumeFirstScene()
                }
            }
        } catch (e: Exception) {
            "ProgramState".createLog {
                e.toDetailedLogString()
            }
        }
    }

    /**
     * Returns the launched Job, or null when currentScenes is null. Any earlier sceneJob is
     * cancelled first, so only the latest request runs.
     */
    private fun sendOrGetNextScene(
        viewModel: PlaylistViewModel,
        isNotFirstScene: Boolean = true
    ) = currentScenes?.let { availableScenes ->
        sceneJob?.cancel()
        sceneJob = viewModel.viewModelScope.launch {
            if (!isActive) return@launch

            if (PlaylistFragment.playbackRole.isMaster) {
                // On the first scene, the master resends the current index instead of advancing.
                val ix = if (isNotFirstScene)
                    viewModel.getNextPlayableSceneIndex(
                        FoldersAdapter.currentSceneIx, availableScenes, true
                    )
                else FoldersAdapter.currentSceneIx
                if (!isActive) return@launch

                // The message is built from the chosen index, the current time and a true flag.
                // The same index is emitted locally only when advancing.
                val ws = WsState(ix, 0, 0, System.currentTimeMillis(), true)
                val json = Gson().toJson(ws)
                viewModel.masterSlaveHandler.sendMessage(json)
                if (isNotFirstScene) {
                    ix?.let { viewModel.emitSceneByIndex(it) }
                }
            }

            // A standalone device asks the view model for the current folder instead of
            // broadcasting.
            if (PlaylistFragment.playbackRole.isStandalone && isNotFirstScene) {
                viewModel.getCurrentFolder()
            }

            if (!isActive) return@launch

            // The first-scene flag is consumed only after a real advance, and only if the job was
            // not cancelled along the way.
            if (isNotFirstScene) {
                PlaybackState.consumeFirstScene()
            }
        }
    }

    /**
     * Companion members are static, so they are shared by every ProgramState copy and outlive each
     * emitted state.
     */
    companion object {
        private var folderJob: Job? = null
        private var sceneJob: Job? = null
        private val jobList = mutableListOf<Job>()

        /**
         * Keyed by a time string; within this class, only clearWaitingSyncHandlers reads it.
         */
        private var waitingSyncHandlers = HashMap<String, Handler>()

        // Time of the last scene sync message handled, to skip duplicates
        private var lastHandledSceneSyncTime = 0L

        // Pending transition state — finished directly if the previous transition job is still running
        private var pendingTransitionRv: RecyclerView? = null
        private var pendingTransitionRvOld: RecyclerView? = null

        /**
         * Lets outside code set or clear the pending lists that performUiTransition finishes.
         */
        fun setPendingTransitionRv(rv: RecyclerView?) { pendingTransitionRv = rv }
        fun setPendingTransitionRvOld(rv: RecyclerView?) { pendingTransitionRvOld = rv }
    }
}
