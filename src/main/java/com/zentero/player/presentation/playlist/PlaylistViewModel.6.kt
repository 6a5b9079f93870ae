/*
 * Keeps playlist playback in step with stored state and partner channel input. After the network
 * comes back, it compares the last saved update command with the media already on the device, then
 * either restarts the program or retries missing URL packages, and finally reconnects MQTT.
 * Partner key presses switch the partner web URL, close the analytics record of the old channel
 * and open one for the new channel. Start-date handling chooses between scheduling a waiting
 * program and starting the program at once. The volatile sync flag and the current program job
 * decide whether a package retry may start.
 */
package com.zentero.player.presentation.playlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.zentero.player.common.Constants
import com.zentero.player.common.LocalResource
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.getProgramEntities
import com.zentero.player.common.extensions.isDownloadable
import com.zentero.player.common.extensions.isInDateBeforeSelection
import com.zentero.player.common.extensions.sendAnalyticData
import com.zentero.player.common.extensions.toPartnerChannelId
import com.zentero.player.common.handler.PackageRetryJob
import com.zentero.player.common.state.getOctopusMqtt
import com.zentero.player.data.dto.GetInfoResponse
import com.zentero.player.domain.entity.PartnerAnalyticParams
import com.zentero.player.domain.usecase.local.datastore.GetStringUseCase
import com.zentero.player.domain.usecase.local.roomdb.localmedia.GetLocalMediasUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.AddEventUseCase
import com.zentero.player.presentation.playlist.mqtt.MqttCommandCoordinator
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * As MqttCommandCoordinator.Delegate, its handlers are driven by incoming commands as well as by
 * coroutines launched in viewModelScope.
 */
