/*
 * Drives playlist playback state for the player. It routes key-code channel changes, loads a
 * stored extension payload and applies it, clears session data on logout, forwards MQTT command
 * callbacks and decides whether a scheduled folder item may play right now. Background work is
 * launched in viewModelScope on ioDispatcher, and failures are caught and passed to createLog
 * rather than rethrown. MqttCommandCoordinator starts through listenCommands and calls back
 * through the Delegate methods, which hand off to the same apply, sync and start steps.
 * Playability combines a general date range with an optional per-weekday time window.
 */
package com.zentero.player.presentation.playlist

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.zentero.player.common.extensions.appTimeZone
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.generalTimeOnToday
import com.zentero.player.common.extensions.getZonedDate
import com.zentero.player.common.extensions.setCurrentTimeZone
import com.zentero.player.data.dto.GetInfoResponse
import com.zentero.player.data.dto.HubReportDto
import com.zentero.player.data.dto.UpdateExtensionResponse
import com.zentero.player.data.service.RestartService
import com.zentero.player.domain.entity.FolderItemEntity
import com.zentero.player.domain.entity.LogParams
import com.zentero.player.presentation.playlist.mqtt.MqttCommandCoordinator
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

class PlaylistViewModel : ViewModel(), MqttCommandCoordinator.Delegate {

    /**
     * Marked volatile so that reads from other threads see the latest write; the private setter
     * means only this class can change it.
     */
    @Volatile
    var isSmartScreenTilePlaying: Boolean = false
        private set

    fun openWelcomePage() {
        // Welcome page yüklenirken eski partner state'ini temizle
        currentPartnerWebUrl = null
        _partnerChannelUrlState.tryEmit("file:///android_asset/iddaa_tv_welcome.html")
    }



    /**
     * Returns whatever the chosen handler returns. On any exception it logs the error and starts
     * RestartService, and the result of startService becomes the return value instead.
     */
    fun openNewChannel(keyCode: Int, currentUrl: String): Any? = try {
        val nowMs = System.currentTimeMillis()
        // Key code 7 goes to the zero-channel handler; every other code is treated as a partner
        // channel, with the same timestamp passed to both.
        if (keyCode == 7) {
            handleZeroChannel(currentUrl, nowMs)
        } else {
            handlePartnerChannel(keyCode, currentUrl, nowMs)
        }
    } catch (e: Exception) {
        createLog(
            "PlaylistViewModel",
            eHttpError = true,
            message = {
                LogInfo(
                    message = "SMART_SCREEN new_channel_error",
                    error = e.toString()
                )
            }
        )
        // Recovery after a logged failure is to start the restart service, not to rethrow to the
        // caller.
        application.startService(Intent(application, RestartService::class.java))
    }

    /**
     * Delegate callbacks from the MQTT coordinator; extension updates arriving this way pass
     * persist = true, unlike the stored-payload path in loadPersistedSmartScreenTiles.
     */
    override fun onApplyIddaaTvExtension(response: UpdateExtensionResponse) {
        applyIddaaTvExtension(response, persist = true)
    }

    override fun onSyncCommand(response: GetInfoResponse, commandId: String) {
        makeSync(response, commandId)
    }

    override fun onStartProgram(response: GetInfoResponse) {
        startProgram(response)
    }

    /**
     * Only key codes 7 through 16 reach openNewChannel; any other code is ignored, so the
     * try/restart path in openNewChannel never runs for it.
     */
    fun handleNewPartnerEvent(keyCode: Int, currentUrl: String) {
        when (keyCode) {
            7,
            8,
            9,
            10,
            11,
            12,
            13,
            14,
            15,
            16 -> openNewChannel(keyCode, currentUrl)
            else -> Unit
        }
    }

    fun listenCommands() {
        // The coordinator reports parsed commands back through the Delegate overrides above.
        mqttCommandCoordinator.listenCommands()
    }

    // ── Public fonksiyonlar ────────────────────────────────────────────────────

