/*
 * Turns server DTOs, stored schedule entities and device state into the domain entities, text
 * commands and byte messages that the rest of the player sends or stores. The weekly schedule has
 * several outputs. createSchedulingCommands picks today and the next enabled day and returns
 * SETSCHEDULEOP strings, with an optional trailing TOF. createSchedulingCommandsForRootDevices
 * returns plain per-day entries, and generateScheduleMessagesFromStrings returns one checksummed
 * byte message per day. PowerScheduleEntity.toScheduleEntity runs the other way, folding
 * per-weekday on/off entry lists into the day1..day7 fields those builders read.
 * getProgramEntities flattens scenes into linked scene, layout, section and item lists, and the
 * rest covers the heartbeat, settings mapping and small helpers.
 */
package com.zentero.player.common.extensions

import android.content.Context
import android.os.Build
import android.os.Environment
import com.zentero.player.OctopusApp
import com.zentero.player.common.GlobalLogging
import com.zentero.player.common.RootUtil
import com.zentero.player.common.handler.powerschedule.PhilipsSicpClock
import com.zentero.player.common.validation.WebUrlPolicy
import com.zentero.player.data.api.OctopusMqtt
import com.zentero.player.data.dto.AnalyticEventResponse
import com.zentero.player.data.dto.Day
import com.zentero.player.data.dto.Event
import com.zentero.player.data.dto.FolderItem
import com.zentero.player.data.dto.GetSettingsResponse
import com.zentero.player.data.dto.HeartBeatCpu
import com.zentero.player.data.dto.HeartBeatData
import com.zentero.player.data.dto.HeartBeatDevice
import com.zentero.player.data.dto.HeartBeatDisplay
import com.zentero.player.data.dto.HeartBeatNetwork
import com.zentero.player.data.dto.HeartBeatOctopus
import com.zentero.player.data.dto.HeartBeatStatus
import com.zentero.player.data.dto.HeartBeatStorage
import com.zentero.player.data.dto.HeartBeatTag
import com.zentero.player.data.dto.HeartBeatUnplayable
import com.zentero.player.data.dto.Payload
import com.zentero.player.data.dto.ScenesItem
import com.zentero.player.data.dto.ScheduleFolderItem
import com.zentero.player.data.dto.ScheduleSceneItem
import com.zentero.player.domain.entity.AdvancedEntity
import com.zentero.player.domain.entity.AnalyticEventEntity
import com.zentero.player.domain.entity.DataEntity
import com.zentero.player.domain.entity.DayEntity
import com.zentero.player.domain.entity.FolderEntity
import com.zentero.player.domain.entity.FolderItemEntity
import com.zentero.player.domain.entity.FolderItemSchedule
import com.zentero.player.domain.entity.LayoutEntity
import com.zentero.player.domain.entity.LogParams
import com.zentero.player.domain.entity.MetaEntity
import com.zentero.player.domain.entity.PositionAndSizeEntity
import com.zentero.player.domain.entity.PositionEntity
import com.zentero.player.domain.entity.PowerScheduleEntity
import com.zentero.player.domain.entity.PowerScheduleEntry
import com.zentero.player.domain.entity.ProgramEntities
import com.zentero.player.domain.entity.RatioEntity
import com.zentero.player.domain.entity.SceneItemDayEntity
import com.zentero.player.domain.entity.SceneItemScheduleEntity
import com.zentero.player.domain.entity.ScenesItemEntity
import com.zentero.player.domain.entity.ScheduleDayEntity
import com.zentero.player.domain.entity.ScheduleEntity
import com.zentero.player.domain.entity.SettingEntity
import com.zentero.player.domain.entity.isValidNetwork
import com.zentero.player.presentation.MainViewModel
import com.zentero.player.presentation.playlist.adapter.VideoPlaybackHealth
import com.braveria.liftandlearn.domain.entity.LLContentEntity
import com.braveria.liftandlearn.domain.entity.LLFullContentEntity
import com.braveria.liftandlearn.domain.entity.LLHalfContentEntity
import com.braveria.liftandlearn.domain.entity.LLSettingsEntity
import com.braveria.liftandlearn.domain.entity.LLTagsItemEntity
import com.braveria.liftandlearn.domain.entity.LiftAndLearnEntity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlin.experimental.xor

/**
 * Parses a string like "HH:mm" and returns Pair(hour, minute).
 * - If input is null: returns (23, 59) for an end time, otherwise (0, 0).
 * - If input is not a valid time: returns (0, 0).
 */
fun parseClockPL(clockStr: String?, isEnd: Boolean): Pair<Int, Int> {
    // A missing start time means midnight and a missing end time means the last minute of the day,
    // so (null, isEnd = true) gives (23, 59) and (null, false) gives (0, 0).
    if (clockStr == null) return if (isEnd) Pair(23, 59) else Pair(0, 0)

    val parts = clockStr.split(":")
    // Only the first two colon-separated parts are read, so "08:30:15" gives (8, 30) and "7:5"
    // gives (7, 5). A missing or non-numeric part becomes null here and falls to the (0, 0)
    // branch.
    val hour = parts.getOrNull(0)?.trim()?.toIntOrNull()
    val minute = parts.getOrNull(1)?.trim()?.toIntOrNull()

    // Both parts must parse and lie in range, so "24:00" and "12:60" each give (0, 0) rather than
    // being clamped.
    return if (hour != null && minute != null &&
        hour in 0..23 && minute in 0..59
    ) {
        Pair(hour, minute)
    } else {
        Pair(0, 0)
    }
}

/**
 * Extension function to create scheduling commands from ScheduleEntity.
 *
 * Processes the schedule data and generates a list of commands to send to the display device
 * for turning on/off the screen based on the configured schedule.
 *
 * @return List of string commands for scheduling operations, empty list if an error occurs
 */
