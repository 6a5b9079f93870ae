/*
 * Builds and sends the reply to a pending "report" command. It gathers storage figures, build and
 * device details, root and debugging flags, codec and decoder lists, physical displays and the
 * connected network, and packs them into one ReportData. It then sends that as JSON through the
 * shared mqtt client under the given commandId. The report is only built when
 * OctopusMqtt.waitingRespondCommands holds a "report" entry; otherwise, or when collecting throws,
 * a failure reply goes out instead.
 */
package com.zentero.player.common.state

import android.content.Context
import android.os.Build
import com.google.gson.Gson
import com.zentero.player.OctopusApp
import com.zentero.player.common.RootUtil
import com.zentero.player.common.extensions.DeviceInfoExtensions
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.getCurrentDateTimeString
import com.zentero.player.common.extensions.getFreeStorageSizeMB
import com.zentero.player.common.extensions.isTimeZoneMismatch
import com.zentero.player.common.extensions.mqtt
import com.zentero.player.common.extensions.systemTimeZoneId
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.extensions.toTwoDecimalPlaces
import com.zentero.player.common.extensions.toUserMessage
import com.zentero.player.data.api.OctopusMqtt
import com.zentero.player.data.dto.Device
import com.zentero.player.data.dto.Display
import com.zentero.player.data.dto.NetworkData
import com.zentero.player.data.dto.Octopus
import com.zentero.player.data.dto.ReportData
import com.zentero.player.data.dto.Status
import com.zentero.player.data.dto.Storage
import com.zentero.player.presentation.MainViewModel

data class ReportCommandState(
    private val commandId: String
) {
    fun handleReport(ctx: Context) {
        // Falls back to "Command not found" when no report command is waiting or no reply was sent
        OctopusMqtt.waitingRespondCommands["report"]?.let {
            try {
                val totalStorageSizeMB = MainViewModel.TOTAL_STORAGE_SIZE_MB
                val freeStorageSizeMB = getFreeStorageSizeMB(ctx)
                // The zero check keeps an unknown or empty total from being divided by; such a
                // device reports 0.0. Otherwise the used share is scaled to a percentage and
                // rounded by toTwoDecimalPlaces, so 32000 MB total with 8000 MB free gives 75.0.
                val usedStoragePercent = if (totalStorageSizeMB > 0) {
                    val usedStorageSizeMB = totalStorageSizeMB - freeStorageSizeMB
                    (usedStorageSizeMB / totalStorageSizeMB * 100).toTwoDecimalPlaces()
                } else {
                    0.0
                }

                // Opening a scope on DeviceInfoExtensions is what lets calls such as
                // ctx.isAdbEnabled(), getSupportedVideoCodecs() and getPhysicalDisplays(ctx)
                // resolve inside the builder below.
                val reportData = with(DeviceInfoExtensions) {
                    ReportData(
                        octopus = Octopus(
                            platform = "Android",
                            version = "4.12.16 (213)",
                            customer_id = OctopusMqtt.CUSTOMER_ID
                        ),
                        device = Device(
                            brand = Build.BRAND,
                            model = buildString {
                                append("${Build.MANUFACTURER} ${Build.MODEL}")
                                // The model text gets a " Rooted" suffix from a fresh
                                // isDeviceRooted() check. The separate isDeviceRooted field takes
                                // RootUtil.INTERNAL_ROOT_RESULT instead.
                                if (RootUtil.isDeviceRooted()) {
                                    append(" Rooted")
                                }
                            },
                            software = "API ${Build.VERSION.SDK_INT}",
                            time = getCurrentDateTimeString(),
                            timeZone = OctopusApp.currentTimeZoneId.toString(),
                            systemTimeZone = systemTimeZoneId(),
                            timeZoneMismatch = isTimeZoneMismatch(),
                            isAdbEnabled = ctx.isAdbEnabled(),
                            isDeviceRooted = RootUtil.INTERNAL_ROOT_RESULT,
                            isDebuggable = ctx.isDebuggable(),
                            supportedCodecs = getSupportedVideoCodecs(),
                            videoDecoders = getVideoDecoderInfos()
                        ),
                        status = Status(
                            storage = listOf(
                                Storage(
                                    total = totalStorageSizeMB.toInt(),
                                    free = freeStorageSizeMB.toInt(),
                                    name = "internal",
                                    usagePercentage = usedStoragePercent,
                                )
                            ),
                            display = getPhysicalDisplays(ctx)
                                .map { Display(name = it.name, width = it.width, height = it.height, using = it.using) },
                            network = listOf(
                                NetworkData(
                                    interfaceName = ctx.getConnectedNetworkInfo().getInfo(),
                                    mac = getMacAddress(),
                                    ip = getLocalIpAddress(),
                                    using = true,
                                )
                            )
                        )
                    )
                }
                // The whole ReportData tree is serialized with Gson as the reply payload. When
                // mqtt is null, nothing is sent.
                mqtt?.makeReplyWithPayload(true, commandId, "report", Gson().toJson(reportData))
            } catch (e: Exception) {
                // An exception anywhere in the collection above is logged in detail and then
                // answered with a failed "report" reply carrying its user message, so the command
                // still gets a response.
                createLog("ReportCommandState") {
                    e.toDetailedLogString()
                }
                mqtt?.makeReply(false, commandId, "report", e.toUserMessage())
            }
        } ?: mqtt?.makeReply(false, commandId, "report", "Command not found")
    }

    companion object
}
