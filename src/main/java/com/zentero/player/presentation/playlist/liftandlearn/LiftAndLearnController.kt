/*
 * Tracks per-tag axis readings from hub reports to decide which configured tags are being lifted,
 * and publishes those tags with their on-disk local media as a LiftAndLearnState. A report enters
 * through handleLiftAndLearn, goes through getActiveTags, processTagItem and evalLiftAndLearnAxis,
 * and is then passed to the timer helpers. All of these update maps keyed by tag mac and the
 * ordered currentActiveTags list. When the active list differs from the last emitted tags,
 * postCurrentActiveItems either resets to idle or looks up media in a coroutine. A delayed
 * timeout, re-armed on every report, emits an idle state once reports stop arriving.
 */
package com.zentero.player.presentation.playlist.liftandlearn

import com.zentero.player.common.Constants
import com.zentero.player.common.LocalResource
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.isArrayListEquals
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.state.LiftAndLearnState
import com.zentero.player.common.state.UpdateSettingsState
import com.zentero.player.data.dto.BeaconPropertiesItem
import com.zentero.player.data.dto.HubReportDto
import com.zentero.player.data.dto.TagItem
import com.zentero.player.domain.entity.LiftAndLearnAxis
import com.zentero.player.domain.usecase.local.roomdb.localmedia.GetLocalMediasUseCase
import com.zentero.player.presentation.MainViewModel

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Owner of the lift-and-learn detection state.
 *
 * It depends only on a [CoroutineScope] and a `GetLocalMediasUseCase`, and publishes
 * the current lift-and-learn state through a [StateFlow].
 */