fun ScheduleEntity.createSchedulingCommands(): List<String> =
    try {
        // The statuses are read once here and written back unchanged by the copy below; only the
        // on/off times are transformed.
        val day1Status1 = day1Status
        val day2Status1 = day2Status
        val day3Status1 = day3Status
        val day4Status1 = day4Status
        val day5Status1 = day5Status
        val day6Status1 = day6Status
        val day7Status1 = day7Status
        // Each on/off value is reduced to an "HH:mm" string, and a null stays null. toClockString
        // lets a ParseException escape on an unparseable value, which lands in the catch at the
        // end and makes the whole result an empty list.
        val day1On1 = day1On.toClockString()
        val day1Off1 = day1Off.toClockString()
        val day2On1 = day2On.toClockString()
        val day2Off1 = day2Off.toClockString()
        val day3On1 = day3On.toClockString()
        val day3Off1 = day3Off.toClockString()
        val day4On1 = day4On.toClockString()
        val day4Off1 = day4Off.toClockString()
        val day5On1 = day5On.toClockString()
        val day5Off1 = day5Off.toClockString()
        val day6On1 = day6On.toClockString()
        val day6Off1 = day6Off.toClockString()
        val day7On1 = day7On.toClockString()
        val day7Off1 = day7Off.toClockString()
        // updatedSchedule holds the HH:mm times used to build command text. The raw ISO-like
        // values stay on the receiver and are read later through getRawOnTime/getRawOffTime for
        // validation and the TOF decision.
        val updatedSchedule = copy(
            day1On = day1On1,
            day1Off = day1Off1,
            day1Status = day1Status1,
            day2On = day2On1,
            day2Off = day2Off1,
            day2Status = day2Status1,
            day3On = day3On1,
            day3Off = day3Off1,
            day3Status = day3Status1,
            day4On = day4On1,
            day4Off = day4Off1,
            day4Status = day4Status1,
            day5On = day5On1,
            day5Off = day5Off1,
            day5Status = day5Status1,
            day6On = day6On1,
            day6Off = day6Off1,
            day6Status = day6Status1,
            day7On = day7On1,
            day7Off = day7Off1,
            day7Status = day7Status1
        )

        // Get current day of week in the app's time zone
        val appTimeZone =
            java.util.TimeZone.getTimeZone(com.zentero.player.OctopusApp.currentTimeZoneId.id)
        // The weekday comes from the app's configured zone, not the OS zone, so near midnight the
        // two can disagree about which day is today.
        val calendar1 = Calendar.getInstance(appTimeZone)
        calendar1.time = Date()
        val currentCalendarDay = calendar1[Calendar.DAY_OF_WEEK]
        // The result is Monday-based, so day1 is treated as Monday and day7 as Sunday; on a Sunday
        // (Calendar.SUNDAY) dayIndex is 6.
        val dayIndex = calendarDayToIndex(currentCalendarDay)

        // Build day schedules; missing on/off times fall back to the default clock values.
        val defaultPlanToday = "SETSCHEDULEOP 1_0_00:00_0_00:00_0000000_No source"
        val defaultPlanTomorrow = "SETSCHEDULEOP 2_0_00:00_0_00:00_0000000_No source"
        // These clock values replace a day's on/off time only where the converted field is null,
        // which happens exactly where the stored time was null.
        val defaultClock = "1970-01-01T00:01:00.000".toClockString()
        val defaultClockClose = "1970-01-01T23:59:00.000".toClockString()
        // The result has seven entries in day1..day7 order, so it can be indexed directly by
        // dayIndex.
        val daySchedules = updatedSchedule.getDayScheduleInfoList(defaultClock, defaultClockClose)

        val schedulingCommandList = mutableListOf<String>()

        // ---- Today's plan ----
        val today = daySchedules[dayIndex]
        // The receiver's raw times are passed alongside the converted entry because the TOF check
        // needs full date-time strings, not HH:mm.
        addTodayPlan(today, getRawOnTime(dayIndex), getRawOffTime(dayIndex), schedulingCommandList, defaultPlanToday)

        // ---- Tomorrow's plan ----
        addTomorrowPlan(daySchedules, dayIndex, schedulingCommandList, defaultPlanTomorrow)

        // ---- Reorder TOF to end ----
        if (schedulingCommandList.contains("TOF")) {
            schedulingCommandList.remove("TOF")
            schedulingCommandList.add("TOF")
        }

        schedulingCommandList
    } catch (message: Exception) {
        // Any failure while building commands is logged and turned into an empty list, so callers
        // must treat empty as "nothing to send" rather than "no schedule".
        createLog(
            functionName = "createSchedulingCommands",
            isLogError = true,
            logMessage = { message.toDetailedLogString() }
        )
        emptyList()
    }

/**
 * Builds the per-day power schedule used on rooted devices.
 * Day numbers follow Calendar.DAY_OF_WEEK (Sunday = 1).
 */
fun ScheduleEntity.createSchedulingCommandsForRootDevices(): List<ScheduleDayEntity> =
    try {
        // Unlike createSchedulingCommands, the times are passed through as stored with no HH:mm
        // conversion. The trailing number is the Calendar weekday, so day1 maps to 2 (Monday) and
        // day7 to 1 (Sunday), matching the Monday-first order used elsewhere in this file.
        val updatedSchedule = copy()
        mutableListOf(
            ScheduleDayEntity(day1Status.toBoolean(), updatedSchedule.day1On, updatedSchedule.day1Off, 2),
            ScheduleDayEntity(day2Status.toBoolean(), updatedSchedule.day2On, updatedSchedule.day2Off, 3),
            ScheduleDayEntity(day3Status.toBoolean(), updatedSchedule.day3On, updatedSchedule.day3Off, 4),
            ScheduleDayEntity(day4Status.toBoolean(), updatedSchedule.day4On, updatedSchedule.day4Off, 5),
            ScheduleDayEntity(day5Status.toBoolean(), updatedSchedule.day5On, updatedSchedule.day5Off, 6),
            ScheduleDayEntity(day6Status.toBoolean(), updatedSchedule.day6On, updatedSchedule.day6Off, 7),
            ScheduleDayEntity(day7Status.toBoolean(), updatedSchedule.day7On, updatedSchedule.day7Off, 1)
        )
    } catch (e: Exception) {
        // On failure the error is logged and an empty list is returned, the same contract as
        // createSchedulingCommands.
        createLog(
            functionName = "createSchedulingCommandsForRootDevices",
            isLogError = true,
            logMessage = { e.toDetailedLogString() }
        )
        emptyList()
    }

/**
 * Reads the receiver's stored on time for a Monday-based index. A null field or an index outside
 * 0..6 falls back to the 00:01 default that addTodayPlan also uses.
 */
private fun ScheduleEntity.getRawOnTime(dayIndex: Int): String =
    when (dayIndex) {
        0 -> day1On
        1 -> day2On
        2 -> day3On
        3 -> day4On
        4 -> day5On
        5 -> day6On
        6 -> day7On
        else -> null
    } ?: "1970-01-01T00:01:00.000"

/**
 * Off-time counterpart of getRawOnTime, falling back to 23:59 under the same conditions.
 */
private fun ScheduleEntity.getRawOffTime(dayIndex: Int): String =
    when (dayIndex) {
        0 -> day1Off
        1 -> day2Off
        2 -> day3Off
        3 -> day4Off
        4 -> day5Off
        5 -> day6Off
        6 -> day7Off
        else -> null
    } ?: "1970-01-01T23:59:00.000"

/**
 * Each day carries a one-hot seven-character mask whose set position equals its list index. For
 * example, day3 at index 2 has the mask "0010000".
 */
