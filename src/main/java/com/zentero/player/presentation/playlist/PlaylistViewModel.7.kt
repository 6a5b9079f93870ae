/*
 * Tracks which partner channel is on screen, records analytics events when a view begins and ends,
 * and either starts a downloaded program or stores it to start later. handleZeroChannel ends the
 * view of the stored channel code, switches to channel "0", picks a channel name and partner URL
 * from the current URL, and publishes that URL through a replaying shared flow. launchProgram
 * raises the sync flag, waits for the previous program job and cancels the retry job. It then
 * either saves and starts the program at once, or stores it as waiting and answers a pending
 * update_program MQTT command. Volatile flags let a getCurrentFolder call dropped during the sync
 * be replayed once the sync ends.
 */
package com.zentero.player.presentation.playlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.zentero.player.common.Constants
import com.zentero.player.common.extensions.appTimeZone
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.parseProgramDate
import com.zentero.player.common.extensions.sendAnalyticData
import com.zentero.player.common.extensions.toUserMessage
import com.zentero.player.common.extensions.zonedDate
import com.zentero.player.common.handler.PackageRetryJob
import com.zentero.player.common.result.DeviceResult
import com.zentero.player.common.result.DeviceResultParams
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.data.api.OctopusMqtt
import com.zentero.player.data.api.SlaveUDPClient
import com.zentero.player.data.dto.GetInfoResponse
import com.zentero.player.domain.entity.PartnerAnalyticParams
import com.zentero.player.domain.usecase.local.datastore.PutStringUseCase
import com.zentero.player.domain.usecase.local.roomdb.program.AddEventUseCase
import com.zentero.player.presentation.playlist.adapter.ScreenPartitionVH
import com.zentero.player.presentation.playlist.mqtt.MqttCommandCoordinator
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Acts as the MqttCommandCoordinator delegate; ioDispatcher runs the analytics coroutines, while
 * program launches use the default viewModelScope dispatcher.
 */
