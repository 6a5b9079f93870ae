/*
 * Picks which folder item to show next by mixing three kinds of item defined by a ScheduleSource.
 * Normal items have no frequency and no display limit and rotate in nth order. Frequency items are
 * slipped in once enough normal items have played since their last showing. Limit items are spaced
 * across their display window on a time cadence. peekNextItem chooses without recording;
 * recordDisplay then appends to the shared history and moves the normal rotation or the limit
 * target forward. Both take a day key first, and a new key wipes all state.
 */
package com.zentero.player.presentation.playlist.limit

import com.zentero.player.domain.entity.FolderItemEntity

class ItemPool {

    /**
     * Id and nth of the last recorded normal item, so the rotation can find its place again after
     * the item list changes.
     */
    data class Anchor(val id: String?, val nth: Int)

    /**
     * For a normal pick, nextNormalIndex is the picked index plus one; a special pick carries the
     * current index unchanged.
     */
    data class Resolved(
        val item: FolderItemEntity,
        val advanceNormalIndex: Boolean,
        val nextNormalIndex: Int
    )

    /**
     * Ids in the order they were recorded today; a null id is stored as "", so all null-id items
     * share one key here and in limitNextTarget.
     */
    private val displayHistory = mutableListOf<String>()
    private var normalItemIndex: Int = 0
    private var normalAnchor: Anchor? = null
    /**
     * Earliest time, by item id, at which each limit item may show again.
     */
    private val limitNextTarget = mutableMapOf<String, Long>()
    private var currentDay: String? = null

    fun day(): String? = currentDay

    /** Snapshot copy of the per-item limit targets. */
    fun limitTargets(): Map<String, Long> = limitNextTarget.toMap()

    fun peekNextItem(
        validItems: List<FolderItemEntity>,
        source: ScheduleSource,
        day: String,
        now: Long
    ): FolderItemEntity? {
        checkAndResetDaily(day)
        return resolveNextItem(validItems, source, now)?.item
    }

    fun recordDisplay(
        item: FolderItemEntity,
        validItems: List<FolderItemEntity>,
        source: ScheduleSource,
        day: String,
        now: Long
    ) {
        checkAndResetDaily(day)

        displayHistory.add(item.id ?: "")

        val limit = source.displayLimit(item)
        val hasFrequency = source.frequency(item) > 0
        // Frequency takes priority: an item with both a frequency and a limit is treated as a
        // frequency item and gets no target.
        if (limit > 0 && !hasFrequency) {
            advanceLimitTarget(item, source, now)
        } else if (!hasFrequency) {
            val normal = sortByNth(normalItems(validItems, source))
            val matchedIndex = normal.indexOfFirst { it.id == item.id }
            if (matchedIndex >= 0) {
                normalItemIndex = matchedIndex + 1
                normalAnchor = Anchor(item.id, item.nth ?: 0)
            }
        }
    }

    /**
     * Restarts the normal rotation only; history and limit targets are kept.
     */
    fun resetForNewSceneCycle() {
        normalItemIndex = 0
        normalAnchor = null
    }

    private fun checkAndResetDaily(day: String) {
        if (currentDay != day) {
            displayHistory.clear()
            normalItemIndex = 0
            normalAnchor = null
            limitNextTarget.clear()
            currentDay = day
        }
    }

    private fun resolveNextItem(
        validItems: List<FolderItemEntity>,
        source: ScheduleSource,
        now: Long
    ): Resolved? {
        val normal = normalItems(validItems, source)
        // With no normal items nothing is offered, even if frequency or limit items exist.
        if (normal.isEmpty()) return null

        if (displayHistory.isNotEmpty()) {
            resolveSpecialItem(validItems, source, now, lastPlayedType(validItems, source))?.let { return it }
        }

        val sortedNormal = sortByNth(normal)
        // The anchor wins over the stored index; the index wraps to 0 when the list has shrunk
        // below it.
        val idx = anchoredIndex(sortedNormal) ?: normalItemIndex.let {
            if (it >= sortedNormal.size) 0 else it
        }
        val item = sortedNormal.getOrNull(idx) ?: return null
        return Resolved(item, advanceNormalIndex = true, nextNormalIndex = idx + 1)
    }

    private fun resolveSpecialItem(
        validItems: List<FolderItemEntity>,
        source: ScheduleSource,
        now: Long,
        lastPlayedType: LastPlayedType?
    ): Resolved? {
        // No special item is placed straight after a limit item, so the next pick falls through to
        // the normal rotation.
        if (lastPlayedType is LastPlayedType.Limit) return null

        val candidates = validItems.filter { item ->
            val frequency = source.frequency(item)
            frequency > 0 &&
                (lastPlayedType !is LastPlayedType.Frequency || frequency == lastPlayedType.value) &&
                isFrequencyEligible(item, validItems, source)
        }
        val sorted = sortByNth(candidates)
        sorted.firstOrNull()?.let { return Resolved(it, advanceNormalIndex = false, nextNormalIndex = normalItemIndex) }

        // lastPlayedType is null when the last recorded id is no longer among validItems.
        if (lastPlayedType == null || lastPlayedType is LastPlayedType.Normal) {
            val limitCandidates = validItems.filter { item ->
                source.frequency(item) <= 0 &&
                    source.displayLimit(item) > 0 &&
                    isLimitEligible(item, source, now)
            }
            val limitSorted = sortByNth(limitCandidates)
            limitSorted.firstOrNull()?.let { return Resolved(it, advanceNormalIndex = false, nextNormalIndex = normalItemIndex) }
        }

        return null
    }