private fun ScheduleEntity.getDayScheduleInfoList(defaultClock: String?, defaultClockClose: String?): List<DayScheduleInfo> =
    listOf(
        DayScheduleInfo(day1Status, day1TurnOnStatus, day1TurnOffStatus, day1On ?: defaultClock, day1Off ?: defaultClockClose, "1000000"),
        DayScheduleInfo(day2Status, day2TurnOnStatus, day2TurnOffStatus, day2On ?: defaultClock, day2Off ?: defaultClockClose, "0100000"),
        DayScheduleInfo(day3Status, day3TurnOnStatus, day3TurnOffStatus, day3On ?: defaultClock, day3Off ?: defaultClockClose, "0010000"),
        DayScheduleInfo(day4Status, day4TurnOnStatus, day4TurnOffStatus, day4On ?: defaultClock, day4Off ?: defaultClockClose, "0001000"),
        DayScheduleInfo(day5Status, day5TurnOnStatus, day5TurnOffStatus, day5On ?: defaultClock, day5Off ?: defaultClockClose, "0000100"),
        DayScheduleInfo(day6Status, day6TurnOnStatus, day6TurnOffStatus, day6On ?: defaultClock, day6Off ?: defaultClockClose, "0000010"),
        DayScheduleInfo(day7Status, day7TurnOnStatus, day7TurnOffStatus, day7On ?: defaultClock, day7Off ?: defaultClockClose, "0000001")
    )

/**
 * For plan 1, turn-on "1", on "08:00", turn-off "1", off "20:00" and mask "1000000", this yields
 * "SETSCHEDULEOP 1_1_08:00_1_20:00_1000000_Octopus".
 */
private fun buildScheduleCommand(planNumber: Int, day: DayScheduleInfo): String =
    "SETSCHEDULEOP ${planNumber}_${day.turnOnStatus}_${day.onTime}_${day.turnOffStatus}_${day.offTime}_${day.dayMask}_Octopus"

/**
 * Adds today's schedule command to the list.
 */
private fun addTodayPlan(today: DayScheduleInfo, rawOnTime: String, rawOffTime: String, schedulingCommandList: MutableList<String>, formatPlanToday: String) {
    // Only the exact string "0" counts as disabled; "1", any other text and null all take the
    // enabled branch.
    if (today.status != "0") {
        // The plan-1 command is added before the raw times are validated, so the device gets
        // today's plan even when the TOF check below bails out.
        schedulingCommandList.add(buildScheduleCommand(1, today))

        // The formatter is made non-lenient inside isValidDateFormat before each parse, so the
        // same instance can serve both the on and off checks.
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())

        // Validate date formats
        val validOnTime = if (!isValidDateFormat(rawOnTime, inputFormat)) {
            createLog(
                functionName = "addTodayPlan",
                isLogError = true,
                logMessage = { "Invalid onTime format: $rawOnTime, using default" }
            )
            "1970-01-01T00:01:00.000"
        } else {
            rawOnTime
        }
        // An invalid off time is logged and replaced by 23:59, so a broken value widens the window
        // to the end of the day.
        val validOffTime = if (!isValidDateFormat(rawOffTime, inputFormat)) {
            createLog(
                functionName = "addTodayPlan",
                isLogError = true,
                logMessage = { "Invalid offTime format: $rawOffTime, using default" }
            )
            "1970-01-01T23:59:00.000"
        } else {
            rawOffTime
        }

        // If either time cannot be placed on today's date, the method returns with only the plan-1
        // command added and no TOF.
        val onDate = validOnTime.scheduleTimeToday()
        val offDate = validOffTime.scheduleTimeToday()
        if (onDate == null || offDate == null) return

        // TOF is added only when isInDateBetweenSelection rejects today's on/off pair and
        // OctopusMqtt.fromUser is set. The IGNORE_RESTART_SERVICE flag is raised before the
        // command is queued.
        if (!isInDateBetweenSelection(startDate = onDate, endDate = offDate)) {
            if (OctopusMqtt.fromUser) {
                OctopusApp.IGNORE_RESTART_SERVICE = true
                schedulingCommandList.add("TOF")
            }
        }
    } else {
        // Today is off -> turn off today
        schedulingCommandList.add(formatPlanToday)
    }
}

/**
 * Adds tomorrow's schedule command to the list.
 */
private fun addTomorrowPlan(daySchedules: List<DayScheduleInfo>, dayIndex: Int, schedulingCommandList: MutableList<String>, formatPlanTomorrow: String) {
    // The modulo wraps the week, so on a Sunday (index 6) tomorrow is Monday (index 0).
    val tomorrow = daySchedules[(dayIndex + 1) % daySchedules.size]
    val formatTomorrow = buildScheduleCommand(2, tomorrow)

    // When tomorrow is disabled, the plan-2 slot is filled with the first enabled day after it, so
    // the device still learns about the next switch-on.
    if (tomorrow.status == "0") {
        // look further for a working day
        val nextWorkingDayCommand = findNextOpenDayCommand(daySchedules, dayIndex)
        if (nextWorkingDayCommand != null) {
            schedulingCommandList.add(nextWorkingDayCommand)
        }
    }

    // The filter drops today's index, not tomorrow's, so this list holds tomorrow and the five
    // days after it.
    val othersExceptTomorrow = daySchedules.filterIndexed { index, _ -> index != dayIndex }

    // Exactly one plan-2 command comes out of this method. If tomorrow is enabled, it is
    // tomorrow's command. If tomorrow is disabled but a later day is enabled, it is the one found
    // above, and the all-disabled check fails. If every day but today is disabled, the search
    // found nothing and the default plan 2 is added.
    if (tomorrow.status != "0") {
        schedulingCommandList.add(formatTomorrow)
    } else if (othersExceptTomorrow.all { it.status == "0" }) {
        schedulingCommandList.add(formatPlanTomorrow)
    }
}

/**
 * Finds the next working day command from a list of day schedules.
 *
 * @param daySchedules List of day schedule information
 * @param dayIndex Current day index
 * @return Command string for the next working day or null if none found
 */
private fun findNextOpenDayCommand(daySchedules: List<DayScheduleInfo>, dayIndex: Int): String? {
    val size = daySchedules.size
    // Offsets start at 2 because offset 1 (tomorrow) is already known to be disabled. With seven
    // days, offsets 2..6 visit every day except today and tomorrow; for dayIndex 5 (Saturday) the
    // order is indices 0, 1, 2, 3, 4.
    for (offset in 2..<size) {
        val idx = (dayIndex + offset) % size
        val day = daySchedules[idx]
        if (day.status != "0") {
            // The found day is still sent as plan 2, carrying its own day mask so the device knows
            // which weekday it applies to.
            return buildScheduleCommand(2, day)
        }
    }
    return null
}

