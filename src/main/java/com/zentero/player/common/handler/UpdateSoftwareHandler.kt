/*
 * Routes a software-update command by device: Vestel TVs get an UPGRADEAPK command, RK312X LED
 * displays download through the LED handler, and all other devices pass a CommandState to the
 * caller's action. Before routing, the command id, MDM flag, MDM version and a restart flag are
 * written to the datastore, and clearUpdateSoftwareInfo removes all of these except the restart
 * flag. A non-empty LED code turns the command into a password change only. Work runs as jobs
 * launched on the given scope, so the writes are awaited only in the bad-URL branch.
 */
package com.zentero.player.common.handler

import android.os.Build
import com.zentero.player.OctopusApp
import com.zentero.player.common.Constants
import com.zentero.player.common.extensions.DeviceInfoExtensions
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.extensions.toUserMessage
import com.zentero.player.common.extensions.upperCaseWithNormalize
import com.zentero.player.common.state.CommandState
import com.zentero.player.common.state.UpdateSoftwareCommandState
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.common.update.UpdateFailureStore
import com.zentero.player.common.update.UpdatePath
import com.zentero.player.domain.entity.UpdateSoftwareExtras
import com.zentero.player.domain.usecase.local.datastore.PutStringUseCase
import com.zentero.player.domain.usecase.local.datastore.RemoveKeyUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.net.URI

