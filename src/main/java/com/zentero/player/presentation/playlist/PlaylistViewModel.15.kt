/*
 * Records channel enter and exit analytics through AddEventUseCase, applies kiosk mode and
 * remote-control lock settings, and starts program playback. The last-entered channel is kept in
 * fields, so each analytics call first emits an exit event for the previous channel. Only one
 * program job is tracked, and each startProgram call replaces it.
 */
package com.zentero.player.presentation.playlist

import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zentero.player.common.Constants
import com.zentero.player.common.extensions.sendAnalyticData
import com.zentero.player.common.extensions.toPartnerChannelId
import com.zentero.player.common.handler.VestelCommandHandler
import com.zentero.player.data.dto.GetInfoResponse
import com.zentero.player.domain.entity.PartnerAnalyticParams
import com.zentero.player.domain.usecase.local.roomdb.program.AddEventUseCase
import com.zentero.player.presentation.MainViewModel
import com.zentero.player.presentation.playlist.mqtt.MqttCommandCoordinator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PlaylistViewModel(
    private val addEventUseCase: AddEventUseCase,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel(),
    MqttCommandCoordinator.Delegate {

    /**
     * Volatile, so a job stored by startProgram on one thread is visible to readers on another. It
     * holds only the latest program run.
     */
    @Volatile
    private var currentProgramJob: Job? = null

    /**
     * Must be assigned before setRemoteControlSettings runs on a matching manufacturer, because
     * reading an unset lateinit property throws.
     */
    private lateinit var vestelCommandHandler: VestelCommandHandler
    // Analytics tracking
    private var currentBayiCode: String? = null
    private var currentChannelCode: String? = null
    private var currentChannelStartTime: Long? = null

    // Sends an exit event (601) for the channel being left, if any, then an enter event (600) for the new one
    fun sendMainAnalyticData(keyCode: Int,currentUrl: String) {
        // Runs on ioDispatcher, so the channel fields are read and written off the main thread.
        viewModelScope.launch(ioDispatcher){
            val now = System.currentTimeMillis()
            ensureBayiCodeLoaded()
            // A null or blank code is reported as "UNKNOWN".
            val bayiCode = currentBayiCode?.takeIf { it.isNotBlank() } ?: "UNKNOWN"
            // This field is null only before the first call, so the first channel change sends an
            // enter event with no preceding exit.
            if (currentChannelCode != null) {
                // The second-channel URLs are tested first, so a URL matching both sets reports
                // "2". An unmatched URL reports "0".
                val exitCode = when {
                    currentUrl.contains(Constants.PARTNER_SECOND_CHANNEL_URL) ||
                            currentUrl.contains(Constants.PARTNER_SECOND_CHANNEL_URL_BASE) -> "2"
                    currentUrl.contains(Constants.PARTNER_FIRST_CHANNEL_URL) ||
                            currentUrl.contains(Constants.PARTNER_FIRST_CHANNEL_URL_BASE) -> "1"
                    else ->  "0"
                }
                val exitScreen = when {
                    currentUrl.contains(Constants.PARTNER_SECOND_CHANNEL_URL) ||
                            currentUrl.contains(Constants.PARTNER_SECOND_CHANNEL_URL_BASE) -> "basketbol"
                    currentUrl.contains(Constants.PARTNER_FIRST_CHANNEL_URL) ||
                            currentUrl.contains(Constants.PARTNER_FIRST_CHANNEL_URL_BASE) -> "futbol"
                    else -> "main"
                }
                sendAnalyticData(
                    code = 601,
                    partnerData = PartnerAnalyticParams("$exitScreen", bayiCode, "$exitCode", null,now),
                    addEventUseCase = addEventUseCase
                )
            }
            // Set before the enter event is sent, so the next call treats this channel as the one
            // being left.
            currentChannelCode = toPartnerChannelId(keyCode)
            currentChannelStartTime = now
            // Key 8 gives "1", key 9 gives "2" and any other key gives "0", the same codes the
            // exit branch derives from the URL.
            val enterCode = when (keyCode) {
                8 -> "1"
                9 -> "2"
                else -> "0"
            }
            val enterScreen = when (keyCode) {
                8 -> "futbol"
                9 -> "basketbol"
                else -> "main"
            }
            sendAnalyticData(
                code = 600,
                partnerData = PartnerAnalyticParams("$enterScreen", bayiCode, "$enterCode", now),
                addEventUseCase = addEventUseCase
            )
        }
    }

    /**
     * Returns the launched job so callers can wait for or cancel the change. The view model itself
     * is passed to applyKioskMode.
     */
    fun setKioskMode(isKiosk: Boolean): Job = viewModelScope.launch{
        applyKioskMode(isKiosk,this@PlaylistViewModel)
    }

    /**
     * Locking sets the shared MainViewModel value to "OFF" and unlocking sets it to "ON". The
     * handler command is sent only when the manufacturer matches, ignoring case.
     */
    fun setRemoteControlSettings(isLock: Boolean){
        if (isLock){
            MainViewModel.CURRENT_REMOTE_CONTROL = "OFF"
            if (Build.MANUFACTURER.equals("VESTEL", ignoreCase = true)){
                vestelCommandHandler.sendRemoteControlCommand("OFF")
            }
        }else{
            MainViewModel.CURRENT_REMOTE_CONTROL = "ON"
            if (Build.MANUFACTURER.equals("VESTEL", ignoreCase = true)){
                vestelCommandHandler.sendRemoteControlCommand("ON")
            }
        }
    }

    fun startProgram(
        response: GetInfoResponse,
        needToWait: Boolean,
        retryCount: Int,
        isResume: Boolean
    ): Job {
        // The previous job is cancelled and also passed to launchProgram, so the new run gets a
        // reference to the run it replaces.
        val previousJob = currentProgramJob
        previousJob?.cancel()
        val newJob = launchProgram(
            previousProgramJob = previousJob,
            response = response,
            needToWait = needToWait,
            retryCount = retryCount,
            isResume = isResume
        )
        // Stored so the next startProgram call can cancel this run.
        currentProgramJob = newJob
        return newJob
    }

}