/**
 * Converts Calendar's Sunday-first constants (SUNDAY = 1 … SATURDAY = 7) to a Monday-first index
 * 0..6. The else branch covers values Calendar never returns for DAY_OF_WEEK.
 */
private fun calendarDayToIndex(calendarDay: Int): Int =
    when (calendarDay) {
        Calendar.MONDAY -> 0
        Calendar.TUESDAY -> 1
        Calendar.WEDNESDAY -> 2
        Calendar.THURSDAY -> 3
        Calendar.FRIDAY -> 4
        Calendar.SATURDAY -> 5
        Calendar.SUNDAY -> 6
        else -> 0
    }

/**
 * Validates if a date string can be parsed with the given format.
 *
 * @param dateStr The date string to validate
 * @param formatter The SimpleDateFormat to use for validation
 * @return True if the date is valid and can be parsed
 */
private fun isValidDateFormat(dateStr: String, formatter: SimpleDateFormat): Boolean {
    // A blank string is rejected before parsing, with a warning rather than an error.
    if (dateStr.isBlank()) {
        createLog(
            functionName = "isValidDateFormat",
            isLogWarn = true,
            logMessage = { "Date string is blank" }
        )
        return false
    }

    return try {
        // Turning leniency off makes out-of-range fields such as month 13 throw instead of rolling
        // into the next period. This mutates the caller's formatter.
        formatter.isLenient = false
        // The value checked is the result of applyOldTimeToToday, not the raw string, so validity
        // means the rewritten form parses. DateFormat.parse either returns a date or throws, so a
        // failure always comes through the catch below.
        formatter.parse(applyOldTimeToToday(dateStr)) != null
    } catch (e: Exception) {
        createLog(
            functionName = "isValidDateFormat",
            isLogWarn = true,
            logMessage = { "Invalid date format: $dateStr, error: ${e.message}" }
        )
        false
    }
}

/**
 * Scenes and layouts are appended once per scene in input order, so index i of both lists refers
 * to the same scene. Sections and items are flattened across all scenes and tied back through
 * programId (the scene id) and a generated section id. forDownload changes only how each item's
 * type, url, md5 and size are resolved.
 */
fun List<ScenesItem>.getProgramEntities(forDownload: Boolean): ProgramEntities {
    val scenes1 = ArrayList<ScenesItemEntity>()
    val widgets1 = ArrayList<LayoutEntity>()
    val sections1 = ArrayList<FolderEntity>()
    val items1 = ArrayList<FolderItemEntity>()
    this.forEach { sceneItem ->
        scenes1.add(
            ScenesItemEntity(
                title = sceneItem.title,
                duration = sceneItem.duration,
                programId = sceneItem.id,
                nth = sceneItem.nth,
                startDate = sceneItem.startDate,
                endDate = sceneItem.endDate,
                schedule = mapSceneSchedule(sceneItem.schedule),
                loopCount = sceneItem.loopCount,
                manuallySetDuration = sceneItem.manuallySetDuration
            )
        )
        // Marks where this scene's sections begin in the shared list, so the layout built below
        // gets only its own sections.
        val sceneSectionsStart = sections1.size
        sceneItem.layout?.sections?.let { sceneSections ->
            sceneSections.forEach { sceneSection ->
                val uuid = UUID.randomUUID().toString()
                sections1.add(
                    element = FolderEntity(
                        x = sceneSection.x,
                        y = sceneSection.y,
                        width = sceneSection.width,
                        height = sceneSection.height,
                        folderEntityId = uuid,
                        programId = sceneItem.id,
                        startDate = sceneSection.startDate,
                        endDate = sceneSection.endDate
                    )
                )
                // Process items within section
                items1.addAll(elements = sceneSection.items.map { item: FolderItem ->
                    mapFolderItem(folderItem = item, folderEntityId = uuid, programId = sceneItem.id, forDownload = forDownload)
                })
            }
        }

        // A layout entity is added even when the scene has no layout, with all fields null and an
        // empty section list. The subList is copied into a new ArrayList because a live view would
        // be invalidated when later scenes append to sections1.
        widgets1.add(
            element = LayoutEntity(
                cols = sceneItem.layout?.cols,
                height = sceneItem.layout?.height,
                name = sceneItem.layout?.name,
                ratio = sceneItem.layout?.ratio,
                rows = sceneItem.layout?.rows,
                width = sceneItem.layout?.width,
                programId = sceneItem.id,
                sections = ArrayList(sections1.subList(sceneSectionsStart, sections1.size))
            )
        )
    }

    return ProgramEntities(scenes1, widgets1, sections1, items1)
}

/**
 * When a URL package is resolved, its file name wins for url (falling back to resolveItemUrl only
 * if the file name is null) and its md5 wins with a fallback to the item's md5. size comes only
 * from the package, so a package without a size yields a null size even if the item had one.
 */
private fun mapFolderItem(folderItem: FolderItem, folderEntityId: String, programId: String, forDownload: Boolean): FolderItemEntity {
    // Only the download path resolves a URL package; it supplies the file name, checksum and size.
    val pkg = if (forDownload) {
        urlPackageOf(type = folderItem.type, meta = folderItem.meta)
    } else {
        null
    }

    return FolderItemEntity(
        beginsAt = folderItem.beginsAt,
        startDate = folderItem.startDate,
        endDate = folderItem.endDate,
        title = folderItem.title,
        duration = folderItem.duration,
        type = resolveItemType(originalType = folderItem.type, meta = folderItem.meta, forDownload = forDownload),
        mimeType = folderItem.mimeType,
        meta = folderItem.meta,
        id = folderItem.id,
        url = pkg?.fileName
            ?: resolveItemUrl(originalUrl = folderItem.url, type = folderItem.type, meta = folderItem.meta, forDownload = forDownload),
        md5 = pkg?.md5 ?: folderItem.md5,
        size = if (pkg != null) pkg.size?.toString() else folderItem.size,
        nth = folderItem.nth,
        fileOriginalName = folderItem.fileOriginalName,
        thumb = folderItem.thumb,
        schedule = mapFolderItemSchedule(schedule = folderItem.schedule),
        folderEntityId = folderEntityId,
        programId = programId
    )
}

/**
 * Reads the URL from an item's JSON meta, or null when there is none or it cannot be parsed.
 */
private fun parseMetaUrl(meta: String?): String? {
    // Missing meta returns null silently. Unparseable meta is logged to file under the
    // "getProgramEntities" name and also yields null, so callers fall back to the item's own
    // fields.
    if (meta == null) return null
    return try {
        Json.gson.fromJson(meta, MetaEntity::class.java).url
    } catch (e: Exception) {
        createLog(
            functionName = "getProgramEntities",
            isLogError = true,
            params = LogParams(logToFile = true),
            logMessage = { e.toDetailedLogString() }
        )
        null
    }
}