    /**
     * "iddaa_tv_extension_key" key'indeki raw JSON'ı okur, Gson ile parse eder
     * ve akıllı ekran plan durumunu
     * hydrate eder. Gson parse [ioDispatcher]'da çalışır.
     */
    fun loadPersistedSmartScreenTiles() {
        // A read failure and a parse or apply failure are handled by two separate try blocks. Both
        // log the same message, but only the first stops before parsing is attempted.
        viewModelScope.launch(ioDispatcher) {
            val json = try {
                // Only the first emitted value is used; an empty flow yields null, which the blank
                // check below treats as nothing stored.
                getStringUseCase("iddaa_tv_extension_key").firstOrNull()
            } catch (e: Exception) {
                createLog(
                    "PlaylistViewModel",
                    true,
                    message = {
                        LogInfo(
                            message = "ERROR load_persisted_smart_screen_tiles_failed",
                            error = e.toString()
                        )
                    }
                )
                return@launch
            }

            try {
                if (json.isNullOrBlank()) return@launch

                val parseResult = SmartScreenTileUtils.parsePersistedExtension(json, Gson())
                // Per-program failures are reported remotely but do not stop loading; a partial
                // response is still applied if the parser returned one.
                if (parseResult.programFailureCount > 0) {
                    createLog(
                        "PlaylistViewModel",
                        true,
                        logParams = LogParams(sendToRemote = true),
                        message = {
                            LogInfo(
                                message = "ERROR load_persisted_smart_screen_tiles_program_failures",
                                payload = mapOf(
                                    "programFailureCount" to parseResult.programFailureCount,
                                    "failedProgramIds" to parseResult.failedProgramIds
                                )
                            )
                        }
                    )
                }
                val response = parseResult.response
                if (response == null) {
                    createLog(
                        "PlaylistViewModel",
                        true,
                        logParams = LogParams(sendToRemote = true),
                        message = {
                            LogInfo(
                                message = "ERROR load_persisted_smart_screen_tiles_missing"
                            )
                        }
                    )
                    return@launch
                }

                // The payload has just been read from storage, so it is applied with persist =
                // false, whereas the delegate path passes true.
                applyIddaaTvExtension(response, persist = false)
            } catch (e: Exception) {
                createLog(
                    "PlaylistViewModel",
                    true,
                    message = {
                        LogInfo(
                            message = "ERROR load_persisted_smart_screen_tiles_failed",
                            error = e.toString()
                        )
                    }
                )
            }
        }
    }

    /**
     * Çıkış yap — oturumu kapat ve persist edilmiş extension medyasını temizle.
     * Tüm IO işlemleri [ioDispatcher] üzerinde çalışır.
     */
    fun logoutIddaaSession() {
        viewModelScope.launch(ioDispatcher) {
            try {
                // The three clears run in order inside one try, so an exception in an earlier step
                // skips the later ones and only the error is logged.
                iddaaSessionManager.clearSession()
                clearIddaaSessionData()
                extensionMediaManager.clearExtensionMedia()
                createLog(
                    "PlaylistViewModel",
                    isEInfo = true,
                    message = {
                        LogInfo(
                            message = "TODO IDDAA_TV logout_completed"
                        )
                    }
                )
            } catch (e: Exception) {
                createLog(
                    "PlaylistViewModel",
                    true,
                    message = {
                        LogInfo(
                            message = "ERROR logout_clear_session_failed",
                            error = e.toString()
                        )
                    }
                )
            }
        }
    }

    fun handleChecksumControlAfterSettings() {
        // Fire-and-forget: the caller is not told when the checksum control finishes or whether it
        // failed.
        viewModelScope.launch(ioDispatcher) {
            runChecksumControlAfterSettings()
        }
    }

    /**
     * Returns the controller's result directly, whereas the serial variant below returns nothing.
     */
    fun handleLiftAndLearn(response: HubReportDto) = liftAndLearnController.handleLiftAndLearn(response)

    fun handleLiftAndLearnSerially(response: HubReportDto) {
        liftAndLearnController.handleLiftAndLearnSerially(response)
    }

