/*
 * Checks a program update before the player uses it. validateSceneLayout walks down from a Layout
 * to each section (Folder) and then to each section's FolderItem entries. Every level stops at the
 * first failure and passes one message to the caller's onError callback. validateSceneDaySchedule,
 * validateSceneDuration and validateProgramDate are separate scene- and program-level checks.
 * Basic value checks come from the inherited Validator helpers. Some failures are also logged, but
 * only when adding their message to GlobalLogging.loggedMessages returns true, so a message that
 * was already recorded is not logged again.
 */
package com.zentero.player.common.validation

import com.google.gson.Gson
import com.zentero.player.common.GlobalLogging
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.parseDate
import com.zentero.player.common.extensions.parseDurationToMillis
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.data.dto.Day
import com.zentero.player.data.dto.Folder
import com.zentero.player.data.dto.FolderItem
import com.zentero.player.data.dto.Layout
import com.zentero.player.data.dto.SceneDay
import com.zentero.player.data.dto.ScheduleFolderItem
import com.zentero.player.data.dto.ScheduleSceneItem
import com.zentero.player.domain.entity.LogParams
import com.zentero.player.domain.entity.MetaEntity
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Holds no state, so one instance can check any number of programs.
 */
class UpdateProgramValidator : Validator() {

    /**
     * Returns the url field of the item's JSON meta. Null means there is nothing to check: the
     * meta is blank, the JSON cannot be parsed (runCatching swallows the exception), or the url is
     * missing.
     */
    private fun parseMetaUrl(meta: String?): String? {
        if (meta.isNullOrBlank()) return null
        return runCatching { Gson().fromJson(meta, MetaEntity::class.java)?.url }.getOrNull()
    }