private fun resolveItemType(originalType: String?, meta: String?, forDownload: Boolean): String? {
    // The type becomes "pdf" only for playback mapping when meta holds a URL that isPdfUrlSimple
    // accepts. Download mapping keeps the server type so the download path sees the original
    // value.
    val metaUrl = parseMetaUrl(meta)
    return if (metaUrl != null && isPdfUrlSimple(metaUrl) && !forDownload) "pdf" else originalType
}

private fun resolveItemUrl(originalUrl: String?, type: String?, meta: String?, forDownload: Boolean): String? {
    // Without a usable meta URL the item's own url is kept; otherwise the meta URL takes
    // precedence over it.
    var metaUrl = parseMetaUrl(meta) ?: return originalUrl
    if (type == "url") {
        // Only "url" items get a default scheme added; if WebUrlPolicy cannot produce one, the
        // meta URL is kept as is.
        metaUrl = WebUrlPolicy.withDefaultScheme(metaUrl) ?: metaUrl
    }
    // PDFs are played from their local file name
    return if (isPdfUrlSimple(metaUrl) && !forDownload) metaUrl.getFileNameFromUrl() else metaUrl
}

/**
 * A missing day still becomes a DayEntity with all-null fields, so every weekday slot of the
 * schedule is always populated.
 */
private fun mapDayEntity(day: Day?) =
    DayEntity(
        status = day?.mode,
        endDate = day?.endDate,
        frequency = day?.frequency,
        startDate = day?.startDate,
        displayLimit = day?.displayLimit
    )

/**
 * Only the general entry's start and end dates go through formatDate; the per-weekday dates are
 * copied unchanged.
 */
private fun mapFolderItemSchedule(schedule: ScheduleFolderItem?) =
    FolderItemSchedule(
        friday = mapDayEntity(schedule?.friday),
        monday = mapDayEntity(schedule?.monday),
        sunday = mapDayEntity(schedule?.sunday),
        general = DayEntity(
            status = schedule?.general?.mode,
            endDate = schedule?.general?.endDate.formatDate(),
            frequency = schedule?.general?.frequency,
            startDate = schedule?.general?.startDate.formatDate(),
            displayLimit = schedule?.general?.displayLimit
        ),
        tuesday = mapDayEntity(schedule?.tuesday),
        saturday = mapDayEntity(schedule?.saturday),
        thursday = mapDayEntity(schedule?.thursday),
        wednesday = mapDayEntity(schedule?.wednesday)
    )

/**
 * A null schedule maps to null, unlike mapFolderItemSchedule, which always builds an object. A
 * present schedule gets all seven days, with null fields for any day the DTO omits.
 */
private fun mapSceneSchedule(schedule: ScheduleSceneItem?): SceneItemScheduleEntity? =
    schedule?.let {
        SceneItemScheduleEntity(
            friday = SceneItemDayEntity(
                schedule.friday?.status,
                schedule.friday?.startDate,
                schedule.friday?.endDate
            ),
            monday = SceneItemDayEntity(
                schedule.monday?.status,
                schedule.monday?.startDate,
                schedule.monday?.endDate
            ),
            sunday = SceneItemDayEntity(
                schedule.sunday?.status,
                schedule.sunday?.startDate,
                schedule.sunday?.endDate
            ),
            tuesday = SceneItemDayEntity(
                schedule.tuesday?.status,
                schedule.tuesday?.startDate,
                schedule.tuesday?.endDate
            ),
            saturday = SceneItemDayEntity(
                schedule.saturday?.status,
                schedule.saturday?.startDate,
                schedule.saturday?.endDate
            ),
            thursday = SceneItemDayEntity(
                schedule.thursday?.status,
                schedule.thursday?.startDate,
                schedule.thursday?.endDate
            ),
            wednesday = SceneItemDayEntity(
                schedule.wednesday?.status,
                schedule.wednesday?.startDate,
                schedule.wednesday?.endDate
            )
        )
    }

/**
 * Builds one Philips SICP schedule message per day from the schedule's day strings.
 */
fun generateScheduleMessagesFromStrings(
    schedule: ScheduleEntity,
    appZone: TimeZone = appTimeZone(),
    osZone: TimeZone = TimeZone.getDefault(),
    nowMillis: Long = System.currentTimeMillis()
): List<ByteArray> {
    // Index 0..6 follows day1..day7, and dayId 1..7 is written into both the control byte and the
    // day-number byte.
    val scheduleData = getTripleDayData(schedule)
    val messages = ArrayList<ByteArray>(7)
    scheduleData.forEachIndexed { index, (status, on, off) ->
        val dayId = (index + 1)
        // A day is skipped when its status contains "0" anywhere, so "0" and "10" both disable it.
        // A null status gives null?.contains → null, which is not true, so it counts as enabled.
        val shouldSet = status?.contains("0") != true

        // Header
        val control: Byte = ((dayId shl 4) or 0x01).toByte()
        // The clock conversion receives both the app zone and the OS zone plus a fixed instant.
        // Passing nowMillis keeps all seven days computed against the same moment.
        val onHM = PhilipsSicpClock.toSicp(index, on, isEnd = false, appZone, osZone, nowMillis)
        val offHM = PhilipsSicpClock.toSicp(index, off, isEnd = true, appZone, osZone, nowMillis)

        val onHour = onHM.hour
        val onMin = onHM.minute
        val offHour = offHM.hour
        val offMin = offHM.minute
        // PhilipsSicpClock picks the bit from the day index and both converted times; the byte
        // sets just that one bit.
        val bit = PhilipsSicpClock.workingDayBit(index, onHM, offHM)
        val phase: Byte = 1.shl(bit).toByte()

        // A skipped day sends zero on/off hours and minutes except the off minute, which is 1. The
        // control byte for dayId 3 is (3 shl 4) or 0x01 = 0x31. The last byte starts at 0 as a
        // placeholder for the checksum.
        val message = byteArrayOf(
            0x0D, 0x01, 0x00, 0x5A,             // header
            control,                            // CONTROL = (dayId<<4) | 0x01
            if (shouldSet) onHour.toByte() else 0,  // ON hour
            if (shouldSet) onMin.toByte() else 0,   // ON minute
            if (shouldSet) offHour.toByte() else 0, // OFF hour
            if (shouldSet) offMin.toByte() else 1,  // OFF minute
            0x18,
            phase,                              // PHASE = 1<<bit
            dayId.toByte(),                     // day number
            0
        )

        // XOR checksum in the last byte
        message[message.size - 1] = calculateXorChecksum(message)
        // The checksum is written into the array before it is added, so each stored message is
        // complete.
        messages += message
    }
    return messages
}