class PlaylistViewModel constructor(
    private val getStringUseCase: GetStringUseCase,
    private val getLocalMediasUseCase: GetLocalMediasUseCase,
    private val addEventUseCase: AddEventUseCase,
    private val ioDispatcher: CoroutineDispatcher,
    private val packageRetryJob: PackageRetryJob
) : ViewModel(), MqttCommandCoordinator.Delegate {

    /**
     * Written by handlePartnerChannel after each switch; volatile so a read from another thread
     * sees the latest URL.
     */
    @Volatile
    private var currentPartnerWebUrl: String? = null

    /**
     * While true, no URL package retry is started after a network restore.
     */
    @Volatile
    private var isSyncInProgress = false

    /**
     * Checked through isActive, so an active program job also blocks the package retry.
     */
    @Volatile
    private var currentProgramJob: Job? = null

    /**
     * Together with currentChannelStartTime this holds the partner channel being watched; a
     * non-null code means a record is open and is closed on the next switch.
     */
    private var currentChannelCode: String? = null
    private var currentChannelStartTime: Long? = null

    companion object {
        private const val KEY_LAST_UPDATE_COMMAND = "last_update_command"
    }

    /**
     * Receives each new partner URL through tryEmit, which does not suspend.
     */
    private val _partnerChannelUrlState = MutableSharedFlow<String>()
    private var currentBayiCode: String? = null

    /**
     * If local medias fail to load, it only logs. On success it reconciles them with the saved
     * command. The MQTT reconnect at the end runs in every case.
     */
    private suspend fun handleNetworkConnectionRestored() {
        val resource = getLocalMediasUseCase()
        if (resource is LocalResource.Error) {
            createLog("PlaylistViewModel") { "Local medias could not be loaded: $resource" }
        } else if (resource is LocalResource.Success) {
            // firstOrNull takes one value of the stored string; null or malformed JSON leaves
            // infoResponse null through runCatching, and then neither branch below fires.
            val json = getStringUseCase(KEY_LAST_UPDATE_COMMAND).firstOrNull()
            val infoResponse = runCatching {
                Gson().fromJson(json, GetInfoResponse::class.java)
            }.getOrNull()

            // Only entries with status 8 count as downloaded, keyed by file name; duplicate names
            // collapse in the set.
            val downloadedMedia = resource.data.orEmpty()
                .filter { it.status == 8 }
                .mapNotNull { it.fileName }
                .toSet()

            // Kept items must be downloadable and have a non-blank url, an id and a non-blank md5;
            // a null anywhere in the chain yields an empty list.
            val items = infoResponse?.scenes?.getProgramEntities(true)?.folderItemEntity
                ?.filter { it.isDownloadable }
                ?.filter { it.url.isNullOrBlank().not() }
                ?.filter { it.id != null && it.md5.isNullOrBlank().not() }
                .orEmpty()
            // The split into missing media and missing URL packages runs on ioDispatcher, off the
            // caller's context.
            val missing = withContext(ioDispatcher) {
                items.separateBy(
                    downloadedFiles = downloadedMedia,
                    isMissingUrlPackage = ::isMissingUrlPackage
                )
            }

            when {
                // Missing media takes precedence: the program is restarted, and URL packages are
                // not retried separately in that pass.
                infoResponse != null && missing.media.isNotEmpty() -> {
                    createLog("PlaylistViewModel", isWarning = true) {
                        "Missing media found after network restore, restarting program"
                    }
                    forceStartProgram(infoResponse, resumeFromActivityCheck = true)
                }

                infoResponse != null && missing.urlPackages.isNotEmpty() -> {
                    // A retry starts only when no sync is running and no program job is active;
                    // otherwise the missing packages are left alone.
                    if (isSyncInProgress.not() && currentProgramJob?.isActive != true) {
                        createLog("PlaylistViewModel", isWarning = true) {
                            "Missing url packages after network restore: ${missing.urlPackages.size}"
                        }
                        // packageRetryJob is handed viewModelScope to run the download of the
                        // missing packages.
                        packageRetryJob.launch(viewModelScope) {
                            downloadMissingUrlPackages(missing.urlPackages)
                        }
                    }
                }
            }
        }

        // connect is called only when the client reports it is not connected; its callback is
        // empty.
        getOctopusMqtt()?.let { mqttClient ->
            if (mqttClient.isClientConnected().not()) {
                mqttClient.connect { }
            }
        }
    }

    /**
     * Example: the first call, with no current code, sends only event 600 for the new channel; a
     * later call first sends 601 for the previous code, then 600 for the new one.
     */
    private fun handlePartnerChannel(keyCode: Int, currentUrl: String, nowMs: Long) {
        try {
            val channelId = keyCode.toPartnerChannelId()
            val currentChannel = getAnalyticsChannelName(currentUrl)
            currentChannelCode?.let { oldCode ->
                // Closes the analytics record of the previously watched channel
                viewModelScope.launch(ioDispatcher) {
                    ensureBayiCodeLoaded()
                    // A null or blank code becomes "UNKNOWN", so the params never carry an empty
                    // value.
                    val bayiCode = currentBayiCode?.ifBlank { "UNKNOWN" } ?: "UNKNOWN"
                    val params = PartnerAnalyticParams(
                        currentChannel,
                        bayiCode,
                        oldCode.ifBlank { "UNKNOWN" },
                        endTime = nowMs
                    )
                    sendAnalyticData(601, partnerAnalyticParams = params, addEventUseCase = addEventUseCase)
                }
            }
            // These are replaced right away, while the closing coroutine above already holds the
            // old code through the let parameter.
            currentChannelCode = channelId
            currentChannelStartTime = nowMs

            var channel: String
            // The base URL follows the URL now shown. Second-channel URLs, full or base, give
            // "basketbol" and everything else gives "futbol", each with kanal/channelId appended.
            // The full-URL check must come before its base check.
            val partnerWebUrl = if (currentUrl.contains(Constants.PARTNER_SECOND_CHANNEL_URL_2)) {
                channel = "basketbol"
                "${Constants.PARTNER_SECOND_CHANNEL_URL}kanal/$channelId"
            } else if (currentUrl.contains(Constants.PARTNER_SECOND_CHANNEL_URL_2_BASE)) {
                channel = "basketbol"
                "${Constants.PARTNER_SECOND_CHANNEL_URL_BASE}kanal/$channelId"
            } else if (currentUrl.contains(Constants.PARTNER_FIRST_CHANNEL_URL_2_BASE)) {
                channel = "futbol"
                "${Constants.PARTNER_FIRST_CHANNEL_URL_BASE}kanal/$channelId"
            } else {
                channel = "futbol"
                "${Constants.PARTNER_FIRST_CHANNEL_URL}kanal/$channelId"
            }

            // Opens the analytics record of the newly selected channel
            viewModelScope.launch(ioDispatcher) {
                ensureBayiCodeLoaded()
                val bayiCode = currentBayiCode?.ifBlank { "UNKNOWN" } ?: "UNKNOWN"
                val params = PartnerAnalyticParams(
                    channel,
                    bayiCode,
                    channelId.ifBlank { "UNKNOWN" },
                    nowMs
                )
                sendAnalyticData(600, partnerAnalyticParams = params, addEventUseCase = addEventUseCase)
            }
            // Stored and emitted only after the mapping succeeds; if toPartnerChannelId throws,
            // the catch blocks log and the previous URL stays.
            currentPartnerWebUrl = partnerWebUrl
            _partnerChannelUrlState.tryEmit(partnerWebUrl)
        } catch (e: JsonSyntaxException) {
            // Parse failures are logged as errors only, while any other exception is also reported
            // with shouldSendCrashlytics.
            createLog("PlaylistViewModel", isError = true) { "Partner channel could not be parsed: ${e.message}" }
        } catch (e: Exception) {
            createLog("PlaylistViewModel", shouldSendCrashlytics = true) { "Partner channel could not be handled: ${e.message}" }
        }
    }

    /**
     * Handles a program that has a start date but no end date.
     */
    private suspend fun handleStartDateOnly(startDate: Date, response: GetInfoResponse) {
        // Before the start date, it sets a start alarm and starts the program with true as the
        // second argument. Once the date is reached, it drops the waiting program and starts
        // normally. Both paths cancel the end alarm.
        if (isInDateBeforeSelection(selectedDate = startDate)) {
            createLog("PlaylistViewModel", isWarning = true) { "Start date not reached yet, waiting program is scheduled" }
            alarmManager.cancel(endReceiverIntent)
            setAlarmIfNotNull(startDate, isEnd = false, isSetup = false)
            forceStartProgram(response, true)
        } else {
            createLog("PlaylistViewModel", isWarning = true) { "Start date reached, program is started" }
            dropWaitingProgram()
            alarmManager.cancel(endReceiverIntent)
            forceStartProgram(response)
        }
    }
}
