/*
 * Checks an incoming MQTT command before it is passed on for execution. validateMqttMessage parses
 * the wrapped data into a CommandResponse and picks a payload check by the command name. Each
 * check parses the payload into its DTO with Gson and runs field checks in a fixed order, stopping
 * at the first failure. Each failure shown is logged under "DataValidator" and passed to an
 * onError callback, which sends a failed MQTT reply for that command id. Commands that pass are
 * handed to CpuControlManagement on an IO coroutine; a message missing a required envelope field
 * passes only if its command is "heartbeat".
 */
package com.zentero.player.common.validation

import logging.LogMessages
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentero.player.common.cpu.CpuControlManagement
import com.zentero.player.common.extensions.applicationScope
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.mqtt
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.extensions.toUserMessage
import com.zentero.player.common.result.DeviceResult
import com.zentero.player.data.dto.CommandResponse
import com.zentero.player.data.dto.GetInfoResponse
import com.zentero.player.data.dto.GetSettingsResponse
import com.zentero.player.data.dto.LogsCommandDto
import com.zentero.player.data.dto.ScenesItem
import com.zentero.player.data.dto.UpdateExtensionResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Only data.toString() is used, so it must give the JSON text of the whole command; the same
 * string is both parsed here and forwarded unchanged to CpuControlManagement.
 */
class CustomCommandValidator<T>(private val data: T) : Validator() {
    /**
     * All four display fields are required: each check fails when the field is null or rejected by
     * the validator. Fields are checked in order orientation, ratio, positionAndSize, advanced;
     * the first failure reports and returns false, and later fields are not checked.
     */
    private fun validateDisplaySettings(
        result: GetSettingsResponse,
        validator: UpdateSettingsValidator,
        onError: (String) -> Unit
    ): Boolean {
        // The condition reduces to "orientation is null or rejected"; the same pattern is repeated
        // for the next three fields.
        if ((result.orientation != null && !validator.validateOrientation(result.orientation)) ||
            result.orientation == null
        ) {
            val errorMsg = "Invalid: Orientation format error!"
            createLog("DataValidator") { errorMsg }
            onError(errorMsg)
            return false
        }
        if ((result.ratio != null && !validator.validateRatio(result.ratio)) || result.ratio == null) {
            val errorMsg = "Invalid: Ratio json format error!"
            createLog("DataValidator") { errorMsg }
            onError(errorMsg)
            return false
        }
        if ((result.positionAndSize != null && !validator.validatePositionAndSize(result.positionAndSize)) ||
            result.positionAndSize == null
        ) {
            val errorMsg = "Invalid: PositionAndSize json format error!"
            createLog("DataValidator") { errorMsg }
            onError(errorMsg)
            return false
        }
        if ((result.advanced != null && !validator.validateAdvancedSettings(result.advanced)) ||
            result.advanced == null
        ) {
            val errorMsg = "Invalid: Advanced json format error!"
            createLog("DataValidator") { errorMsg }
            onError(errorMsg)
            return false
        }
        return true
    }

    /**
     * fileName and dateRange are optional and checked only when present, so a payload with neither
     * passes. Any parse error from Gson is caught below and reported the same way as a rejected
     * field.
     */
    private fun validateLogsCommand(payload: JsonObject, onError: (String) -> Unit): Boolean {
        try {
            val validator = LogsCommandValidator()
            val command = Gson().fromJson(payload, LogsCommandDto::class.java)

            command.fileName?.let { fileName ->
                if (!validator.validateFileName(fileName)) {
                    val errorMsg = "Invalid: File name format error!"
                    createLog("DataValidator") { errorMsg }
                    onError(errorMsg)
                    return false
                }
            }
            command.dateRange?.let { dateRange ->
                if (!validator.validateDateRange(dateRange)) {
                    val errorMsg = "Invalid: Date range format error!"
                    createLog("DataValidator") { errorMsg }
                    onError(errorMsg)
                    return false
                }
            }
            return true
        } catch (e: Exception) {
            // Any exception returns false after calling `onError`, so a failure reply is sent
            // for a logs payload that cannot be parsed.
            val errorMsg = "Invalid: Logs json format error : ${e.toUserMessage()}"
            // The reply gets the shorter e.toUserMessage() text while only the log gets
            // e.toDetailedLogString().
            createLog("DataValidator") { "Invalid: Logs json format error : ${e.toDetailedLogString()} " }
            onError(errorMsg)
            return false
        }
    }