/**
 * Triple representing day schedule data
 * first = status (e.g., "1" for enabled, "0" for disabled)
 * second = on time (HH:mm)
 * third = off time (HH:mm)
 */
fun getTripleDayData(schedule: ScheduleEntity): List<Triple<String?, String?, String?>> =
    listOf(
        Triple(schedule.day1Status, schedule.day1On?.toClockString(), schedule.day1Off?.toClockString()),
        Triple(schedule.day2Status, schedule.day2On?.toClockString(), schedule.day2Off?.toClockString()),
        Triple(schedule.day3Status, schedule.day3On?.toClockString(), schedule.day3Off?.toClockString()),
        Triple(schedule.day4Status, schedule.day4On?.toClockString(), schedule.day4Off?.toClockString()),
        Triple(schedule.day5Status, schedule.day5On?.toClockString(), schedule.day5Off?.toClockString()),
        Triple(schedule.day6Status, schedule.day6On?.toClockString(), schedule.day6Off?.toClockString()),
        Triple(schedule.day7Status, schedule.day7On?.toClockString(), schedule.day7Off?.toClockString())
    )

/**
 * Null passes through as null. Otherwise the value is rewritten by applyOldTimeToToday and parsed
 * and formatted with the same zone-adjusted setup, so the result is its hour and minute as "HH:mm"
 * in that zone. An unparseable value throws ParseException from parse; getTripleDayData has no
 * catch, so it reaches that caller.
 */
private fun String?.toClockString(): String? {
    if (this == null) return null

    val calendar1 = Calendar.getInstance()
    val applyOldTime = applyOldTimeToToday(this)
    val dateFormat = setCurrentTimeZone(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault()))
    val parsedDate = dateFormat.parse(applyOldTime)
    // DateFormat.parse(String) returns a date or throws, so the null branch is only a guard.
    return if (parsedDate != null) {
        calendar1.time = parsedDate
        val timeFormat1 = setCurrentTimeZone(SimpleDateFormat("HH:mm", Locale.getDefault()))
        timeFormat1.format(calendar1.time).toString()
    } else {
        null
    }
}

/**
 * Wraps an "HH:mm" string in the fixed date-time form the schedule fields store; "08:30" becomes
 * "1970-01-01T08:30:00.000".
 */
fun String.toScheduleDateString(): String = "1970-01-01T$this:00.000"

/**
 * Extension function to map PowerScheduleEntity to ScheduleEntity
 * @param id Optional ID for the ScheduleEntity
 * @param title Optional title for the ScheduleEntity
 */
fun PowerScheduleEntity.toScheduleEntity(id: String? = null, title: String? = null): ScheduleEntity {
    // Day index (1..7) -> (on time, off time)
    val dayData = LinkedHashMap<Int, Pair<String?, String?>>()
    // Every day key 1..7 is seeded first, so days that no entry mentions still resolve to (null,
    // null) and get status "0".
    for (day in 1..7) {
        dayData[day] = Pair(null, null)
    }
    // Parse turnOn entries
    applyEntriesToDayData(turnOn ?: emptyList(), dayData, isOnTime = true)

    // Parse turnOff entries
    applyEntriesToDayData(turnOff ?: emptyList(), dayData, isOnTime = false)

    // Map to ScheduleEntity
    return ScheduleEntity(
        day1On = dayData[1]?.first,
        day1Off = dayData[1]?.second,
        day1Status = getDayStatus(dayData, 1),
        day1TurnOnStatus = getSpecificDayStatus(dayData, isFirst = true, dayIndex = 1),
        day1TurnOffStatus = getSpecificDayStatus(dayData, isFirst = false, dayIndex = 1),
        day2On = dayData[2]?.first,
        day2Off = dayData[2]?.second,
        day2Status = getDayStatus(dayData, 2),
        day2TurnOnStatus = getSpecificDayStatus(dayData, isFirst = true, dayIndex = 2),
        day2TurnOffStatus = getSpecificDayStatus(dayData, isFirst = false, dayIndex = 2),
        day3On = dayData[3]?.first,
        day3Off = dayData[3]?.second,
        day3Status = getDayStatus(dayData, 3),
        day3TurnOnStatus = getSpecificDayStatus(dayData, isFirst = true, dayIndex = 3),
        day3TurnOffStatus = getSpecificDayStatus(dayData, isFirst = false, dayIndex = 3),
        day4On = dayData[4]?.first,
        day4Off = dayData[4]?.second,
        day4Status = getDayStatus(dayData, 4),
        day4TurnOnStatus = getSpecificDayStatus(dayData, isFirst = true, dayIndex = 4),
        day4TurnOffStatus = getSpecificDayStatus(dayData, isFirst = false, dayIndex = 4),
        day5On = dayData[5]?.first,
        day5Off = dayData[5]?.second,
        day5Status = getDayStatus(dayData, 5),
        day5TurnOnStatus = getSpecificDayStatus(dayData, isFirst = true, dayIndex = 5),
        day5TurnOffStatus = getSpecificDayStatus(dayData, isFirst = false, dayIndex = 5),
        day6On = dayData[6]?.first,
        day6Off = dayData[6]?.second,
        day6Status = getDayStatus(dayData, 6),
        day6TurnOnStatus = getSpecificDayStatus(dayData, isFirst = true, dayIndex = 6),
        day6TurnOffStatus = getSpecificDayStatus(dayData, isFirst = false, dayIndex = 6),
        day7On = dayData[7]?.first,
        day7Off = dayData[7]?.second,
        day7Status = getDayStatus(dayData, 7),
        day7TurnOnStatus = getSpecificDayStatus(dayData, isFirst = true, dayIndex = 7),
        day7TurnOffStatus = getSpecificDayStatus(dayData, isFirst = false, dayIndex = 7),
        id = id,
        title = title
    )
}

/**
 * Writes each entry's time into the on (first) or off (second) slot of every day the entry is active on.
 */
private fun applyEntriesToDayData(
    entries: List<PowerScheduleEntry>,
    dayData: MutableMap<Int, Pair<String?, String?>>,
    isOnTime: Boolean
) {
    // Entries are applied in list order, so when two entries cover the same day, the later one's
    // time overwrites the earlier one in that slot. On and off times live in separate slots and
    // never overwrite each other.
    for (entry in entries) {
        // Each pair is (active flag, day key). Only active days are written, so a key with no
        // active entry keeps its seeded (null, null).
        for ((isActive, dayIndex) in entry.toDayStatusList()) {
            if (isActive) {
                val current = dayData[dayIndex] ?: Pair(null, null)
                // entry.time is stored in the 1970 date form, not as bare "HH:mm".
                val time = entry.time.toScheduleDateString()
                dayData[dayIndex] = if (isOnTime) current.copy(first = time) else current.copy(second = time)
            }
        }
    }
}