class PlaylistViewModel(
    internal val putStringUseCase: PutStringUseCase,
    private val addEventUseCase: AddEventUseCase,
    private val ioDispatcher: CoroutineDispatcher,
    private val packageRetryJob: PackageRetryJob
) : ViewModel(), MqttCommandCoordinator.Delegate {

    /**
     * Stays null until the first channel switch; while it is null, handleZeroChannel sends no VIEW
     * END event.
     */
    private var currentChannelCode: String? = null
    /**
     * Set to the same nowMs that is sent as viewBegin, so the two always agree.
     */
    private var currentChannelStartTime: Long? = null
    internal var currentBayiCode: String? = null  // Loaded lazily by ensureBayiCodeLoaded
    /**
     * replay = 1 means a collector that subscribes late still gets the last partner URL emitted by
     * handleZeroChannel.
     */
    private val _partnerChannelUrlState = MutableSharedFlow<String>(replay = 1)

    /**
     * Holds the URL most recently emitted to _partnerChannelUrlState.
     */
    @Volatile
    private var currentPartnerWebUrl: String? = null

    // Timestamp of the last getCurrentFolder call, used for throttling
    @Volatile
    private var lastGetCurrentFolderTimestamp: Long = 0

    // Set while a program sync is in progress
    @Volatile
    private var isSyncInProgress = false

    // Increment flag of a call dropped during sync, used when retrying after sync completion
    @Volatile
    private var droppedCallWantedIncrement = false

    /**
     * Checked when a sync ends; if set, getCurrentFolder is called again with the stored
     * droppedCallWantedIncrement.
     */
    @Volatile
    private var sceneAdvanceDroppedDuringSync = false

    // Ends the analytics view of the current channel, switches to channel "0" and emits the
    // partner URL matching the current URL
    private fun handleZeroChannel(currentUrl: String, nowMs: Long) {
        // Send VIEW END analytics for old channel using stored bayiCode
        currentChannelCode?.let { oldChannel ->
            // Load bayi_code lazily if not already loaded
            viewModelScope.launch(ioDispatcher) {
                // Runs on ioDispatcher, so loading the code never blocks the caller's thread.
                ensureBayiCodeLoaded()
                // A null or blank code is reported as "UNKNOWN" rather than skipping the event.
                val bayiCode = currentBayiCode?.takeIf { it.isNotBlank() } ?: "UNKNOWN"
                // oldChannel was captured before currentChannelCode is overwritten below, so this
                // coroutine reports the previous channel even if it runs after the switch.
                val channelType =
                    oldChannel.takeIf { it.isNotBlank() } ?: "UNKNOWN"
                sendAnalyticData(
                    eventId = 601,  // VIEW END
                    partnerAnalyticParams = PartnerAnalyticParams(
                        channel = getAnalyticsChannelName(currentUrl),
                        bayiCode = bayiCode,
                        channelCode = channelType,
                        viewEnd = nowMs
                    ),
                    addEventUseCase = addEventUseCase
                )

            }
        }

        // Switch to channel "0"
        val newChannel = "0"
        // Assigned at once, not inside a coroutine, so a second call right after this one sees "0"
        // as the old channel.
        currentChannelCode = newChannel
        currentChannelStartTime = nowMs

        // The first matching branch wins, so order matters: exact matches on the full URLs come
        // first, then case-insensitive contains checks, then the same pattern for the base URLs.
        // For example, a URL equal to PARTNER_FIRST_CHANNEL_URL gives "main" with
        // PARTNER_SELECTION_URL. A longer URL that contains it gives "futbol" with
        // PARTNER_FIRST_CHANNEL_URL. Any URL that matches nothing falls back to "futbol".
        val (channel, partnerSelectionUrl) = when {
            currentUrl == Constants.PARTNER_SECOND_CHANNEL_URL || currentUrl == Constants.PARTNER_FIRST_CHANNEL_URL ->
                "main" to Constants.PARTNER_SELECTION_URL

            currentUrl.contains(Constants.PARTNER_SECOND_CHANNEL_URL, ignoreCase = true) ->
                "basketbol" to Constants.PARTNER_SECOND_CHANNEL_URL

            currentUrl.contains(Constants.PARTNER_FIRST_CHANNEL_URL, ignoreCase = true) ->
                "futbol" to Constants.PARTNER_FIRST_CHANNEL_URL

            currentUrl == Constants.PARTNER_SECOND_CHANNEL_URL_BASE ->
                "basketbol" to Constants.PARTNER_SELECTION_URL_2

            currentUrl == Constants.PARTNER_FIRST_CHANNEL_URL_BASE ->
                "futbol" to Constants.PARTNER_SELECTION_URL_2

            currentUrl.contains(Constants.PARTNER_SECOND_CHANNEL_URL_BASE, ignoreCase = true) ->
                "basketbol" to Constants.PARTNER_SECOND_CHANNEL_URL_BASE

            currentUrl.contains(Constants.PARTNER_FIRST_CHANNEL_URL_BASE, ignoreCase = true) ->
                "futbol" to Constants.PARTNER_FIRST_CHANNEL_URL_BASE

            else -> "futbol" to Constants.PARTNER_FIRST_CHANNEL_URL
        }

        // Send VIEW BEGIN analytics for channel "0" (no matching channel)
        viewModelScope.launch(ioDispatcher) {
            ensureBayiCodeLoaded()
            val bayiCode =
                currentBayiCode?.takeIf { it.isNotBlank() } ?: "UNKNOWN"
            sendAnalyticData(
                eventId = 600,  // VIEW BEGIN
                partnerAnalyticParams = PartnerAnalyticParams(
                    channel = channel,
                    bayiCode = bayiCode,
                    channelCode = newChannel,
                    viewBegin = nowMs
                ),
                addEventUseCase = addEventUseCase
            )

        }

        // Stored before emitting, so code reading currentPartnerWebUrl agrees with the latest
        // value in the flow.
        currentPartnerWebUrl = partnerSelectionUrl
        _partnerChannelUrlState.tryEmit(partnerSelectionUrl)
    }

    /**
     * Returns the launched Job, which a caller can pass back as previousProgramJob so program
     * starts run one after another.
     */
    private fun launchProgram(
        previousProgramJob: Job,
        response: GetInfoResponse,
        needToWait: Boolean,
        retryCount: Int,
        isResume: Boolean
    ) = viewModelScope.launch {
        // Set sync-in-progress flag to drop concurrent getCurrentFolder calls
        isSyncInProgress = true

        // Waits for the old program before cancelling retries and clearing shared state, so the
        // old program does not see its state reset while it is still running.
        awaitPreviousProgramJob(previousProgramJob)

        // Cancel any ongoing retry operations
        packageRetryJob.cancelAndJoin()

        try {
            // When no wait is needed the program is saved as the last update and started now;
            // otherwise it is kept as the waiting program.
            if (needToWait.not()) {
                putStringUseCase.invoke("last_update_command", Gson().toJson(response))

                // Reset display and partition state before starting the new program
                displaySizeMap.clear()
                // These partition states are shared companion state, so they must be cleared
                // before the new program builds its views.
                ScreenPartitionVH.fatalItems.clear()
                ScreenPartitionVH.resetSelectionState()
                // Clears the stored slave UDP message so nothing from the old program is carried
                // into the new one.
                SlaveUDPClient.resetSocketMessage()


                // Process immediately
                processImmediateProgramStart(response, false, retryCount, isResume)
            } else {

                // Program has not started yet: reply to a pending update_program command
                val sectionMsgId =
                    OctopusMqtt.waitingRespondCommands["update_program"]
                // A reply is sent only if an update_program command is still pending. A missing or
                // unparsable startDate gives a null expectedStartTime, and then next_start is left
                // out of the result fields.
                sectionMsgId?.let { messageId ->
                    val expectedStartTime =
                        response.startDate?.parseProgramDate()?.let { date ->
                            DeviceResultParams.isoTimeOrNull(
                                date,
                                appTimeZone()
                            )
                        }
                    // If octopusMqtt is null, no reply is sent, but the program is still saved as
                    // waiting.
                    octopusMqtt?.makeReply(
                        isSuccess = true,
                        replyId = messageId,
                        responseType = "update_program",
                        message = ProgramReplyMessages.noPlayableMessage("PROGRAM_NOT_STARTED"),
                        result = DeviceResult(
                            code = "PROGRAM_NOT_STARTED",
                            fields = DeviceResultParams.clock(zonedDate, appTimeZone()) +
                                listOfNotNull(expectedStartTime?.let { "next_start" to it }).toMap()
                        )
                    )
                }

                // Save the waiting program JSON to DataStore
                val responseJson = Gson().toJson(response)
                putStringUseCase.invoke("waiting_program", responseJson)

                // Cleared before the replay below, so the replayed getCurrentFolder call is not
                // dropped again as concurrent.
                isSyncInProgress = false

                // Retry a dropped call now that the sync is done
                if (sceneAdvanceDroppedDuringSync) {
                    // A timestamp of 0 makes the throttle treat the last call as long past.
                    lastGetCurrentFolderTimestamp = 0 // Bypass cooldown
                    getCurrentFolder(droppedCallWantedIncrement)
                }
            }
        } catch (e: CancellationException) {
            // Without this rethrow, cancellation would be caught by the Exception branch below and
            // reported as a program start failure.
            throw e // rethrow to propagate cancellation
        } catch (e: Exception) {
            // The sync flag is cleared here too, so a failed start does not keep dropping
            // getCurrentFolder calls.
            isSyncInProgress = false  // Reset on exception (same as normal completion)

            // Retry dropped call if there was one
            if (sceneAdvanceDroppedDuringSync) {
                lastGetCurrentFolderTimestamp = 0 // Bypass cooldown
                getCurrentFolder(droppedCallWantedIncrement)
            }

            // The second argument true is passed to createLog together with the failure text.
            createLog("PlaylistViewModel", true) { "Program start failed: $e" }

            // Reply to a still unanswered update_program command with the failure
            octopusMqtt?.unansweredCommand("update_program")?.let { messageId ->
                octopusMqtt?.makeReply(
                    isSuccess = false,
                    replyId = messageId,
                    responseType = "update_program",
                    message = "Program start failed: " + e.toUserMessage(),
                    result = DeviceResult(code = "PROGRAM_START_FAILED")
                )
            }
        }
    }
}
