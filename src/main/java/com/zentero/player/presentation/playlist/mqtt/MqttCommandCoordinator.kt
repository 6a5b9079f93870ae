/*
 * Routes commands that arrive over MQTT to device handlers or to the screen, and answers each one
 * through makeReply. handleMqttCommand is the entry point: it picks a handler by topic name, and
 * each handler checks the payload type, does its work either directly or in a coroutine on scope,
 * and on a caught exception logs and replies with success false and a short message. Work only the
 * screen can do goes out as a CommandState through Delegate.emitCommandState. Software updates
 * take two steps: handleUpdateSoftwareCommand starts the update, and checkUpdateSoftware later
 * reads the stored command id, resolves the outcome from stored check input and installed
 * versions, clears the stored update info, and only then replies.
 */
package com.zentero.player.presentation.playlist.mqtt

import android.app.Application
import android.os.Build
import android.os.Environment
import com.zentero.player.OctopusApp
import com.zentero.player.common.extensions.DeviceInfoExtensions
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.toUserMessage
import com.zentero.player.common.extensions.upperCaseWithNormalize
import com.zentero.player.common.handler.LedCommandsHandler
import com.zentero.player.common.handler.LogsHandler
import com.zentero.player.common.handler.PhilipsCommandsHandler
import com.zentero.player.common.handler.RebootHandler
import com.zentero.player.common.handler.ScreenshotHandler
import com.zentero.player.common.handler.SonyCommandsHandler
import com.zentero.player.common.handler.TurnOnOffHandler
import com.zentero.player.common.handler.UpdateSoftwareHandler
import com.zentero.player.common.handler.VestelCommandHandler
import com.zentero.player.common.state.CommandState
import com.zentero.player.common.state.ReportCommandState
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.common.update.UpdateFailureStore
import com.zentero.player.common.update.UpdateResult
import com.zentero.player.common.update.UpdateResultResolver
import com.zentero.player.data.api.OctopusMqtt
import com.zentero.player.data.dto.GetInfoResponse
import com.zentero.player.data.dto.GetSettingsResponse
import com.zentero.player.data.dto.UpdateExtensionResponse
import com.zentero.player.domain.entity.UpdateSoftwareExtras
import com.zentero.player.domain.service.WebDataCleaner
import com.zentero.player.domain.usecase.local.datastore.GetStringUseCase
import com.zentero.player.domain.usecase.local.datastore.PutStringUseCase
import com.zentero.player.presentation.playlist.PlaylistFragment
import com.zentero.player.presentation.playlist.util.PlayerUtils
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * scope runs every command coroutine launched here. The internal members can be used by
 * same-module code that is handed this coordinator, such as CommandListenerCollector and
 * applyUpdateSettings.
 */
