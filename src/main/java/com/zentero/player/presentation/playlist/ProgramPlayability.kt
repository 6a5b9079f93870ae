package com.zentero.player.presentation.playlist

import com.zentero.player.common.result.DeviceResult
import com.zentero.player.common.result.DeviceResultParams
import com.zentero.player.domain.entity.FolderItemEntity
import com.zentero.player.domain.entity.ProgramEntities
import com.zentero.player.domain.entity.SceneItemDayEntity
import com.zentero.player.domain.entity.ScenesItemEntity
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Deterministic decision logic for whether a program is playable right now.
 *
 * It holds no state and does not read the wall clock: the caller passes `now`.
 *
 * The impure parts (file existence, per-item playability) are passed in as callbacks.
 * Returns null when the program is evaluated to be playable, or a
 * [DeviceResult] (code + extra fields) describing why it is not.
 */
object ProgramPlayability {

    enum class SceneState { ACTIVE, NOT_STARTED, EXPIRED, OFF_NOW }

    fun evaluate(
        program: ProgramEntities,
        localFiles: Set<String>,
        now: Date,
        timeZone: TimeZone,
        parseSceneDate: (String) -> Date?,
        dayWindowEdge: (String) -> Date?,
        sceneDurationMs: (String) -> Long,
        isItemPlayable: (FolderItemEntity) -> Boolean,
    ): DeviceResult? {
        // Every result starts from these clock fields, so each code reports the time it was judged
        // at.
        val base = DeviceResultParams.clock(now, timeZone)

        // Scenes with a zero duration and no loop are skipped; if none remain nothing can play.
        val candidateScenes = program.scenesItemEntity.filter { scene ->
            val duration = scene.duration
            // A scene is dropped only when it has a duration that parses to exactly 0 ms and no
            // positive loopCount; a null duration always keeps it.
            duration == null || sceneDurationMs(duration) != 0L || (scene.loopCount ?: 0) > 0
        }
        // A program with scenes but no folder items is reported the same as one with no scenes.
        if (candidateScenes.isEmpty() || program.folderItemEntity.isEmpty()) {
            return DeviceResult("PROGRAM_EMPTY", base)
        }

        val states = candidateScenes.map { it to sceneState(it, now, timeZone, parseSceneDate, dayWindowEdge) }
        val activeScenes = states.filter { it.second == SceneState.ACTIVE }.map { it.first }
        val sceneCounts = mapOf(
            "scene_count" to candidateScenes.size,
            "not_started" to states.count { it.second == SceneState.NOT_STARTED },
            "expired" to states.count { it.second == SceneState.EXPIRED },
            "off_now" to states.count { it.second == SceneState.OFF_NOW },
        )
        // The earliest start among not-yet-started scenes, reported as next_start.
        val nextStarts = states
            .filter { it.second == SceneState.NOT_STARTED }
            .mapNotNull { it.first.startDate?.let(parseSceneDate) }
        // Not-started scenes whose startDate fails to parse are left out; if none remain,
        // next_start is omitted.
        val earliestNextStart = nextStarts.minByOrNull { it.time }

        val nextStartField = if (earliestNextStart != null) {
            val iso = DeviceResultParams.isoTimeOrNull(earliestNextStart, timeZone)
            // next_start is added only when the date can be formatted; otherwise the field is
            // silently absent.
            if (iso != null) mapOf("next_start" to iso) else emptyMap()
        } else {
            emptyMap()
        }

        if (activeScenes.isEmpty()) {
            // Precedence is not_started, then off_now, then expired. For example, 2 expired and 1
            // not-started scene gives SCENES_NOT_STARTED.
            val code = when {
                sceneCounts.getValue("not_started") > 0 -> "SCENES_NOT_STARTED"
                sceneCounts.getValue("off_now") > 0 -> "SCENES_OFF_NOW"
                else -> "SCENES_EXPIRED"
            }
            return DeviceResult(code, base + sceneCounts + nextStartField)
        }

        // Folders belonging to active scenes.
        val activeProgramIds = activeScenes.map { it.programId }
        // Folders are matched to active scenes by programId; folders without a folderEntityId can
        // never contribute items.
        val activeFolderIds = program.folders
            .filter { folder -> activeProgramIds.any { it == folder.programId } }
            .mapNotNull { it.folderEntityId }
            .toSet()

        // Only an explicit general status of false excludes an item; a missing schedule or status
        // counts as on.
        val itemsNow = program.folderItemEntity.filter { item ->
            item.folderEntityId in activeFolderIds &&
                item.duration != 0 &&
                item.schedule?.general?.status != false
        }
        if (itemsNow.isEmpty()) {
            return DeviceResult("ITEMS_NOT_PLAYABLE_NOW", base + sceneCounts + mapOf("item_count" to 0) + nextStartField)
        }

        // Only items whose file is on disk (or that stream from a URL) are candidates.
        val present = itemsNow.filter { it.type == "url" || it.url in localFiles }

        // Playable as soon as any present item passes the playability check.
        if (present.any(isItemPlayable)) return null

        // Nothing is on disk here, so missing_count and item_count are both the full itemsNow
        // size.
        if (present.isEmpty()) {
            // Only the last path segment is reported, e.g. "media/intro.mp4" gives "intro.mp4".
            val firstFile = itemsNow.firstOrNull()?.url?.substringAfterLast('/')
            val extra = buildMap<String, Any> {
                put("missing_count", itemsNow.size)
                put("item_count", itemsNow.size)
                if (firstFile != null) put("first_file", firstFile)
            }
            return DeviceResult("FILES_MISSING", base + sceneCounts + extra)
        }

        // Files are present but none passed isItemPlayable; item_count counts present items only.
        return DeviceResult("ITEMS_NOT_PLAYABLE_NOW", base + sceneCounts + mapOf("item_count" to present.size) + nextStartField)
    }