    // Network Settings
    private fun validateNetworkSettings(
        result: GetSettingsResponse,
        validator: UpdateSettingsValidator,
        onError: (String) -> Unit
    ): Boolean {
        // Unlike the display fields, every network field is optional: a null value skips its
        // check, so a payload with no network fields passes this step.
        if (result.isMaster != null && !validator.validateIsMaster(result.isMaster)) {
            val errorMsg = "Invalid: isMaster format error!"
            createLog("DataValidator") { errorMsg }
            onError(errorMsg)
            return false
        }
        if (result.ipAddress != null && !validator.validateMasterIpAddress(result.ipAddress)) {
            val errorMsg = "Invalid: Ip address format error!"
            createLog("DataValidator") { errorMsg }
            onError(errorMsg)
            return false
        }
        if (result.timeZone != null && !validator.validateTimezone(result.timeZone)) {
            val errorMsg = "Invalid: Timezone format error!"
            createLog("DataValidator") { errorMsg }
            onError(errorMsg)
            return false
        }
        // Same rule as the null checks above; is_kiosk's JSON type was already checked on the raw
        // payload in validateUpdateSettings.
        result.isKiosk?.let { isKiosk ->
            if (!validator.validateIsKiosk(isKiosk)) {
                val errorMsg = "Invalid: is_kiosk format error!"
                createLog("DataValidator") { errorMsg }
                onError(errorMsg)
                return false
            }
        }
        return true
    }

    // Schedule Settings
    private fun validatePowerSchedule(
        result: GetSettingsResponse,
        validator: UpdateSettingsValidator,
        onError: (String) -> Unit
    ): Boolean {
        // A missing powerSchedule passes; only a present but rejected schedule fails.
        if (result.powerSchedule != null && !validator.validateScheduleSettings(result.powerSchedule)) {
            val errorMsg = "Invalid: Power schedule format error!"
            createLog("DataValidator") { errorMsg }
            onError(errorMsg)
            return false
        }
        return true
    }

    /**
     * startDate, endDate and title are each optional; both dates use the same validateProgramDate
     * check, and the title goes through validateString.
     */
    private fun validateProgramInfo(
        result: GetInfoResponse,
        validator: UpdateProgramValidator,
        onError: (String) -> Unit
    ): Boolean {
        if (result.startDate != null && !validator.validateProgramDate(result.startDate)) {
            val errorMsg = "Invalid: Program start date error ! "
            createLog("DataValidator") { errorMsg }
            onError(errorMsg)
            return false
        }
        if (result.endDate != null && !validator.validateProgramDate(result.endDate)) {
            val errorMsg = "Invalid: Program end date error ! "
            createLog("DataValidator") { errorMsg }
            onError(errorMsg)
            return false
        }
        if (result.title != null && !validateString(result.title)) {
            val errorMsg = "Invalid: Program title error ! "
            createLog("DataValidator") { errorMsg }
            onError(errorMsg)
            return false
        }
        return true
    }

    /**
     * Checks run in the order: start and end dates, loopCount sign, duration-or-loopCount, daily
     * schedule, layout. The first failure calls onError once and returns false; schedule and
     * layout are required, the rest are not.
     */
    private fun validateScene(
        scene: ScenesItem,
        validator: UpdateProgramValidator,
        onError: (String) -> Unit
    ): Boolean {

        // Validate Scene startDate and endDate
        if (scene.startDate != null && !validator.validateSchedule(scene.startDate)) {
            val errorMsg = "Invalid: Scene start date error ! "
            createLog("DataValidator") { errorMsg }
            onError(errorMsg)
            return false
        }
        if (scene.endDate != null && !validator.validateSchedule(scene.endDate)) {
            val errorMsg = "Invalid: Scene end date error ! "
            createLog("DataValidator") { errorMsg }
            onError(errorMsg)
            return false
        }

        // Check loopCount
        scene.loopCount?.let {
            // A non-positive loopCount fails here even when a valid duration is also given; for
            // example loopCount 0 with duration set is rejected at this step.
            if (it <= 0) {
                val errorMsg = "Invalid: Scene loopCount error ! "
                createLog("DataValidator") { errorMsg }
                onError(errorMsg)
                return false
            }
        }

        // Check if the scene has valid duration or loopCount
        val validDuration = !scene.duration.isNullOrEmpty() && validator.validateSceneDuration(scene.duration)
        // Because non-positive counts have already returned, validLoopCount here is true exactly
        // when loopCount is present. For example, duration "" and loopCount null make both flags
        // false and the scene fails.
        val validLoopCount = scene.loopCount != null && scene.loopCount > 0

        if (!validDuration && !validLoopCount) {
            val errorMsg = "Invalid: Scene must have either a valid duration or loopCount"
            createLog("DataValidator") { errorMsg }
            onError(errorMsg)
            return false
        }

        // Validate daily schedule
        if (scene.schedule == null || !validator.validateSceneDaySchedule(scene.schedule)) {
            // The reply text and the logged text differ only in the trailing punctuation.
            val errorMsg = "Invalid: Daily schedule error of the scene"
            createLog("DataValidator") { "Invalid: Daily schedule error of the scene! " }
            onError(errorMsg)
            return false
        }

        // Validate scene layout (required)
        if (scene.layout == null || !validator.validateSceneLayout(scene.layout) { onError(it.orEmpty()) }) {
            // When the layout is present but rejected, validateSceneLayout reports its own message
            // through the lambda (a null message becomes an empty string), so onError is called
            // here only for a null layout, giving one error per failure.
            createLog("DataValidator") { "Invalid: Scene layout error! " }
            if (scene.layout == null) onError("Invalid: Scene layout error! ")
            return false
        }

        return true
    }

