/*
 * Checks settings values that arrive as untyped data and returns a Boolean verdict for each. Most
 * checks first test the runtime type and then use the basic type checks inherited from Validator.
 * Schedule checks run from the DTO through each entry to its time and its seven day fields.
 * Failures in the time zone and position checks are also logged under one shared tag.
 */
package com.zentero.player.common.validation

import android.os.Build
import shared.LogMessages
import com.zentero.player.common.ServiceConstants
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.getGMTOffset
import com.zentero.player.common.extensions.upperCaseWithNormalize
import com.zentero.player.data.dto.Advanced
import com.zentero.player.data.dto.Position
import com.zentero.player.data.dto.PositionAndSize
import com.zentero.player.data.dto.PowerScheduleDto
import com.zentero.player.data.dto.Ratio
import com.zentero.player.domain.entity.DayStatus
import com.zentero.player.domain.entity.PowerScheduleEntry

class UpdateSettingsValidator : Validator() {

    /**
     * Matches one of the four rotation strings exactly and is case-sensitive, so "DEG_90" fails.
     */
    fun validateOrientation(orientation: Any): Boolean =
        validateString(orientation) && orientation in listOf(
            "deg_0",
            "deg_90",
            "deg_180",
            "deg_270",
        )

    fun validateIsKiosk(isKiosk: Any): Boolean =
        validateBoolean(isKiosk)

    fun validateTimezone(timeZone: String?): Boolean {
        timeZone ?: return false
        return try {
            // On devices that report one particular manufacturer, the zone's GMT offset must also
            // appear in ServiceConstants. This check runs before general parsing, so a zone id
            // that is otherwise valid is still rejected there.
            if (Build.MANUFACTURER.upperCaseWithNormalize() == "VESTEL") {
                val gmtOffset = timeZone.getGMTOffset()
                if (!ServiceConstants.VESTEL_TIME_ZONES.contains(gmtOffset)) {
                    createLog("DataValidator") { "Invalid: Timezone is not supported: $timeZone" }
                    return false
                }
            }
            // ZoneId.of throws for malformed or unknown ids, and the catch below turns that into
            // false with a log entry.
            org.threeten.bp.ZoneId.of(timeZone)
            true
        } catch (e: Exception) {
            createLog("DataValidator") {
                LogMessages.withException(e, StringBuilder("Invalid: Timezone format is wrong: "))
            }
            false
        }
    }

    fun validateAdvancedSettings(advanced: Any?): Boolean {
        // listOfNotNull skips absent flags, so an Advanced with every flag null passes. Any flag
        // that is present must be exactly "on" or "off".
        return advanced is Advanced && listOfNotNull(
            advanced.liftAndLearnEnabled,
            advanced.cashierEnabled,
            advanced.videoAnalyticEnabled,
            advanced.beaconEnabled,
            advanced.tillIntegrationEnabled
        ).all { validateOnOffString(it) }
    }

    private fun validateOnOffString(data: Any?): Boolean {
        return (data is String) && (data == "on" || data == "off")
    }

    fun validateScheduleSettings(schedule: Any): Boolean {
        if (schedule !is PowerScheduleDto) return false
        return try {
            val scheduleEntries =
                (schedule.turnOn.orEmpty() + schedule.turnOff.orEmpty())
            scheduleEntries.all {
                validateScheduleEntry(it)
            }
        } catch (e: Exception) {
            false
        }
    }

    private fun validateScheduleEntry(entry: PowerScheduleEntry): Boolean {
        // An entry needs a non-empty time and a non-null status for all seven days. The time text
        // itself is not parsed.
        if (!validateSchedule(entry.time)) return false
        return listOf(
            entry.monday,
            entry.tuesday,
            entry.wednesday,
            entry.thursday,
            entry.friday,
            entry.saturday,
            entry.sunday
        ).all { validateScheduleDay(it) }
    }

    fun validateRatio(ratio: Any): Boolean {
        if (ratio !is Ratio) {
            return false
        }

        val width = ratio.width
        val height = ratio.height

        // Both sides must be present Ints; zero or negative values are not rejected here.
        if (width == null || height == null) {
            return false
        }

        return validateInt(width) && validateInt(height)
    }

    fun validatePositionAndSize(positionAndSize: Any): Boolean {
        if (positionAndSize !is PositionAndSize) {
            return false
        }

        // A missing data block is always invalid, even when isActive is well-formed.
        val data = positionAndSize.data ?: return false

        // Check optional isActive
        if (positionAndSize.isActive != null && !validateBoolean(positionAndSize.isActive)) {
            return false
        }

        // Check optional isFullScreen
        if (data.isFullScreen != null && !validateBoolean(data.isFullScreen)) {
            return false
        }

        // When isFullScreen is false, position should be present and valid
        if (data.position == null) {
            // Without a position the result is valid unless isFullScreen is explicitly false, so
            // isFullScreen null or true with no position both pass.
            return data.isFullScreen != false
        }

        return validatePosition(data.position)
    }

    /**
     * Offsets may be negative, but width and height must be zero or more. For example, x=-10 with
     * w=0 passes, while h=-1 fails.
     */
    private fun validatePosition(position: Position): Boolean {
        val x = position.x
        val y = position.y
        val w = position.w
        val h = position.h

        if (x == null || y == null || w == null || h == null) {
            createLog("DataValidator") { "Invalid: Position or Size data missing" }
            return false
        }

        // Validate all values
        return validateInt(x) &&
                validateInt(y) &&
                validateInt(w) &&
                validateInt(h) &&
                w >= 0 &&
                h >= 0
    }

    /**
     * These three check only presence or type; the IP text is not parsed as an address.
     */
    fun validateScheduleDay(day: DayStatus?) = day != null
    fun validateIsMaster(isMaster: Any) = isMaster is Boolean
    fun validateMasterIpAddress(ipAddress: Any) = ipAddress is String
}