    fun isItemCurrentlyPlayable(
        item: FolderItemEntity,
        formatter: SimpleDateFormat,
        currentDayOfWeek: Int,
        nowOnlyDate: Date?,
        cal: Calendar?
    ): Boolean {
        // Only an explicit false disables the item; a missing schedule or a null status does not.
        if (item.schedule?.general?.status == false) return false

        // A day value outside the seven Calendar constants leaves todaysSchedule null, so only the
        // general rules apply.
        val todaysSchedule = when (currentDayOfWeek) {
            Calendar.MONDAY -> item.schedule?.monday
            Calendar.TUESDAY -> item.schedule?.tuesday
            Calendar.WEDNESDAY -> item.schedule?.wednesday
            Calendar.THURSDAY -> item.schedule?.thursday
            Calendar.FRIDAY -> item.schedule?.friday
            Calendar.SATURDAY -> item.schedule?.saturday
            Calendar.SUNDAY -> item.schedule?.sunday
            else -> null
        }
        if (todaysSchedule?.status == false) return false
        val generalStartDateString = item.schedule?.general?.startDate
        val generalEndDateString = item.schedule?.general?.endDate

        // With no general dates and no day times at all, the item is playable without any date
        // parsing.
        if (generalStartDateString.isNullOrEmpty() && generalEndDateString.isNullOrEmpty() &&
            todaysSchedule?.startDate.isNullOrEmpty() && todaysSchedule?.endDate.isNullOrEmpty()
        ) return true

        // workCal is reused for every date-only truncation below, so its time is overwritten at
        // each step; a caller-supplied Calendar is mutated too.
        val workCal = cal ?: Calendar.getInstance(appTimeZone())
        // When nowOnlyDate is null, now becomes today's zoned date truncated to midnight;
        // otherwise the supplied value is used as given.
        val now = nowOnlyDate ?: getZonedDate().also {
            workCal.time = it
            workCal.set(Calendar.HOUR_OF_DAY, 0)
            workCal.set(Calendar.MINUTE, 0)
            workCal.set(Calendar.SECOND, 0)
            workCal.set(Calendar.MILLISECOND, 0)
        }.let { workCal.time }

        // Strings that the caller's formatter cannot parse become null and are then ignored, as if
        // no bound had been set.
        val generalStartDate = generalStartDateString?.let { runCatching { formatter.parse(it) }.getOrNull() }
        val generalEndDate = generalEndDateString?.let { runCatching { formatter.parse(it) }.getOrNull() }

        // Start and end are compared as whole days at midnight, so an end date of today still
        // passes this check and is inclusive.
        generalStartDate?.let { startDate ->
            workCal.time = startDate
            workCal.set(Calendar.HOUR_OF_DAY, 0)
            workCal.set(Calendar.MINUTE, 0)
            workCal.set(Calendar.SECOND, 0)
            workCal.set(Calendar.MILLISECOND, 0)
            val startDateOnly = workCal.time
            if (now.before(startDateOnly)) return false
        }

        generalEndDate?.let { endDate ->
            workCal.time = endDate
            workCal.set(Calendar.HOUR_OF_DAY, 0)
            workCal.set(Calendar.MINUTE, 0)
            workCal.set(Calendar.SECOND, 0)
            workCal.set(Calendar.MILLISECOND, 0)
            val endDateOnly = workCal.time
            if (now.after(endDateOnly)) return false
        }

        val todayStartTimeString = todaysSchedule?.startDate
        val todayEndTimeString = todaysSchedule?.endDate

        // Today's date prefix ends in 'T' so that a day time such as 09:30 can be appended and
        // parsed with the full pattern as that time today.
        val dateTimeFormat = setCurrentTimeZone(SimpleDateFormat("yyyy-MM-dd'T'", Locale.getDefault()))
        val dateTimeFormatFull = setCurrentTimeZone(SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault()))
        val currentZonedDate = getZonedDate()
        val todayDateString = dateTimeFormat.format(currentZonedDate)

        // These come from generalTimeOnToday for the parsed general dates and the current zoned
        // time; the day's own times below may replace them.
        var startDateTime = generalStartDate?.let { generalTimeOnToday(it, currentZonedDate) }
        var endDateTime = generalEndDate?.let { generalTimeOnToday(it, currentZonedDate) }

        // The day's own start time wins when it is later than the general start time
        todayStartTimeString?.let {
            // A day time that does not parse against the full pattern is skipped and leaves the
            // general value in place.
            val mixDate = runCatching { dateTimeFormatFull.parse(todayDateString + it) }.getOrNull()
            val currentStart = startDateTime
            if (mixDate != null && (currentStart == null || currentStart.before(mixDate))) startDateTime = mixDate
        }

        // The day's own end time wins when it is not later than the general end time
        todayEndTimeString?.let {
            val mixDate = runCatching { dateTimeFormatFull.parse(todayDateString + it) }.getOrNull()
            val currentEnd = endDateTime
            if (mixDate != null && (currentEnd == null || !currentEnd.before(mixDate))) endDateTime = mixDate
        }

        val start = startDateTime
        val end = endDateTime
        // The window includes its start and excludes its end: with 09:00 to 17:00, 09:00 is
        // playable and 17:00 is not. A missing bound leaves that side open.
        return if (start != null && end != null)
            !currentZonedDate.before(start) && currentZonedDate.before(end)
        else if (start != null)
            !currentZonedDate.before(start)
        else if (end != null)
            currentZonedDate.before(end)
        else
            true
    }
}