/**
 * The day keys come from ScheduleDay indices, and the map lookups in toScheduleEntity use the same
 * keys.
 */
private fun PowerScheduleEntry.toDayStatusList(): List<Pair<Boolean, Int>> =
    listOf(
        monday.status to ScheduleDay.MONDAY.index,
        tuesday.status to ScheduleDay.TUESDAY.index,
        wednesday.status to ScheduleDay.WEDNESDAY.index,
        thursday.status to ScheduleDay.THURSDAY.index,
        friday.status to ScheduleDay.FRIDAY.index,
        saturday.status to ScheduleDay.SATURDAY.index,
        sunday.status to ScheduleDay.SUNDAY.index
    )

/**
 * A day counts as on ("1") when it has either an on or an off time. For example, Monday with only
 * a turn-on at 08:00 gets status "1", turn-on status "1" and turn-off status "0".
 */
private fun getDayStatus(dayData: Map<Int, Pair<String?, String?>>, dayIndex: Int): String = if (dayData[dayIndex]?.first != null || dayData[dayIndex]?.second != null) "1" else "0"

/**
 * Status for a specific time type: on time (first) or off time (second)
 */
private fun getSpecificDayStatus(dayData: Map<Int, Pair<String?, String?>>, isFirst: Boolean, dayIndex: Int): String {
    // Reports "1" when the selected slot holds a time and "0" otherwise, including when the day
    // key is missing.
    val dayStatus = dayData[dayIndex]
    val time = if (isFirst) dayStatus?.first else dayStatus?.second
    return if (time != null) "1" else "0"
}

/**
 * Builds one heartbeat snapshot from current device, storage, display, network and playback state;
 * being suspend, it must be called from a coroutine.
 */
suspend fun Context.getHeartBeatData(): HeartBeatData {
    val storageDevice = Environment.getExternalStorageDirectory()
    val totalStorageSize = MainViewModel.TOTAL_STORAGE_SIZE_MB
    val freeStorageSize = getFreeStorageSizeMB(this)
    // Used space is derived only once the total is known (greater than 0). Before that it reports
    // 0.0 rather than a negative figure.
    val usedStorageSize = if (MainViewModel.TOTAL_STORAGE_SIZE_MB > 0.0) totalStorageSize - freeStorageSize else 0.0

    // screenId and screenUuid come from OctopusMqtt's shared state, so a heartbeat built before
    // those are set carries whatever they hold at that moment.
    return HeartBeatData(
        screenId = OctopusMqtt.SCREEN_ID,
        screenUuid = OctopusMqtt.SCREEN_TAG,
        command = "heartbeat",
        payload = Payload(
            octopus = HeartBeatOctopus(
                tag = HeartBeatTag(OctopusMqtt.SCREEN_TAG, "", ""),
                platform = "Android",
                version = "4.12.16 (213)",
                customerId = OctopusMqtt.CUSTOMER_ID
            ),
            device = HeartBeatDevice(
                brand = Build.BRAND,
                model = "${Build.MANUFACTURER} ${Build.MODEL}" +
                    if (RootUtil.isDeviceRooted()) " Rooted" else "",
                software = "API ${Build.VERSION.SDK_INT}",
                time = getCurrentDateTimeString(),
                timeZone = OctopusApp.currentTimeZoneId.toString(),
                systemTimeZone = systemTimeZoneId(),
                timeZoneMismatch = isTimeZoneMismatch(),
                serialNumber = DeviceInfoExtensions.getSerialNumber(this)
            ),
            status = HeartBeatStatus(
                cpu = HeartBeatCpu(4.900744416873449, null),
                storage = listOf(
                    HeartBeatStorage(
                        storageDevice.path,
                        totalStorageSize.toString(),
                        usedStorageSize.toString(),
                        freeStorageSize.toString(),
                        true
                    )
                ),
                display = DeviceInfoExtensions.getPhysicalDisplays(this).map {
                    // One display entry is built per physical display, in the order
                    // getPhysicalDisplays returns them.
                    HeartBeatDisplay(
                        vendor = it.name,
                        width = it.width,
                        height = it.height,
                        using = it.using
                    )
                },
                network = listOf(
                    with(DeviceInfoExtensions) { getConnectedNetworkInfo() }.let { networkInfo ->
                        HeartBeatNetwork(
                            interfaceX = with(DeviceInfoExtensions) { networkInfo.getInfo() },
                            mac = DeviceInfoExtensions.getMacAddress(),
                            ip = DeviceInfoExtensions.getLocalIpAddress(),
                            netmask = "",
                            gateway = "",
                            dns1 = "",
                            dns2 = "",
                            using = networkInfo.isValidNetwork()
                        )
                    }
                ),
                // Up to 10 items the player reported as unplayable; null when there are none.
                unplayable = VideoPlaybackHealth.snapshot()
                    .take(10)
                    .map {
                        // The cap of 10 keeps the payload bounded however many files are tracked;
                        // lastAtMs is sent as the at field.
                        HeartBeatUnplayable(file = it.file, reason = it.reason, count = it.count, at = it.lastAtMs)
                    }
                    .takeIf { it.isNotEmpty() }
            ),
            supportedCodecs = DeviceInfoExtensions.getSupportedVideoCodecs()
        )
    )
}

/**
 * Maps the settings response to a SettingEntity.
 */