    private fun isFrequencyEligible(
        item: FolderItemEntity,
        validItems: List<FolderItemEntity>,
        source: ScheduleSource
    ): Boolean {
        val freq = source.frequency(item)
        if (freq <= 0) return false
        val lastIdx = displayHistory.lastIndexOf(item.id ?: "")
        val sinceIndex = if (lastIdx == -1) 0 else lastIdx + 1
        // Example: freq 3, never shown, history [N1, N2, N3] of normal items gives a count of 3,
        // so the item is eligible.
        return countNormalItemsSince(sinceIndex, validItems, source) >= freq
    }

    private fun countNormalItemsSince(
        fromIndex: Int,
        validItems: List<FolderItemEntity>,
        source: ScheduleSource
    ): Int {
        var count = 0
        for (i in fromIndex until displayHistory.size) {
            val itemId = displayHistory[i]
            val histItem = validItems.find { (it.id ?: "") == itemId } ?: continue
            // History entries whose item is gone or is itself special are not counted.
            if (source.frequency(histItem) <= 0 && source.displayLimit(histItem) <= 0) count++
        }
        return count
    }

    private fun isLimitEligible(
        item: FolderItemEntity,
        source: ScheduleSource,
        now: Long
    ): Boolean {
        if (source.displayLimit(item) <= 0) return false
        val window = source.displayWindow(item) ?: return false
        if (now > window.second) return false
        // The first check seeds the target with the window start, so even a peek stores a target
        // and the item is due as soon as its window opens.
        val target = getOrInitTarget(item, window.first)
        return now >= target
    }

    private fun advanceLimitTarget(item: FolderItemEntity, source: ScheduleSource, now: Long) {
        val window = source.displayWindow(item) ?: return
        val interval = LimitContentMath.intervalMillis(
            windowStart = window.first,
            windowEnd = window.second,
            limitValue = source.displayLimit(item),
            itemDurationMs = source.durationMs(item)
        ) ?: return
        val prev = getOrInitTarget(item, window.first)
        // Example: window 0 to 3,600,000 ms, limit 4 and duration 30,000 give an interval of
        // 900,000; with the target at 0 and now at 100,000, the next target is 1,000,000.
        limitNextTarget[item.id ?: ""] = LimitContentMath.advanceTarget(prev, now, interval)
    }

    private fun getOrInitTarget(item: FolderItemEntity, windowStart: Long): Long {
        val key = item.id ?: ""
        return limitNextTarget.getOrPut(key) { windowStart }
    }

    private fun lastPlayedType(
        validItems: List<FolderItemEntity>,
        source: ScheduleSource
    ): LastPlayedType? {
        val last = displayHistory.lastOrNull() ?: return null
        val item = validItems.find { (it.id ?: "") == last } ?: return null
        val freq = source.frequency(item)
        val isLimit = source.displayLimit(item) > 0
        return when {
            freq > 0 -> LastPlayedType.Frequency(freq)
            isLimit -> LastPlayedType.Limit
            else -> LastPlayedType.Normal
        }
    }

    /**
     * Index following the anchor item; if the anchor is gone, the first item
     * with a greater nth. Out-of-range results wrap to 0. Null without anchor.
     */
    private fun anchoredIndex(sortedNormal: List<FolderItemEntity>): Int? {
        val anchor = normalAnchor ?: return null
        val matchById = sortedNormal.indexOfFirst { it.id == anchor.id }
        val nextIdx = if (matchById >= 0) matchById + 1
        else sortedNormal.indexOfFirst { (it.nth ?: 0) > anchor.nth }
        // A missing anchor with no larger nth yields -1, which also wraps to 0.
        return if (nextIdx >= 0 && nextIdx < sortedNormal.size) nextIdx else 0
    }

    private fun normalItems(
        validItems: List<FolderItemEntity>,
        source: ScheduleSource
    ): List<FolderItemEntity> = validItems.filter { source.frequency(it) <= 0 && source.displayLimit(it) <= 0 }

    private fun sortByNth(items: List<FolderItemEntity>): List<FolderItemEntity> =
        items.sortedBy { it.nth ?: 0 }

    /**
     * Kind of the most recently recorded item, with frequency checked before limit to match
     * recordDisplay.
     */
    sealed class LastPlayedType {
        object Normal : LastPlayedType()
        object Limit : LastPlayedType()
        data class Frequency(val value: Int) : LastPlayedType()
    }
}