    /** A scene is on air when inside its playdate window AND its weekday slot is enabled. */
    fun sceneState(
        scene: ScenesItemEntity,
        now: Date,
        timeZone: TimeZone,
        parseSceneDate: (String) -> Date?,
        dayWindowEdge: (String) -> Date?,
    ): SceneState {
        // A scene without a schedule is active regardless of its start and end dates.
        val schedule = scene.schedule ?: return SceneState.ACTIVE
        return try {
            val begins = scene.startDate?.let(parseSceneDate)
            val ends = scene.endDate?.let(parseSceneDate)
            if (!isInWindow(begins, ends, now)) {
                // Being outside the window but not before a parsed start, including an unparseable
                // start, counts as EXPIRED.
                if (begins != null && now.before(begins)) SceneState.NOT_STARTED else SceneState.EXPIRED
            } else {
                val cal = Calendar.getInstance(timeZone).apply { time = now }
                val daySlot = when (cal.get(Calendar.DAY_OF_WEEK)) {
                    Calendar.SUNDAY -> schedule.sunday
                    Calendar.MONDAY -> schedule.monday
                    Calendar.TUESDAY -> schedule.tuesday
                    Calendar.WEDNESDAY -> schedule.wednesday
                    Calendar.THURSDAY -> schedule.thursday
                    Calendar.FRIDAY -> schedule.friday
                    else -> schedule.saturday
                }
                if (isDayOpen(daySlot, now, dayWindowEdge)) SceneState.ACTIVE else SceneState.OFF_NOW
            }
        } catch (e: Exception) {
            // Unparseable schedule → fall back to "on" rather than blanking the program.
            SceneState.ACTIVE
        }
    }

    /** A day without a status counts as open; otherwise it must be on AND inside its open..close window. */
    fun isDayOpen(
        day: SceneItemDayEntity?,
        now: Date,
        dayWindowEdge: (String) -> Date?,
    ): Boolean {
        val dayStatus = day?.status
        // Null status means open and false means closed; past this line, day is non-null and
        // status is true.
        if (dayStatus == null || !dayStatus) return dayStatus == null
        val openStart = day.startDate?.let(dayWindowEdge)
        val openEnd = day.endDate?.let(dayWindowEdge)
        // An edge that fails to parse leaves that side of the day window open.
        return isInWindow(openStart, openEnd, now)
    }
}

/** now within [begins, ends); an absent bound is open on that side. */
fun isInWindow(begins: Date?, ends: Date?, now: Date): Boolean {
    return when {
        // The window is half-open: with bounds 09:00 and 17:00, 17:00 itself is outside.
        begins != null && ends != null -> !now.before(begins) && now.before(ends)
        ends != null -> now.before(ends)
        begins != null -> !now.before(begins)
        else -> true
    }
}