class UpdateSoftwareHandler(
    private val viewModelScope: CoroutineScope,
    private val putStringUseCase: PutStringUseCase,
    private val removeKeyUseCase: RemoveKeyUseCase
) {

    /**
     * Lazy, and any exception from UpdateFailureStore.get() yields null, so failure tracking
     * silently does nothing when the store cannot be obtained.
     */
    private val failureStore: UpdateFailureStore? by lazy { runCatching { UpdateFailureStore.get() }.getOrNull() }

    /**
     * Read fresh on each access; 0 when getOtherAppVersion returns null for the com.zentero.mdm
     * package.
     */
    val mdmCurrentVersion: Long
        get() = DeviceInfoExtensions.getOtherAppVersion(OctopusApp.appContext, "com.zentero.mdm") ?: 0L


    fun handleUpdateSoftware(
        commandId: String,
        topicName: String,
        extras: UpdateSoftwareExtras?,
        vestelCommandHandler: VestelCommandHandler,
        philipsCommandsHandler: PhilipsCommandsHandler,
        ledCommandsHandler: LedCommandsHandler,
        action: suspend (CommandState) -> Unit
    ) {
        // With a non-empty ledCode, no update info is saved and no update starts; a null or empty
        // ledCode falls through.
        if (extras?.ledCode?.isNotEmpty() == true) {
            changeLedPassword(commandId = commandId, newPassword = extras.ledCode)
            return
        }

        // Launched, not awaited, so the writes run alongside the routing below.
        val saveJob = saveUpdateSoftwareInfo(commandId, extras?.isMdmUpdate == true)

        try {
            // Not exclusive with the branches below: a TPV device still continues into the Vestel,
            // LED or generic path.
            if (Build.MANUFACTURER.upperCaseWithNormalize() == "TPV") {
                philipsCommandsHandler.processCommandPLSequentially(Constants.PHILIPS_WOL_ON_COMMAND)
                createLog(TAG, writeToFile = true) { "WoL set to ON for Philips" }
            }

            if (Build.MANUFACTURER.upperCaseWithNormalize() == "VESTEL") {
                // A missing or empty url falls back to the fixed release APK.
                val url = extras?.url?.takeIf { it.isNotEmpty() } ?: "https://updates.example/storage/android/release.apk"
                if (!isHttpUrl(url)) {
                    createLog(TAG, isWarning = true) { "Please check the url!" }
                    // Joining the save first keeps the clear from running before the writes and
                    // leaving keys behind; need_to_restart is removed here because
                    // clearUpdateSoftwareInfo leaves it.
                    viewModelScope.launch {
                        saveJob.join()
                        clearUpdateSoftwareInfo().join()
                        removeKeyUseCase.invoke(key = "need_to_restart")
                    }
                    octopusMqtt?.makeReply(false, commandId, topicName, "Please check the url!")
                    return
                }
                startFailureTracking(UpdatePath.VESTEL)

                vestelCommandHandler.processCommandVL(
                    commandId,
                    topicName,
                    "UPGRADEAPK " + url + " reboot"
                )
            } else if (OctopusApp.IS_LED_DISPLAY && Build.MODEL?.upperCaseWithNormalize()?.contains("RK312X") == true) {

                val url = extras?.url?.takeIf { it.isNotEmpty() } ?: "https://updates.example/storage/android/release.apk"
                // Only the prefix is checked here, and a rejected URL is only logged, with no
                // reply and no clearing of saved info.
                if (url.startsWith("http") == false) {
                    createLog(TAG, isWarning = true) { "Please check the url!" }
                    return
                }

                startFailureTracking(UpdatePath.LED)
                // Falls back to the generic update path when the LED SDK cannot handle the upgrade
                ledCommandsHandler.downloadUpgradeApkFile(commandId, url) { cause ->
                    createLog(TAG, isWarning = true) { "LED SDK unavailable ($cause) falling back to generic update path" }
                    // The fallback hands the same extras to the generic path, so the caller's
                    // action still receives the command.
                    runGenericUpdate(commandId, extras, action)
                }
            } else {
                // Launches a second, identical write job alongside the one started above.
                saveUpdateSoftwareInfo(commandId, extras?.isMdmUpdate == true)
                runGenericUpdate(commandId, extras, action)
            }

        } catch (e: Exception) {
            // Catches only exceptions thrown synchronously here, such as from the Philips or
            // Vestel calls; failures inside launched coroutines do not reach this block.
            createLog(TAG, writeToConsole = true) { e.toDetailedLogString() }
            octopusMqtt?.makeReply(false, commandId, topicName, e.toUserMessage())
        }

    }

    private fun runGenericUpdate(
        commandId: String,
        extras: UpdateSoftwareExtras?,
        action: suspend (CommandState) -> Unit
    ) {
        // Null extras become an empty url with isMdmUpdate false.
        val commandState = CommandState(
            updateSoftwareCommandState = UpdateSoftwareCommandState(
                commandId = commandId,
                extras = extras ?: UpdateSoftwareExtras(url = "", isMdmUpdate = false)
            )
        )

        // For the webview APK the stored upgrade keys are cleared; that clear is launched, not
        // awaited, and not ordered against the earlier save jobs.
        if (commandState.updateSoftwareCommandState?.extras?.url == "https://updates.example/storage/android/webview.apk") {
            clearUpdateSoftwareInfo()
        }

        // action is a suspend function, so it runs in a launched coroutine and this method returns
        // at once.
        viewModelScope.launch {
            action.invoke(commandState)
        }

    }

    // Apply led password from command
    private fun changeLedPassword(
        commandId: String,
        newPassword: String
    ): Job {
        // The topic is fixed to "update_software" rather than the caller's topicName.
        return viewModelScope.launch {
            applyLedPasswordFromCommand(
                commandId = commandId,
                topicName = "update_software",
                newPassword = newPassword,
                putStringUseCase = putStringUseCase,
                tag = TAG
            )
        }
    }

    // Save update software info to the local datastore
    private fun saveUpdateSoftwareInfo(commandId: String, isMdmUpdate: Boolean): Job {
        return viewModelScope.launch {
            putStringUseCase.invoke(key = "upgrade_command_id_key", value = commandId)
            putStringUseCase.invoke(key = "is_mdm_upgrade_key", value = isMdmUpdate.toString())
            putStringUseCase.invoke(key = "upgrade_mdm_ver_code_key", value = mdmCurrentVersion.toString())
            // Stores a fixed "213" rather than a value read from the device; need_to_restart is
            // written last as "true".
            putStringUseCase.invoke(key = "upgrade_ver_code_key", value = "213")
            putStringUseCase.invoke(key = "need_to_restart", value = true.toString())
        }
    }

    private fun isHttpUrl(url: String): Boolean {
        // A URI parse exception becomes false, and a URI with no scheme, such as "a/b.apk", also
        // returns false.
        val scheme = runCatching { URI(url) }.getOrNull()?.scheme ?: return false
        return scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)
    }

    private fun startFailureTracking(path: UpdatePath): Job {
        // Exceptions from startCommand are swallowed, and a null store skips the call.
        return viewModelScope.launch { runCatching { failureStore?.startCommand(path) } }
    }

    fun clearUpdateSoftwareInfo(): Job {
        return viewModelScope.launch {
            removeKeyUseCase.invoke(key = "upgrade_command_id_key")
            removeKeyUseCase.invoke(key = "upgrade_ver_code_key")
            removeKeyUseCase.invoke(key = "upgrade_mdm_ver_code_key")
            removeKeyUseCase.invoke(key = "is_mdm_upgrade_key")
            // Store errors are ignored so the key removals above stand even if clearing fails.
            runCatching { failureStore?.clear() }
        }
    }

    companion object {
        private const val TAG = "UpdateSoftwareHandler"
    }
}