fun GetSettingsResponse.toSettingResponse(): SettingEntity =
    SettingEntity(
        advanced = AdvancedEntity(
            beaconEnabled = advanced?.beaconEnabled,
            cashierEnabled = advanced?.cashierEnabled,
            liftAndLearnEnabled = advanced?.liftAndLearnEnabled,
            videoAnalyticEnabled = advanced?.videoAnalyticEnabled
        ),
        liftAndLearn = LiftAndLearnEntity(
            LLSettingsEntity(
                timeout = liftAndLearn?.getOrNull(0)?.timeout,
                sensitive = liftAndLearn?.getOrNull(0)?.sensitive?.toFloat(),
                compare = liftAndLearn?.getOrNull(0)?.compare
            ),
            deviceCode = liftAndLearn?.getOrNull(0)?.deviceCode,
            tags = liftAndLearn?.getOrNull(0)?.tags?.map { tag ->
                LLTagsItemEntity(
                    mac = tag.mac,
                    content = LLContentEntity(
                        compareMedia = LLHalfContentEntity(
                            mediaUrl = tag.compareMedia?.getOrNull(0),
                            type = tag.compareMedia?.getOrNull(1)
                        ),
                        fullMedia = LLFullContentEntity(
                            mediaUrl = tag.fullMedia?.getOrNull(0),
                            type = tag.fullMedia?.getOrNull(1)
                        )
                    )
                )
            }
        ),
        orientation = orientation ?: "deg_0",
        ratio = RatioEntity(
            id = ratio?.id,
            col = ratio?.col,
            customerId = ratio?.customerId,
            deleted = ratio?.deleted,
            description = ratio?.description,
            height = ratio?.height,
            row = ratio?.row,
            type = ratio?.type,
            width = ratio?.width
        ),
        schedules = ScheduleEntity(
            day1Off = schedules?.day1Off.formatDate(),
            day1On = schedules?.day1On.formatDate(),
            day1Status = schedules?.day1Status,
            day2Off = schedules?.day2Off.formatDate(),
            day2On = schedules?.day2On.formatDate(),
            day2Status = schedules?.day2Status,
            day3Off = schedules?.day3Off.formatDate(),
            day3On = schedules?.day3On.formatDate(),
            day3Status = schedules?.day3Status,
            day4Off = schedules?.day4Off.formatDate(),
            day4On = schedules?.day4On.formatDate(),
            day4Status = schedules?.day4Status,
            day5Off = schedules?.day5Off.formatDate(),
            day5On = schedules?.day5On.formatDate(),
            day5Status = schedules?.day5Status,
            day6Off = schedules?.day6Off.formatDate(),
            day6On = schedules?.day6On.formatDate(),
            day6Status = schedules?.day6Status,
            day7Off = schedules?.day7Off.formatDate(),
            day7On = schedules?.day7On.formatDate(),
            day7Status = schedules?.day7Status,
            // Main schedule fields
            id = schedules?.id,
            title = schedules?.title
        ),
        powerSchedule = PowerScheduleEntity(
            powerSchedule?.turnOn,
            powerSchedule?.turnOff
        ),
        isMaster = isMaster,
        ipAddress = ipAddress ?: "",
        positionAndSize = PositionAndSizeEntity(
            data = DataEntity(
                isFullScreen = positionAndSize?.data?.isFullScreen,
                isWindowsFrame = positionAndSize?.data?.isWindowsFrame,
                position = PositionEntity(
                    height = positionAndSize?.data?.position?.h,
                    width = positionAndSize?.data?.position?.w,
                    x = positionAndSize?.data?.position?.x,
                    y = positionAndSize?.data?.position?.y
                ),
                selectDisplay = positionAndSize?.data?.selectDisplay
            ),
            isActive = positionAndSize?.isActive
        ),
        screenType = screenType,
        timeZone = timeZone,
        remoteControl = remoteControl,
        videoSoundStatus = videoSoundStatus,
        soundVolume = soundVolume,
        isKiosk = isKiosk
    )

/**
 * Returns the fixed message that resets the current scheduler.
 */
fun resetCurrentScheduler(): ByteArray {
    // The last byte is the XOR of the five before it: 0x06 ^ 0x01 ^ 0x00 ^ 0x60 ^ 0x00 = 0x67, the
    // same value calculateXorChecksum gives for this array.
    val message = byteArrayOf(
        0x06,
        0x01,
        0x00,
        0x60,
        0x00,
        0x67 // Checksum
    )
    return message
}

/**
 * Never throws: a blank string or any parse failure yields the 10,000 ms default, so a bad
 * duration plays as ten seconds.
 */
fun String.toMillisecond(): Long {
    // Default to 10 seconds (10,000 ms) for blank input or parse errors
    val defaultDuration = 10000L

    // If input is empty or blank, return default duration
    if (this.isBlank()) return defaultDuration

    return try {
        this.parseDurationToMillis()
    } catch (e: Exception) {
        // Exceptions without a message all share the key "Unknown", so they produce a single log
        // entry between them.
        val errorMessage = e.message ?: "Unknown"
        // Each distinct message is logged only once
        if (GlobalLogging.loggedMessages.add(errorMessage)) {
            createLog(
                functionName = "toMillisecond",
                isLogWarn = true,
                params = LogParams(syncInputLogging = true, throttleMs = 6000),
                logMessage = { errorMessage }
            )
        }
        defaultDuration
    }
}

/**
 * Order-sensitive element comparison with ==, so [1, 2] and [2, 1] are unequal; two empty lists
 * are equal.
 */
fun <T> isArrayListEquals(list1: List<T>, list2: List<T>): Boolean {
    if (list1.size != list2.size) return false

    return list1.zip(list2).all { (element1, element2) ->
        element1 == element2
    }
}

/**
 * Only "1" and "schedule" are true; null, "0" and any other text are false.
 */
private fun String?.toBoolean(): Boolean = this == "1" || this == "schedule"

/**
 * Create WebSocket URL from host and port
 */
fun String.createWsUrl(port: Int): String = "ws://$this:$port"

/**
 * Calculate XOR checksum from message data
 */
fun calculateXorChecksum(data: ByteArray): Byte {
    // The last byte is excluded because it is the slot the checksum is written into. For an empty
    // array the range is empty and 0 is returned.
    var checksum: Byte = 0
    for (i in 0 until data.size - 1) {
        checksum = checksum xor data[i]
    }
    return checksum
}

/**
 * Returns the MIME type for the file extension of a URL
 */
fun getMimeType(url: String): String? {
    // MimeTypeMap works only from the extension in the URL, so the result is null for an extension
    // it does not recognise.
    val extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(url)
    return if (extension != null) {
        android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    } else {
        null
    }
}

/**
 * Events keep the input order; profileUuid is taken from OctopusMqtt.SCREEN_ID at call time.
 */
fun mapEntityToResponseList(entities: List<AnalyticEventEntity>): AnalyticEventResponse =
    AnalyticEventResponse(
        profileUuid = OctopusMqtt.SCREEN_ID,
        targetEvent = "create_event",
        events = entities.map { entity ->
            Event(
                params = entity.params,
                time = entity.time,
                type = entity.type
            )
        }
    )

/**
 * Single-line error message, at most maxLen characters.
 */
fun Throwable.toUserMessage(maxLen: Int = 200): String =
    (message ?: "Unexpected error").replace("\n", " ").trim().take(maxLen)

/**
 * Values 9..16 map to "2".."9" (the value minus 7), so 12 gives "5"; every other value, including
 * 1..8 and negatives, gives "1".
 */
fun Int.toPartnerChannelId(): String =
    when (this) {
        9 -> "2"
        10 -> "3"
        11 -> "4"
        12 -> "5"
        13 -> "6"
        14 -> "7"
        15 -> "8"
        16 -> "9"
        else -> "1"
    }
