/*
 * Collects update-software command ids from a flow, works out the update outcome, clears the
 * stored update info in the view model and answers over MQTT. Each emitted value is the id echoed
 * in the reply. The outcome comes from UpdateResultResolver. Its input is the check input that
 * UpdateFailureStore reads using the installed version of the com.zentero.mdm app.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.OctopusApp
import com.zentero.player.common.extensions.DeviceInfoExtensions
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.update.UpdateFailureStore
import com.zentero.player.common.update.UpdateResult
import com.zentero.player.common.update.UpdateResultResolver
import com.zentero.player.data.api.OctopusMqtt
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

internal class UpdateSoftwareCollector(
    private val viewModel: SetupViewModel, private val mqtt: OctopusMqtt
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        if (currentCoroutineContext().isActive) {
            // A null value means there is no pending command to answer, so it is only logged and
            // no reply is sent.
            value ?: run {
                createLog("SetupViewModel") { CommandIdNullUpdateLog.invoke() }; return
            }
            val updateFailureStore = UpdateFailureStore.get()
            val mdmAppVersion =
                DeviceInfoExtensions.getOtherAppVersion(OctopusApp.appContext, "com.zentero.mdm")
            val resolverInput = updateFailureStore.readCheckInput(213, mdmAppVersion)
            // Results other than the three handled ones leave the stored info untouched and send
            // no reply.
            when (val updateResult = UpdateResultResolver.resolve(resolverInput)) {
                UpdateResult.PlayerUpdated -> {
                    // Waits ten seconds (10000 ms) before clearing and replying, while the other
                    // branches reply at once.
                    delay(10000)
                    // join() makes the clear finish before the reply goes out.
                    viewModel.clearUpdateSoftwareInfo().join()
                    mqtt.makeReply(true, value, "update_software", "Success")
                }

                UpdateResult.MdmUpdated -> {
                    viewModel.clearUpdateSoftwareInfo().join()
                    createLog("SetupViewModel") { MdmUpgradedLog.invoke() }
                    mqtt.makeReply(true, value, "update_software", "Success")
                }
                is UpdateResult.Failed -> {
                    viewModel.clearUpdateSoftwareInfo().join()
                    createLog("SetupViewModel", true) { UpdateFailedLog(updateResult).invoke() }
                    mqtt.makeReply(false, value, "update_software", updateResult.message)
                }
                else -> Unit
            }
        }
    }

}