class LiftAndLearnController(
    private val scope: CoroutineScope,
    private val getLocalMediasUseCase: GetLocalMediasUseCase
) {

    /**
     * Starts as null, so the equality check in handleLiftAndLearn treats the first report as a
     * change.
     */
    private val _liftAndLearnState = MutableStateFlow<LiftAndLearnState?>(null)
    val liftAndLearnState: StateFlow<LiftAndLearnState?> = _liftAndLearnState.asStateFlow()

    // --- Lift-and-learn detection state (framework-free) ---------------------
    private val currentAxisValues: HashMap<String, LiftAndLearnAxis> = hashMapOf()
    /**
     * Insertion order matters: identifyLastActiveTags treats the tail of this list as the most
     * recently lifted tags.
     */
    private var currentActiveTags: MutableList<TagItem> = mutableListOf()
    /**
     * Counts consecutive reports without a lift for each active tag; it is reset to 0 on a lift.
     */
    private val currentIdleTimeValues: HashMap<String, Int> = hashMapOf()

    /**
     * A tag's first reading has no stored axis, so it returns here and only seeds the stored
     * values; lifts are detected from the second report on. A null stored component falls back to
     * the new value, giving a difference of 0.
     */
    private fun evalLiftAndLearnAxis(tagItem: TagItem, valX: Int, valY: Int, valZ: Int) {
        val lastAxis = currentAxisValues[tagItem.mac ?: ""]
        lastAxis ?: return
        val hasLiftedX = Math.abs((lastAxis.x ?: valX) - valX) >= Constants.LIFT_AND_LEARN_THRESHOLD
        val hasLiftedY = Math.abs((lastAxis.y ?: valY) - valY) >= Constants.LIFT_AND_LEARN_THRESHOLD
        val hasLiftedZ = Math.abs((lastAxis.z ?: valZ) - valZ) >= Constants.LIFT_AND_LEARN_THRESHOLD
        // Must run before handleTagIdleTimeout, which reads the counter this call has just
        // updated.
        updateIdleTimers(tagItem, hasLiftedX, hasLiftedY, hasLiftedZ)
        handleTagIdleTimeout(tagItem, hasLiftedX, hasLiftedY, hasLiftedZ)
    }

    // Time of the last detected lift, per tag mac.
    private var currentIdleDateValues: HashMap<String, Long> = hashMapOf()

    /**
     * Integer division truncates the elapsed time, so 3900 ms gives 3 and is kept, while 4500 ms
     * gives 4 and expires. Removal from the active list matches macs by case-insensitive
     * substring.
     */
    private fun cleanExpiredIdleTags() {
        val tagsToClean = currentIdleDateValues.filter {
            ((System.currentTimeMillis() - it.value) / 1000) > 3L
        }

        tagsToClean.keys.forEach { expiredMac ->
            currentIdleDateValues.remove(expiredMac)
            currentIdleTimeValues.remove(expiredMac)
            currentActiveTags =
                currentActiveTags.filter { it.mac?.contains(expiredMac, true) == false }
                    .toMutableList()
        }
    }

    /**
     * Only items whose mac appears, ignoring case, inside some hubDeviceTags entry are processed.
     * A null mac becomes "", which every entry contains.
     */
    private fun getActiveTags(data: HubReportDto): MutableList<TagItem> {
        data.items?.forEach { tagItem ->
            if (tagItem != null) {
                val filteredCategories = UpdateSettingsState.hubDeviceTags
                    .filter { category -> category.contains(tagItem.mac ?: "", ignoreCase = true)
                }
                if (filteredCategories.isNotEmpty()) {
                    processTagItem(tagItem)
                }
            }
        }
        cleanExpiredIdleTags()
        // distinctBy keeps the first occurrence of each mac, so a tag that is lifted again keeps
        // its earlier position. The returned list is the same object as currentActiveTags.
        currentActiveTags = currentActiveTags.distinctBy { tagItem -> tagItem.mac }.toMutableList()
        return currentActiveTags
    }

    // Reads the x, y and z values from the beacon property of type 3.
    private fun processTagItem(tagItem: TagItem){
        // Evaluation happens only when index 2 holds a non-null value. With fewer than three
        // values nothing is evaluated or stored, and a null at index 0 or 1 leaves that axis at 0.
        val axisProperty: BeaconPropertiesItem? = tagItem.beaconProperties?.find { it?.type == 3 }
        var valX = 0
        var valY = 0
        var valZ = 0
        axisProperty?.values?.forEachIndexed { index, value ->
            if (value != null) {
                when(index) {
                    0 -> valX = value
                    1 -> valY = value
                    2 -> valZ = value
                }
                if (index == 2){
                    evalLiftAndLearnAxis(tagItem, valX, valY, valZ)
                    // Stored after evaluation so the next report is compared with this one.
                    currentAxisValues[tagItem.mac ?: ""] = LiftAndLearnAxis(valX, valY, valZ)
                }
            }
        }
    }

    /**
     * A lift on any axis stamps the time and resets the counter. Otherwise the counter grows only
     * for tags already in the active list.
     */
    private fun updateIdleTimers(tagItem: TagItem, hasLiftedX: Boolean, hasLiftedY: Boolean, hasLiftedZ: Boolean) {
        if (hasLiftedX || hasLiftedY || hasLiftedZ) {  // Lift and Learn has worked for x or y or z
            currentIdleDateValues[tagItem.mac ?: ""] = System.currentTimeMillis() // set current time
            currentIdleTimeValues[tagItem.mac ?: ""] = 0  // reset the counter
        } else  { // Lift and Learn is not working for x, y or z
            if (currentActiveTags.none {it.mac == tagItem.mac  }) return // return if this tag is not active
            val idleTime = (currentIdleTimeValues[tagItem.mac ?: ""] ?: 0) + 1 // increase the counter if not so
            currentIdleTimeValues[tagItem.mac ?: ""] = idleTime
        }
    }
    /**
     * A counter above 6 means the seventh straight report without a lift, which drops the tag. The
     * serial-activation check keeps it while the last lift is at most 1 s old. With no stamped
     * time, the 0L default gives a large gap, so the tag is not kept.
     */
    private fun handleTagIdleTimeout( tagItem: TagItem, hasLiftedX: Boolean, hasLiftedY: Boolean, hasLiftedZ: Boolean ) {
        val timerValue = currentIdleTimeValues[tagItem.mac ?: ""] ?: 0

        if (timerValue > 6) {

            val shouldSkipRemoval =
                MainViewModel.CURRENT_SERIAL_ACTIVATION == "true" &&
                        ((System.currentTimeMillis() - (currentIdleDateValues[tagItem.mac ?: ""] ?: 0L)) / 1000) <= 1L
            if (shouldSkipRemoval) return

            currentIdleDateValues.remove(tagItem.mac ?: "")
            currentIdleTimeValues.remove(tagItem.mac ?: "")

            currentActiveTags = currentActiveTags.filter {
                it.mac?.contains(tagItem.mac ?: "", true) == false
            }.toMutableList()

        } else if (hasLiftedX || hasLiftedY || hasLiftedZ) {
            // The tag is appended on every lift, so duplicates occur; getActiveTags removes them
            // afterwards.
            currentActiveTags.add(tagItem)
        }
    }

    // Takes the last two distinct active tags; if only one remains, adds the first other tag found.
    private fun identifyLastActiveTags( activeTags: MutableList<TagItem>): MutableList<TagItem> {
        // It takes the last two active tag items
        val lastItems = activeTags.takeLast(2).distinctBy { tagItem -> tagItem.mac }.toMutableList()
        // add a second, different tag
        if (lastItems.size == 1) {
            // Example: active [A, B, B] gives last two [B, B], deduplicated to [B]; the scan then
            // adds A, giving [B, A]. With only [A] active, no other mac exists and the result
            // stays [A].
            var isSecondElementAdded = false
            activeTags.forEach {
                if( !isSecondElementAdded && lastItems.isNotEmpty()) {
                    if ((lastItems.find { t -> t.mac?.contains(it.mac ?: "", true) == false } != null)) {
                        lastItems.add(it)
                        isSecondElementAdded = true
                    }
                }
            }
        }
        return lastItems
    }

    /**
     * With no active tags everything is reset to idle; otherwise at most two tags go to the media
     * lookup.
     */
    private fun postCurrentActiveItems(activeTags: MutableList<TagItem>) {
        if (activeTags.isEmpty()) {
            clearLiftAndLearnIdleState()
            return
        }
        val lastItems = identifyLastActiveTags(activeTags)
        fetchAndEmitLiftAndLearnState(lastItems)
    }

    private fun clearLiftAndLearnIdleState() {
        currentIdleDateValues.clear()
        currentIdleTimeValues.clear()
        currentActiveTags.clear()
        // The maps are cleared at once, but the emission happens later in the coroutine.
        scope.launch {
            _liftAndLearnState.emit(
                LiftAndLearnState(
                    activeTagItems = arrayListOf(),
                    tagMediaList = arrayListOf(),
                    needToBack = true,
                )
            )
        }
    }

    private fun fetchAndEmitLiftAndLearnState(activeTags: MutableList<TagItem>) {
        scope.launch {
            // The use case runs on each call, so media is re-read from storage for every changed
            // report.
            when (val mediaResource = getLocalMediasUseCase()) {
                is LocalResource.Error -> {
                    createLog("PlaylistViewModel") { "GetLocalMedia error : ${mediaResource.message}" }
                }

                is LocalResource.Success -> {
                    // Keeps media whose uuid contains the tag's mac, ignoring case, and whose path
                    // exists. Results are grouped in tag order, and media matching both tags
                    // appears twice.
                    val activeMedias = activeTags.flatMapTo(ArrayList()) { tagItem ->
                        mediaResource.data?.filter { it.uuid?.contains(other = tagItem.mac ?: "", ignoreCase = true) == true && it.path?.let { path -> File(path).exists() } == true } ?: listOf()
                    }

                    if (activeMedias.isNotEmpty()) {
                        _liftAndLearnState.emit(
                            LiftAndLearnState(
                                activeTagItems = activeTags,
                                tagMediaList = activeMedias,
                            )
                        )
                    } else if (LiftAndLearnState.currentlyShowingItemsMacList.isNotEmpty()) {
                        // With no media found, it reverts to idle only if something is showing;
                        // otherwise nothing is emitted.
                        clearLiftAndLearnIdleState()
                    }
                }
            }
        }
    }

    // Processes a hub report and schedules the idle timeout.
    fun handleLiftAndLearn(response: HubReportDto): Any {
        return try {
            // Cancels the pending timeout so it fires only after a full idle period with no
            // reports.
            LiftAndLearnState.LL_ACTIVE_HANDLER.removeCallbacksAndMessages(null)
            val activeTags = getActiveTags(response)
            // The emitted activeTagItems holds at most two tags, so with three or more active tags
            // this check never matches and a lookup runs on every report.
            if (liftAndLearnState.value?.activeTagItems?.let { isArrayListEquals(it, activeTags) } != true) {
                postCurrentActiveItems(activeTags)
            }
            // The result of this call becomes the method's return value.
            LiftAndLearnState.LL_ACTIVE_HANDLER.postDelayed(
                { onLiftAndLearnTimeout() },
                Constants.LIFT_AND_LEARN_IDLE_TIMEOUT
            )
        } catch (e: java.lang.Exception) {
            // The exception is logged and swallowed; any map updates already made for this report
            // remain.
            createLog("lift_and_learn") { e.toDetailedLogString() }
            Unit
        }
    }

    /**
     * Resets and emits only while items are showing; otherwise the state is left untouched.
     */
    private fun onLiftAndLearnTimeout() {
        if (LiftAndLearnState.currentlyShowingItemsMacList.isNotEmpty()) {
            currentIdleDateValues.clear()
            currentIdleTimeValues.clear()
            currentActiveTags.clear()
            scope.launch {
                _liftAndLearnState.emit(
                    LiftAndLearnState(
                        activeTagItems = emptyList(),
                        tagMediaList = emptyList(),
                        needToBack = true,
                    )
                )
            }
        }
    }

    /** Processes a hub report; same as [handleLiftAndLearn]. */
    fun handleLiftAndLearnSerially(response: HubReportDto) {
        // The result of handleLiftAndLearn is discarded.
        handleLiftAndLearn(response)
    }

    /** Cancels the pending timeout, clears the detection state and emits an idle state if items are showing. */
    fun closeLiftAndLearn() {
        // Unlike the timeout, this clears the state even when nothing is showing.
        LiftAndLearnState.LL_ACTIVE_HANDLER.removeCallbacksAndMessages(null)
        currentIdleDateValues.clear()
        currentIdleTimeValues.clear()
        currentActiveTags.clear()
        if (LiftAndLearnState.currentlyShowingItemsMacList.isNotEmpty()) {
            scope.launch {
                _liftAndLearnState.emit(
                    LiftAndLearnState(
                        activeTagItems = emptyList(),
                        tagMediaList = emptyList(),
                        needToBack = true,
                    )
                )
            }
        }
    }
}