    /**
     * all stops at the first invalid scene, so at most one scene error is reported; an empty list
     * passes.
     */
    private fun validateScenes(
        scenes: List<ScenesItem>,
        validator: UpdateProgramValidator,
        onError: (String) -> Unit
    ): Boolean = scenes.all { scene ->
        validateScene(scene, validator, onError)
    }

    // Update Extension
    private fun validateUpdateExtension(
        payload: JsonObject,
        onError: (String) -> Unit
    ): Boolean {
        // Slug, type and config are checked in that order; each of these checks calls onError
        // itself, so this method only returns false on failure. The config check reuses an
        // UpdateProgramValidator.
        try {
            val extensionValidator = UpdateExtensionValidator()
            val updateProgramValidator = UpdateProgramValidator()
            val extensionData = Gson().fromJson(payload, UpdateExtensionResponse::class.java)
            if (!extensionValidator.validateExtensionSlug(extensionData.extensionSlug, onError)) {
                return false
            }

            if (!extensionValidator.validateExtensionType(extensionData.extensionType, onError)) {
                return false
            }

            if (!extensionValidator.validateConfig(extensionData.config, updateProgramValidator, onError)) {
                return false
            }
        } catch (e: Exception) {
            // A parse error or any exception thrown by the checks lands here and is reported like
            // a rejected field.
            val errorMsg = "Invalid: Extension json format error : ${e.toUserMessage()}"
            createLog("DataValidator") {
                LogMessages.appendDetail(e, StringBuilder("Invalid: Extension json format error: "))
            }
            onError(errorMsg)
            return false
        }
        return true
    }

    // Update Program
    private fun validateUpdateProgram(payload: JsonObject, onError: (String) -> Unit): Boolean {
        // Program-level fields are checked before any scene, so a bad program date is reported
        // even when scenes are also invalid.
        try {
            val programValidator = UpdateProgramValidator()
            val programData = Gson().fromJson(payload, GetInfoResponse::class.java)
            // Validate basic program info
            if (!validateProgramInfo(programData, programValidator, onError)) {
                return false
            }
            // Validate scenes
            if (!validateScenes(programData.scenes, programValidator, onError)) {
                return false
            }

        } catch (e: Exception) {
            // As elsewhere, the reply carries the user message and the log carries the detailed
            // string.
            val errorMsg = "Invalid: Program json error : ${e.toUserMessage()} "
            createLog("DataValidator") { "Invalid: Program json error : ${e.toDetailedLogString()} " }
            onError(errorMsg)
            return false
        }
        return true
    }

    /**
     * Validates settings update command data
     * @param payload The command data to validate
     * @param onError Error callback receiving the error message
     * @return true if valid, false if invalid
     */
    private fun validateUpdateSettings(
        payload: JsonObject,
        onError: (String) -> Unit
    ): Boolean {
        // Returns true only when is_kiosk's raw type, power schedule, display settings and network
        // settings all pass, checked in that order.
        try {
            val settingsValidator = UpdateSettingsValidator()
            val settingsData = Gson().fromJson(payload, GetSettingsResponse::class.java)

            // Check is_kiosk separately as it requires boolean type
            if (payload.has("is_kiosk") && !payload.get("is_kiosk").isJsonNull) {
                val isKioskElement = payload.get("is_kiosk")
                if (!isKioskElement.isJsonPrimitive || !isKioskElement.asJsonPrimitive.isBoolean) {
                    val errorMsg = "Invalid: is_kiosk format error!"
                    createLog("DataValidator") { errorMsg }
                    onError(errorMsg)
                    return false
                }
            }

            // Validate Power Schedule
            if (!validatePowerSchedule(settingsData, settingsValidator, onError)) {
                return false
            }

            // Validate Display Settings
            if (!validateDisplaySettings(settingsData, settingsValidator, onError)) {
                return false
            }

            // Validate Network Settings
            if (!validateNetworkSettings(settingsData, settingsValidator, onError)) {
                return false
            }

        } catch (e: Exception) {
            val errorMsg = "Invalid: Settings json format error : ${e.toUserMessage()}"
            createLog("DataValidator") {
                LogMessages.appendDetail(e, StringBuilder("Invalid: Settings json format error: "))
            }
            onError(errorMsg)
            return false
        }

        return true
    }