class MqttCommandCoordinator(
    internal val scope: CoroutineScope,
    internal val applicationScope: CoroutineScope,
    private val ioDispatcher: CoroutineDispatcher,
    internal val application: Application,
    private val getStringUseCase: GetStringUseCase,
    internal val putStringUseCase: PutStringUseCase,
    private val playerUtils: PlayerUtils,
    internal val webDataCleaner: WebDataCleaner,
    private val vestelCommandHandler: VestelCommandHandler,
    private val sonyCommandsHandler: SonyCommandsHandler,
    private val philipsCommandsHandler: PhilipsCommandsHandler,
    private val rebootHandler: RebootHandler,
    private val screenshotHandler: ScreenshotHandler,
    private val logsHandler: LogsHandler,
    private val turnOnOffHandler: TurnOnOffHandler,
    private val ledCommandsHandler: LedCommandsHandler,
    private val updateSoftwareHandler: UpdateSoftwareHandler,
    internal val delegate: Delegate,
) {
    /**
     * Callbacks into the screen that owns the player. Commands that change what is shown, or that
     * need a restart, go through here instead of being handled in this class.
     */
    interface Delegate {
        fun onSyncCommand(playlistResponse: GetInfoResponse?, commandId: String?)
        fun onApplyIddaaTvExtension(extensionResponse: UpdateExtensionResponse)
        fun onStartProgram(model: GetInfoResponse)
        /**
         * Suspends, so handlers pass it as a suspending callback, and handleReportCommand calls it
         * from inside scope.launch.
         */
        suspend fun emitCommandState(state: CommandState)
        /**
         * Passed to playerUtils.deleteScreen as its completion callback for the reset command.
         */
        fun requestRestart()
    }

    /**
     * Runs on ioDispatcher and keeps collecting for as long as the stored screen tag flow emits.
     * The returned Job lets the caller cancel the listener.
     */
    fun createCommandListener(): Job = scope.launch(ioDispatcher) {
        // The first screen tag builds the command client (see CommandListenerCollector).
        getStringUseCase("screen_tag").collect(CommandListenerCollector(this@MqttCommandCoordinator))
    }

    /**
     * Serialises update checks: a second checkUpdateSoftware call waits until the first one's
     * collect returns before it reads the command id.
     */
    private val updateSoftwareCheckMutex = Mutex()

    /**
     * Extension on OctopusMqtt so that handleSoftwareUpdateCheck, and the replies it sends, use
     * this client as the receiver.
     */
    internal fun OctopusMqtt.checkUpdateSoftware(): Job {
        return scope.launch {
            updateSoftwareCheckMutex.withLock {
                // Each emitted value of the stored upgrade command id triggers a check, so a value
                // emitted again is checked again.
                getStringUseCase("upgrade_command_id_key").collect { commandId ->
                    if (!commandId.isNullOrEmpty()) {
                        handleSoftwareUpdateCheck(commandId)
                    }
                }
            }
        }
    }

    /**
     * Restarts the last program the screen received, then waits, clears the stored update info,
     * and only after that reports success for the update command.
     */
    private suspend fun OctopusMqtt.handleAppUpgradeSuccess(
        commandId: String
    ) {
        playerUtils.getLastScreenUpdateCommand { program -> delegate.onStartProgram(program) }
        // Waits 10 000 ms after asking the screen to start the program before clearing the info
        // and replying.
        delay(10000)
        // join makes the clearing finish before the success reply is sent.
        updateSoftwareHandler.clearUpdateSoftwareInfo().join()
        makeReply(true, commandId, "update_software", "Success")
    }

    /**
     * Topics not listed here fall through the when silently, with no reply. response is passed on
     * untyped, and each handler checks or casts it itself.
     */
    internal fun handleMqttCommand(topicName: String, commandId: String, response: Any) {
        when (topicName) {
            "update_program" -> handleSyncCommand(commandId, topicName, response)
            "update_extension" -> handleUpdateExtensionCommand(commandId, topicName, response)
            "turn_on" -> handleTurnOnCommand(commandId, topicName)
            "reboot" -> handleRebootCommand(commandId, topicName)
            "report" -> handleReportCommand(commandId, topicName)
            "clear_storage" -> handleClearStorageCommand(commandId, topicName)
            "logs" -> handleLogsCommand(commandId, topicName, response)
            "reset" -> handleResetScreenCommand(commandId, topicName)
            "turn_off" -> handleTurnOffCommand(commandId, topicName)
            "send_screenshot" -> handleScreenshotCommand(commandId, topicName)
            "update_software" -> handleUpdateSoftwareCommand(commandId, topicName, response)
            "update_settings" -> handleUpdateSettingsCommand(commandId, topicName, response)
        }
    }

    private fun handleTurnOnCommand(commandId: String, topicName: String) {
        // Only exceptions thrown synchronously by the handler reach this catch. The state callback
        // forwards whatever the handler emits to the screen.
        try {
            turnOnOffHandler.handleTurnOn(commandId, topicName) { state -> delegate.emitCommandState(state) }
        } catch (e: Exception) {
            createLog(
                "PlaylistViewModel",
                true
            ) { "Turn on command failed: ${e.message}" }
            // octopusMqtt is read at call time. If it is null, the failure is only logged and no
            // reply is sent.
            octopusMqtt?.makeReply(false, commandId, topicName, "Turn on failed")
        }
    }

    private fun handleTurnOffCommand(commandId: String, topicName: String) {
        try {
            turnOnOffHandler.handleTurnOff(commandId, topicName) { state -> delegate.emitCommandState(state) }
        } catch (e: Exception) {
            createLog(
                "PlaylistViewModel",
                true
            ) { "Turn off command failed: ${e.message}" }
            octopusMqtt?.makeReply(false, commandId, topicName, "Turn off failed")
        }
    }

    private fun handleUpdateSettingsCommand(commandId: String, topicName: String, response: Any?) {
        try {
            // A payload of any other type, null included, is rejected with "Check model!" before
            // anything is launched.
            if (response !is GetSettingsResponse) {
                createLog(
                    "PlaylistViewModel",
                    true
                ) { "Update settings data is invalid" }
                octopusMqtt?.makeReply(false, commandId, topicName, "Check model!")
                return
            }

            // The settings state the screen handles answers the command and restarts the player
            // where the settings need it.
            scope.launch { applyUpdateSettings(response, this@MqttCommandCoordinator, commandId) }
        } catch (e: Exception) {
            createLog(
                "PlaylistViewModel",
                true
            ) { "Update settings command failed: ${e.message}" }
            octopusMqtt?.makeReply(false, commandId, topicName, e.toUserMessage())
        }
    }

    private fun handleUpdateExtensionCommand(commandId: String, topicName: String, response: Any?) {
        try {
            if (response !is UpdateExtensionResponse) {
                createLog(
                    "PlaylistViewModel",
                    true
                ) { "Update extension data is invalid" }
                octopusMqtt?.makeReply(false, commandId, topicName, "Check model!")
                return
            }

            // Matching ignores case, so "IDDAA-TV" is applied. Any other slug is logged and
            // acknowledged without being applied.
            if (!response.extensionSlug.equals("iddaa-tv", ignoreCase = true)) {
                createLog(
                    "PlaylistViewModel",
                    false,
                    true
                ) { "Extension ignored: ${response.extensionSlug}" }
                // An ignored extension still gets a success reply, so the command counts as
                // handled.
                octopusMqtt?.makeReply(true, commandId, topicName, "Success")
                return
            }

            // The success reply is sent right after the delegate call returns.
            delegate.onApplyIddaaTvExtension(response)
            octopusMqtt?.makeReply(true, commandId, topicName, "Success")
        } catch (e: Exception) {
            createLog(
                "PlaylistViewModel",
                true
            ) { "Update extension command failed: ${e.message}" }
            octopusMqtt?.makeReply(false, commandId, topicName, e.toUserMessage())
        }
    }

    private fun handleSyncCommand(commandId: String, topicName: String, response: Any?) {
        try {
            // On a valid payload the delegate receives the command id, and no reply is sent from
            // here.
            if (response is GetInfoResponse) {
                delegate.onSyncCommand(response, commandId)
            } else {
                createLog(
                    "PlaylistViewModel",
                    true
                ) { "Sync command model is invalid" }
                octopusMqtt?.makeReply(false, commandId, topicName, "Check model!")
            }
        } catch (e: Exception) {
            createLog(
                "PlaylistViewModel",
                true
            ) { "Sync command failed: ${e.message}" }
            octopusMqtt?.makeReply(false, commandId, topicName, e.toUserMessage())
        }
    }

    private fun handleReportCommand(commandId: String, topicName: String) {
        try {
            // In maintenance or PDF viewer mode the report is handled directly with the
            // application context. Otherwise it is emitted as state for the screen to handle.
            if (PlaylistFragment.isMaintenance || PlaylistFragment.isPdfViewer) {
                ReportCommandState(commandId).handleReport(application)
            } else {
                // Launched, so an exception thrown inside emitCommandState is not caught by the
                // surrounding catch.
                scope.launch {
                    delegate.emitCommandState(
                        CommandState(
                            reportCommandState = ReportCommandState(commandId)
                        )
                    )
                }
            }
        } catch (e: Exception) {
            createLog(
                "PlaylistViewModel",
                true
            ) { "Report command failed: ${e.message}" }
            octopusMqtt?.makeReply(false, commandId, topicName, e.toUserMessage())
        }
    }

    private fun handleClearStorageCommand(commandId: String, topicName: String) {
        // Everything runs inside the coroutine, so the try here sees failures from clearStorage
        // and from the success reply.
        scope.launch {
            try {
                playerUtils.clearStorage()
                octopusMqtt?.makeReply(true, commandId, topicName, "Success")
            } catch (e: Exception) {
                // If logging or sending the failure reply throws too, a second attempt is made
                // using the message of that newer exception.
                try {
                    createLog(
                        "clear_storage",
                        true
                    ) { "Clear storage failed: ${e.message}" }
                    octopusMqtt?.makeReply(false, commandId, topicName, e.toUserMessage())
                } catch (e1: Exception) {
                    createLog(
                        "clear_storage",
                        true
                    ) { "Clear storage failure reply failed: ${e1.message}" }
                    octopusMqtt?.makeReply(false, commandId, topicName, e1.toUserMessage())
                }
            }
        }
    }

    private fun handleRebootCommand(commandId: String, topicName: String) {
        try {
            // Any reply on success is left to rebootHandler.
            rebootHandler.handleReboot(commandId, topicName)
        } catch (e: Exception) {
            createLog(
                "PlaylistViewModel",
                true
            ) { "Reboot command failed: ${e.message}" }
            octopusMqtt?.makeReply(false, commandId, topicName, "Reboot failed")
        }
    }

    private fun handleLogsCommand(commandId: String, topicName: String, response: Any?) {
        // Runs as a coroutine so the logs handler can suspend. response is passed on unchecked,
        // for the handler to interpret.
        scope.launch {
            try {
                logsHandler.handleLogs(
                    commandId,
                    topicName,
                    response
                ) { state -> delegate.emitCommandState(state) }
            } catch (e: Exception) {
                createLog(
                    "PlaylistViewModel",
                    true
                ) { "Logs command failed: ${e.message}" }
                octopusMqtt?.makeReply(false, commandId, topicName, "Logs command failed")
            }
        }
    }

    private fun handleResetScreenCommand(commandId: String, topicName: String) {
        scope.launch {
            try {
                // No reply is sent from here on success. On completion deleteScreen calls back to
                // ask the delegate for a restart.
                playerUtils.deleteScreen(topicName) { delegate.requestRestart() }
            } catch (e: Exception) {
                createLog(
                    "PlaylistViewModel",
                    true
                ) { "Reset screen command failed: ${e.message}" }
                octopusMqtt?.makeReply(false, commandId, topicName, "Reset screen failed")
            }
        }
    }

    private fun handleScreenshotCommand(commandId: String, topicName: String) {
        try {
            // Vestel devices take the screenshot through a Vestel command that writes to a file
            // path. All other devices use screenshotHandler.
            if (Build.MANUFACTURER.upperCaseWithNormalize() == "VESTEL") {
                // The file name comes from the command id. For example, id "abc" gives
                // downloads/abc.png, whose parent is the downloads folder, so it is accepted.
                // "sub/abc" gives a parent of downloads/sub and is rejected.
                val fileName = commandId + ".png"
                val downloadFolder = application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                val requestedFile = File(downloadFolder, fileName)
                val folderPath = requestedFile.getAbsolutePath()
                val requestedFilePath = File(folderPath).canonicalPath

                // The screenshot file must resolve to a direct child of the downloads folder.
                if (downloadFolder != null && requestedFilePath.startsWith(downloadFolder.canonicalPath)) {
                    // The prefix check alone would also let through paths in subfolders, so the
                    // canonical parent must equal the folder itself.
                    val parentOfRequestedFile = File(folderPath).canonicalFile.parentFile
                    if (parentOfRequestedFile == downloadFolder.canonicalFile) {
                        // The absolute path is sent inside the command text after "SCREENSHOT ".
                        // Any reply is left to the Vestel handler.
                        vestelCommandHandler.processCommandVL(commandId, topicName, "SCREENSHOT " + folderPath)
                        return
                    }
                }

                // Reached when the external downloads folder is unavailable or when the path fails
                // either check.
                createLog("PlaylistViewModel", true) { "Invalid screenshot path" }
                octopusMqtt?.makeReply(false, commandId, topicName, "Invalid screenshot path")
                return
            }

            // Non-Vestel screenshots run in a coroutine with their own catch, because the outer
            // catch does not see exceptions thrown inside launch.
            scope.launch {
                try {
                    screenshotHandler.handleScreenShoot(
                        commandId,
                        topicName
                    ) { state -> delegate.emitCommandState(state) }
                } catch (e: Exception) {
                    createLog(
                        "PlaylistViewModel",
                        true
                    ) { "Screenshot command failed: ${e.message}" }
                    octopusMqtt?.makeReply(false, commandId, topicName, "Internal Error")
                }
            }
        } catch (e: Exception) {
            createLog(
                "PlaylistViewModel",
                true
            ) { "Screenshot command is invalid: ${e.message}" }
            octopusMqtt?.makeReply(false, commandId, topicName, "Internal Error")
        }
    }

    private fun handleUpdateSoftwareCommand(commandId: String, topicName: String, response: Any?) {
        try {
            // The cast throws ClassCastException for any other payload type, which the catch below
            // turns into an "Update failed" reply.
            updateSoftwareHandler.handleUpdateSoftware(
                commandId,
                topicName,
                response as UpdateSoftwareExtras,
                vestelCommandHandler,
                philipsCommandsHandler,
                ledCommandsHandler
            ) { state -> delegate.emitCommandState(state) }
        } catch (e: Exception) {
            createLog(
                "PlaylistViewModel",
                true
            ) { "Update software command failed: ${e.message}" }
            octopusMqtt?.makeReply(false, commandId, topicName, "Update failed")
        }
    }

    internal suspend fun OctopusMqtt.handleSoftwareUpdateCheck(
        commandId: String
    ) {
        // 213 is the player's version code; the MDM app's installed version is read from the device.
        val input = UpdateFailureStore.get().readCheckInput(
            currentPlayerVersion = 213,
            currentMdmVersion = DeviceInfoExtensions.getOtherAppVersion(
                OctopusApp.appContext,
                "com.zentero.mdm"
            )
        )
        // Outcome is decided only from the stored input and the two current versions, not from the
        // command id.
        val result = UpdateResultResolver.resolve(input)

        // Each handled outcome clears the stored update info before replying. Any other result
        // sends nothing and leaves the stored info as it is.
        when (result) {
            // A player update first restarts the last program and waits before replying; see
            // handleAppUpgradeSuccess.
            UpdateResult.PlayerUpdated -> handleAppUpgradeSuccess(commandId)
            // An MDM update needs no program restart, so it clears the info and replies success
            // straight away.
            UpdateResult.MdmUpdated -> {
                updateSoftwareHandler.clearUpdateSoftwareInfo().join()
                createLog(
                    "PlaylistViewModel"
                ) { "Software update succeeded" }
                makeReply(true, commandId, "update_software", "Success")
            }

            is UpdateResult.Failed -> {
                // Cleared before the failure reply so that the failed attempt is not left pending
                // in storage.
                updateSoftwareHandler.clearUpdateSoftwareInfo().join()
                createLog(
                    "PlaylistViewModel",
                    true
                ) { "Software update failed: ${result.message}" }
                // The resolver's failure message is sent as the reply text.
                makeReply(false, commandId, "update_software", result.message)
            }

            else -> Unit
        }
    }

    /**
     * Launches the processing of saved MQTT commands on scope and returns without waiting for it.
     */
    fun listenCommands() {
        scope.launch { processSavedMqttCommands() }
    }
}