    /**
     * A null hour is accepted. A present one must survive a strict HH:mm parse-and-format round
     * trip. "9:05" formats back as "09:05" and "12:30abc" formats back as "12:30", so both fail.
     */
    private fun validateHourDate(dateValue: String?): Boolean {
        if (dateValue == null) return true
        if (!validateString(dateValue)) return false
        return try {
            // A new formatter is built on each call because SimpleDateFormat instances are not
            // thread-safe.
            val format = SimpleDateFormat("HH:mm", Locale.US).apply { isLenient = false }
            format.parse(dateValue)?.let { format.format(it) == dateValue } ?: false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The checks run in order: id, end date, start date, duration. Only the first failure is
     * reported. Either date may be absent, but a present one must pass validateSchedule.
     */
    private fun validateItemDates(
        item: FolderItem,
        onError: (String?) -> Unit
    ): Boolean {
        if (item.id == null) {
            onError("Invalid: Item id error ! ")
            return false
        }
        if (item.endDate != null && !validateSchedule(item.endDate!!)) {
            onError("Invalid: Item end date error ! ")
            return false
        }
        if (item.startDate != null && !validateSchedule(item.startDate!!)) {
            onError("Invalid: Item start date error ! ")
            return false
        }
        // A duration whose toInt() is zero or negative is rejected, and so is a missing one.
        if (item.duration == null || item.duration!!.toInt() <= 0) {
            onError("Invalid: Item duration error ! ")
            return false
        }
        return true
    }

    /**
     * Any value that is not a Day, including null, fails. displayLimit and frequency are optional,
     * but each must pass validateInt when present. isGeneral is forwarded to parseDate for both
     * dates.
     */
    private fun validateItemDaySchedule(
        itemDaySchedule: Any?,
        isGeneral: Boolean = false
    ): Boolean {
        return when (itemDaySchedule) {
            is Day -> validateBoolean(itemDaySchedule.mode)
                    && !(itemDaySchedule.displayLimit != null && !validateInt(itemDaySchedule.displayLimit))
                    && !(itemDaySchedule.frequency != null && !validateInt(itemDaySchedule.frequency))
                    && validateParsedDate(itemDaySchedule.endDate, isGeneral)
                    && validateParsedDate(itemDaySchedule.startDate, isGeneral)

            else -> false
        }
    }

    /**
     * For "url" items, a default scheme is added before the check. Other types must already be
     * plain http URLs.
     */
    private fun validateItemMetaUrl(item: FolderItem, onError: (String?) -> Unit): Boolean {
        val metaUrl = parseMetaUrl(item.meta) ?: return true
        val normalizedUrl = if (item.type == "url") WebUrlPolicy.withDefaultScheme(metaUrl) else metaUrl

        // A web item may also name the bundled welcome page, the one other target a WebView loads.
        if (!(if (item.type == "url") WebUrlPolicy.isLoadableWebTarget(normalizedUrl) else WebUrlPolicy.isHttpUrl(normalizedUrl))) {
            onError("Invalid: Item meta url error ! ")
            return false
        }

        return true
    }

    /**
     * listOfNotNull skips absent weekdays, so this method accepts a schedule with missing days.
     * validateScheduleFields enforces that every day is present.
     */
    private fun validateItemSchedule(itemSchedule: Any?): Boolean {
        return when (itemSchedule) {
            is ScheduleFolderItem -> {
                val daySchedules = listOfNotNull(
                    itemSchedule.monday,
                    itemSchedule.tuesday,
                    itemSchedule.wednesday,
                    itemSchedule.thursday,
                    itemSchedule.friday,
                    itemSchedule.saturday,
                    itemSchedule.sunday
                )

                val daysValid = daySchedules.all { validateItemDaySchedule(it) }
                if (!daysValid) return false

                // A null general slot is accepted here. A present one is parsed with the general
                // date rules.
                val generalValid = itemSchedule.general == null ||
                        validateItemDaySchedule(itemSchedule.general, isGeneral = true)

                // Execution only reaches this line when every present weekday passed, so the
                // result depends on the general entry.
                daysValid && generalValid
            }

            else -> false
        }
    }

    /**
     * Only "url" items may omit a thumbnail. A thumbnail that is given must still pass
     * validateString.
     */
    private fun validateItemThumb(item: FolderItem, onError: (String?) -> Unit): Boolean {
        if (item.thumb == null && item.type != "url") {
            onError("Item thumb error!")
            return false
        }
        if (item.thumb != null && !validateString(item.thumb)) {
            onError("Item thumb error!")
            return false
        }
        return true
    }

    /**
     * The order matters. validateRequiredItemFields checks the type before validateItemThumb and
     * validateItemMetaUrl branch on it.
     */
    private fun validateLayoutItem(
        item: FolderItem,
        onError: (String?) -> Unit
    ): Boolean {
        if (!validateItemDates(item, onError)) return false
        if (!validateRequiredItemFields(item, onError)) return false
        if (!validateItemThumb(item,onError)) return false
        if (!validateItemMetaUrl(item, onError)) return false
        // A schedule whose contents are valid but that lacks a day passed the earlier check. It
        // fails here with the "null object" message.
        if (item.schedule == null || !validateScheduleFields(item.schedule!!, onError)) return false

        return true
    }

    /**
     * Valide une date optionnelle à l'aide de parseDate
     * @param dateValue La date à valider
     * @return true si la date est valide ou absente (null), false sinon
     */
    private fun validateParsedDate(
        dateValue: String?,
        isGeneral: Boolean
    ): Boolean {
        // A blank or otherwise invalid string fails before any parsing. Otherwise the result
        // depends on whether parseDate returns a value.
        if (dateValue == null) return true
        if (!validateString(dateValue)) return false
        return parseDate(dateValue, isGeneral) != null
    }

    /**
     * Only these four types are allowed. An unknown type such as "audio" logs "Invalid program
     * type: audio", and that exact message is logged only the first time it is added to
     * loggedMessages.
     */
    private fun validateProgramType(programType: Any?): Boolean {
        if (!validateString(programType)) {
            return false
        }
        val isValid = programType in setOf("image", "video", "url", "pdf")
        if (!isValid) {
            val message = "Invalid program type: $programType"
            if (GlobalLogging.loggedMessages.add(message)) {
                createLog("DataValidator", isError = true, logger = LogParams(isEnabled = true, ttl = 6000)) { message }
            }
        }
        return isValid
    }

    /**
     * The checks run in order: nth, type, url, md5, schedule contents. Only the first failure is
     * reported through onError.
     */
    private fun validateRequiredItemFields(
        item: FolderItem,
        onError: (String?) -> Unit
    ): Boolean {
        if (item.nth == null || !validateInt(item.nth)) {
            onError("Invalid: Item nth error ! ")
            return false
        }
        if (item.type == null || !validateProgramType(item.type)) {
            onError("Invalid: Item type error ! ")
            return false
        }
        if (item.url == null || !validateString(item.url)) {
            onError("Invalid: Item file_name error ! ")
            return false
        }
        if (item.md5 == null || !validateString(item.md5)) {
            onError("Invalid: Item md5 error ! ")
            return false
        }
        if (item.schedule == null || !validateItemSchedule(item.schedule)) {
            onError("Item schedule error!")
            return false
        }
        return true
    }


    /**
     * Any value that is not a SceneDay fails. status must be a boolean. Each hour field may be
     * null, and otherwise must be strict HH:mm.
     */
    private fun validateSceneDay(sceneDay: Any?): Boolean {
        return when (sceneDay) {
            is SceneDay -> validateBoolean(sceneDay.status) && try {
                validateHourDate(sceneDay.endDate) && validateHourDate(sceneDay.startDate)
            } catch (e: Exception) {
                false
            }

            else -> false
        }
    }

    /**
     * All eight slots must be present: general plus the seven weekdays. A single missing slot
     * produces the same message as several missing slots.
     */
    private fun validateScheduleFields(
        schedule: ScheduleFolderItem,
        onError: (String?) -> Unit
    ): Boolean {
        if (schedule.general != null
            && schedule.monday != null
            && schedule.tuesday != null
            && schedule.wednesday != null
            && schedule.thursday != null
            && schedule.friday != null
            && schedule.saturday != null
            && schedule.sunday != null
        ) {
            return true
        }
        onError("Item schedule has null object")
        return false
    }

    /**
     * The position fields are mandatory and the dates are optional. Items are checked in list
     * order, and the first invalid item rejects the whole section.
     */
    private fun validateSection(
        section: Folder,
        onError: (String?) -> Unit
    ): Boolean {
        if (section.x == null || section.y == null) {
            onError("Invalid: Folder x or y null ! ")
            return false
        }
        if (section.startDate != null && !validateSchedule(section.startDate)) {
            onError("Invalid: Folder start date error ! ")
            return false
        }
        if (section.endDate != null && !validateSchedule(section.endDate)) {
            onError("Invalid: Folder end date error ! ")
            return false
        }
        for (item in section.items) {
            if (!validateLayoutItem(item, onError)) {
                return false
            }
        }
        return true
    }

    /**
     * Valide une date de programme non vide à l'aide de parseDate
     */
    fun validateProgramDate(date: String?): Boolean {
        if (date.isNullOrBlank()) return false
      return parseDate(date) != null
    }

    /**
     * Missing weekdays are skipped. A schedule with every day null yields an empty list, all{} on
     * an empty list returns true, and so that schedule is valid. Any argument of another type
     * fails.
     */
    fun validateSceneDaySchedule(sceneSchedule: Any): Boolean {
        return when (sceneSchedule) {
            is ScheduleSceneItem -> {
                // Valider le schedule de la scène
                val sceneDaySchedule = listOfNotNull(
                    sceneSchedule.monday,
                    sceneSchedule.tuesday,
                    sceneSchedule.wednesday,
                    sceneSchedule.thursday,
                    sceneSchedule.friday,
                    sceneSchedule.saturday,
                    sceneSchedule.sunday
                )

                // Valider chaque jour de la scène
                val daysValid = sceneDaySchedule.all { day ->
                    validateSceneDay(day)
                }
                daysValid
            }

            else -> false
        }
    }

    /**
     * The duration is optional. A non-string or blank value is accepted.
     */
    fun validateSceneDuration(programDuration: Any): Boolean {
        return try {
            // Vérifier que la durée existe
            if (!validateString(programDuration)) {
                return true
            }

            val durationStr = programDuration as String
            if (durationStr.isBlank()) {
                return true
            }

            // Any exception thrown while parsing the duration falls into the catch block below, so
            // a malformed string returns false instead of propagating.
            val durationMillis = durationStr.parseDurationToMillis()

            // A string that parses to 0 ms makes require throw IllegalArgumentException, which the
            // catch block turns into a logged false.
            require(durationMillis > 0) { "Invalid duration (must be > 0): $durationStr" }

            // Durée valide
            true
        } catch (e: Exception) {
            // The key combines the exception class and its message, so the same failure is logged
            // only once. The log itself carries the detailed string.
            val message = "${e::class.java.simpleName}:${e.message}"
            if (GlobalLogging.loggedMessages.add(message)) {
                val detailedLogString = e.toDetailedLogString()
                createLog("DataValidator", isError = true, logger = LogParams(isEnabled = true, ttl = 6000)) {
                    detailedLogString
                }
            }
            false
        }
    }

    /**
     * Valide le layout d'une scène.
     */
    fun validateSceneLayout(
        sceneLayout: Any,
        onError: (String?) -> Unit
    ): Boolean {
        // Width and height are tested for null first, so each problem gets its own message. A
        // layout with no sections is rejected before any section is examined. Any argument that is
        // not a Layout returns false without calling onError.
        return when (sceneLayout) {
            is Layout -> {
                if (sceneLayout.height == null || sceneLayout.width == null) {
                    onError("Invalid: Layout width or height null ! ")
                    return false
                }
                if (!validateInt(sceneLayout.width)) {
                    onError("Invalid: Layout width error ! ")
                    return false
                }
                if (!validateInt(sceneLayout.height)) {
                    onError("Invalid: Layout height error ! ")
                    return false
                }

                if (sceneLayout.sections.isEmpty()) {
                    onError("Invalid: Layout sections empty ! ")
                    return false
                }
                for (section in sceneLayout.sections) {
                    if (!validateSection(section, onError)) {
                        return false
                    }
                }

                true
            }

            else -> false
        }
    }

}