    /**
     * Returns true when the command may go ahead and false when it was rejected or could not be
     * parsed. Forwarding to CpuControlManagement is launched asynchronously, so it may not have
     * started when this returns.
     */
    fun validateMqttMessage(): Boolean {
        return try {
            // Parse errors on the outer message fall to the catch at the end and return false
            // without sending a reply.
            val mqttMessage = Gson().fromJson(data.toString(), CommandResponse::class.java)

            // screenId, command, commandId and payload must all be present before any
            // command-specific check runs or anything is forwarded.
            if (mqttMessage.screenId != null && mqttMessage.command != null && mqttMessage.commandId != null && mqttMessage.payload != null) {
                when (mqttMessage.command) {
                    "update_settings" -> {
                        // The error lambda replies with success false and the command's id and
                        // name; if mqtt is null no reply is sent but false is still returned.
                        val isValidate =
                            validateUpdateSettings(mqttMessage.payload) { errorMsg ->
                                mqtt?.makeReply(
                                    false,
                                    mqttMessage.commandId,
                                    mqttMessage.command,
                                    errorMsg
                                )
                            }
                        if (isValidate) {
                            // Forwarding happens only after a passing check, on Dispatchers.IO,
                            // with the original message text rather than the parsed object.
                            applicationScope().launch(Dispatchers.IO) {
                                CpuControlManagement.getInstance().isAvailableNewCommand(data.toString())
                            }
                        }
                        return isValidate
                    }

                    "update_program" -> {
                        // Only update_program failures add the DeviceResult("PROGRAM_INVALID")
                        // argument to the reply.
                        val isValidate =
                            validateUpdateProgram(mqttMessage.payload) { errorMsg ->
                                mqtt?.makeReply(
                                    false,
                                    mqttMessage.commandId,
                                    mqttMessage.command,
                                    errorMsg,
                                    DeviceResult("PROGRAM_INVALID")
                                )
                            }
                        if (isValidate) {
                            applicationScope().launch(Dispatchers.IO) {
                                CpuControlManagement.getInstance().isAvailableNewCommand(data.toString())
                            }
                        }
                        return isValidate
                    }

                    "logs" -> {
                        // Logs failures reply without a DeviceResult, like update_settings.
                        val isValidate =
                            validateLogsCommand(mqttMessage.payload) { errorMsg ->
                                mqtt?.makeReply(
                                    false,
                                    mqttMessage.commandId,
                                    mqttMessage.command,
                                    errorMsg
                                )
                            }
                        if (isValidate) {
                            applicationScope().launch(Dispatchers.IO) {
                                CpuControlManagement.getInstance().isAvailableNewCommand(data.toString())
                            }
                        }
                        return isValidate
                    }

                    "update_extension" -> {
                        // Extension failures are replied to by the lambda passed into the slug,
                        // type and config checks.
                        val isValidate =
                            validateUpdateExtension(mqttMessage.payload) { errorMsg ->
                                mqtt?.makeReply(
                                    false,
                                    mqttMessage.commandId,
                                    mqttMessage.command,
                                    errorMsg
                                )
                            }
                        if (isValidate) {
                            applicationScope().launch(Dispatchers.IO) {
                                CpuControlManagement.getInstance().isAvailableNewCommand(data.toString())
                            }
                        }
                        return isValidate
                    }
                }
                // Any other command name with all envelope fields present is forwarded without
                // payload checks and counts as valid.
                applicationScope().launch(Dispatchers.IO) {
                    CpuControlManagement.getInstance().isAvailableNewCommand(data.toString())
                }
                return true
            }
            // Reached only when an envelope field is missing: such a message passes if its command
            // is "heartbeat" and fails otherwise, without forwarding or reply.
            mqttMessage.command == "heartbeat"
        } catch (e: Exception) {
            // Logs the parse failure with exception detail; no MQTT reply is possible since the
            // command id is unknown.
            createLog("DataValidator") {
                LogMessages.appendDetail(e, StringBuilder("Error parsing Mqtt message: "))
            }
            false
        }
    }
}
