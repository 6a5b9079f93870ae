/*
 * Applies one `update_settings` payload to the running player. handleSettings runs each apply step
 * in a fixed order. The steps write into static fields of FoldersAdapter, PlaylistFragment,
 * PlaylistViewModel, Constants and this class's companion, and call helpers on PlaylistViewModel.
 * Position and size are written before orientation, which may overwrite width and height with
 * exchanged values. The MQTT reply goes out before Lift & Learn is configured. Lift & Learn keeps
 * process-wide state in the companion: media list, hub tag MACs, current hub code and one lazily
 * created MQTT client. Any exception escaping a step ends the sequence and becomes a failing
 * reply.
 */
package com.zentero.player.common.state

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.net.toUri
import com.zentero.player.OctopusApp
import com.zentero.player.common.Constants
import com.zentero.player.common.PlaybackRole
import com.zentero.player.common.PlaybackState
import com.zentero.player.common.RootUtil
import com.zentero.player.common.ServiceConstants
import com.zentero.player.common.TimeZoneMonitor
import com.zentero.player.common.extensions.DeviceInfoExtensions
import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.createSchedulingCommandsForRootDevices
import com.zentero.player.common.extensions.convertMqttUrl
import com.zentero.player.common.extensions.getGMTOffset
import com.zentero.player.common.extensions.mqtt
import com.zentero.player.common.extensions.isInDateBetweenSelection
import com.zentero.player.common.extensions.scheduleTimeToday
import com.zentero.player.common.extensions.showToastWhenDebug
import com.zentero.player.common.extensions.toDetailedLogString
import com.zentero.player.common.extensions.upperCaseWithNormalize
import com.zentero.player.common.handler.powerschedule.PowerScheduleStrategyFactory
import com.zentero.player.data.api.MqttClientManager
import com.zentero.player.data.api.OctopusMqtt
import com.zentero.player.data.dto.HubReportDto
import com.zentero.player.data.receiver.TurnOffScheduleReceiver
import com.zentero.player.domain.entity.PositionEntity
import com.zentero.player.domain.entity.ScheduleDayEntity
import com.zentero.player.domain.entity.SettingEntity
import com.zentero.player.presentation.MainActivity
import com.zentero.player.presentation.MainViewModel
import com.zentero.player.presentation.playlist.PlaylistFragment
import com.zentero.player.presentation.playlist.PlaylistViewModel
import com.zentero.player.presentation.playlist.adapter.FoldersAdapter
import com.braveria.liftandlearn.domain.entity.LLTagsItemEntity
import com.braveria.liftandlearn.domain.entity.LiftAndLearnEntity
import com.braveria.liftandlearn.domain.entity.LiftAndLearnMediaEntity
import info.mqtt.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.threeten.bp.ZoneId
import org.threeten.bp.zone.ZoneRulesException
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import kotlin.math.max
import kotlin.math.min

/**
 * Processes an `update_settings` MQTT command end-to-end: positioning, master/slave role,
 * orientation, time zone, audio, kiosk mode, root-device scheduling, OEM power schedules, and
 * Lift & Learn.
 *
 * Lift & Learn state lives here as a companion-object singleton.
 */
data class UpdateSettingsState(
    private val commandId: String = "",
    private val settingEntity: SettingEntity
) {
    /**
     * Writes the playback region into FoldersAdapter's static fields; fields whose source value is
     * null keep their previous value.
     */
    private fun applyPositionAndSize() {
        val positionAndSize = settingEntity.positionAndSize
        val data = positionAndSize?.data
        val position = data?.position

        // Example: a 1920x1084 position snaps to 1920x1080, counts as full canvas, and on a
        // 3840x2160 screen gets scale 2, so x=10 becomes 20 and the size becomes 3840x2160.
        val fullCanvas = isFullCanvasPosition(position)
        val fullCanvasScale = fullCanvasScale(position)

        // isFullCanvas is only updated when a position is present, so a payload without one leaves
        // the earlier flag in place.
        if (position != null) {
            FoldersAdapter.isFullCanvas = fullCanvas
        }

        position?.x?.let { FoldersAdapter.xPosition = it.toFloat() * fullCanvasScale }
        position?.y?.let { FoldersAdapter.yPosition = it.toFloat() * fullCanvasScale }
        // Height and width are snapped only for full-canvas positions, so a normal 500x1083 region
        // keeps its 1083.
        position?.width?.let { FoldersAdapter.wWidth = snapIfFullCanvas(it.toFloat(), fullCanvas) * fullCanvasScale }
        position?.height?.let { FoldersAdapter.wHeight = snapIfFullCanvas(it.toFloat(), fullCanvas) * fullCanvasScale }
        positionAndSize?.isActive?.let { FoldersAdapter.isActive = it }
        // Full screen zeroes all four geometry fields after they were set above; the order matters
        // because the zeroing must win.
        data?.isFullScreen?.let {
            FoldersAdapter.isFullScreen = it
            if (it) {
                FoldersAdapter.wHeight = 0f
                FoldersAdapter.wWidth = 0f
                FoldersAdapter.xPosition = 0f
                FoldersAdapter.yPosition = 0f
            }
        }
    }

    /**
     * Switches master/slave playback: role and IP are stored first, then the old sockets are
     * stopped and a new server or client socket is opened for the new role.
     */
    private fun applyMasterSlaveConfig(viewModel: PlaylistViewModel) {
        val ipAddress = settingEntity.ipAddress
        // This role is also what closeAllSockets passes to stopAllSockets, so it must be assigned
        // before that call.
        PlaylistFragment.playbackRole = PlaybackRole.fromBoolean(settingEntity.isMaster)
        PlaylistViewModel.IP_ADDRESS = ipAddress

        createLog("UpdateSettingsState", false, true) { "Device settings changed" }

        // An empty IP from the server means this device's own address, with "localhost" when none
        // can be found.
        if (ipAddress == "") {
            PlaylistViewModel.IP_ADDRESS = DeviceInfoExtensions.getLocalIpAddress() ?: "localhost"
        }

        // Sockets from a previous role are stopped before creating new ones; any failure there is
        // logged by closeAllSockets and does not stop the switch.
        closeAllSockets()

        // Roles other than MASTER and SLAVE open no socket, leaving the device with none after
        // closeAllSockets.
        when (PlaylistFragment.playbackRole) {
            PlaybackRole.MASTER -> viewModel.masterSlaveHandler.createServerSocket()
            PlaybackRole.SLAVE -> viewModel.masterSlaveHandler.createClientSocket()
            else -> {}
        }
    }

    /**
     * Rotates the screen and, when the requested orientation crosses the device's natural shape,
     * stores the region's width as wHeight and height as wWidth. This overwrites values from
     * applyPositionAndSize, so it must run after it.
     */
    private fun applyOrientation(mainActivity: MainActivity?) {
        val positionAndSize = settingEntity.positionAndSize
        val position = positionAndSize?.data?.position

        val fullCanvas = isFullCanvasPosition(position)
        val fullCanvasScale = fullCanvasScale(position)

        // Stored even for unknown orientations, which then leave rotation and IS_SWAP untouched.
        orientation = settingEntity.orientation
        when (settingEntity.orientation) {
            "deg_90" -> {
                // Horizontal devices rotate by the requested angle (deg_90 → 90, deg_0 → 0,
                // deg_270 → 270, deg_180 → 180). Vertical devices use deg_90 → 0, deg_0 → 90,
                // deg_270 → 180, deg_180 → 270. Only the 90 and 270 rotations exchange width and
                // height.
                if (DeviceInfoExtensions.isHorizontalDevice(OctopusApp.appContext)) {
                    IS_SWAP = false
                    position?.width?.let { FoldersAdapter.wHeight = snapIfFullCanvas(it.toFloat(), fullCanvas) * fullCanvasScale }
                    position?.height?.let { FoldersAdapter.wWidth = snapIfFullCanvas(it.toFloat(), fullCanvas) * fullCanvasScale }
                    mainActivity?.rotateScreen(90)
                } else {
                    IS_SWAP = true
                    mainActivity?.rotateScreen(0)
                }
            }
            "deg_0" -> {
                if (DeviceInfoExtensions.isHorizontalDevice(OctopusApp.appContext)) {
                    IS_SWAP = true
                    mainActivity?.rotateScreen(0)
                } else {
                    IS_SWAP = false
                    position?.width?.let { FoldersAdapter.wHeight = snapIfFullCanvas(it.toFloat(), fullCanvas) * fullCanvasScale }
                    position?.height?.let { FoldersAdapter.wWidth = snapIfFullCanvas(it.toFloat(), fullCanvas) * fullCanvasScale }
                    mainActivity?.rotateScreen(90)
                }
            }
            "deg_270" -> {
                if (DeviceInfoExtensions.isHorizontalDevice(OctopusApp.appContext)) {
                    IS_SWAP = false
                    position?.width?.let { FoldersAdapter.wHeight = snapIfFullCanvas(it.toFloat(), fullCanvas) * fullCanvasScale }
                    position?.height?.let { FoldersAdapter.wWidth = snapIfFullCanvas(it.toFloat(), fullCanvas) * fullCanvasScale }
                    mainActivity?.rotateScreen(270)
                } else {
                    IS_SWAP = true
                    mainActivity?.rotateScreen(180)
                }
            }
            "deg_180" -> {
                if (DeviceInfoExtensions.isHorizontalDevice(OctopusApp.appContext)) {
                    IS_SWAP = true
                    mainActivity?.rotateScreen(180)
                } else {
                    IS_SWAP = false
                    position?.width?.let { FoldersAdapter.wHeight = snapIfFullCanvas(it.toFloat(), fullCanvas) * fullCanvasScale }
                    position?.height?.let { FoldersAdapter.wWidth = snapIfFullCanvas(it.toFloat(), fullCanvas) * fullCanvasScale }
                    mainActivity?.rotateScreen(270)
                }
            }
            else -> {
                // Unknown orientation — leave the screen rotation unchanged.
            }
        }
    }

    /**
     * A position counts as full canvas only when both sides are present and, after snapping,
     * exactly 1920x1080 or 1080x1920.
     */
    private fun isFullCanvasPosition(position: PositionEntity?): Boolean {
        if (position == null) return false
        val w = position.width?.toFloat()?.snapCanvasOvershoot() ?: return false
        val h = position.height?.toFloat()?.snapCanvasOvershoot() ?: return false
        // Only the 1080 side tolerates overshoot, so 1921x1080 is not full canvas while 1920x1083
        // is.
        return (w == 1920f && h == 1080f) || (w == 1080f && h == 1920f)
    }

    /** Scale factor from a 1920x1080 canvas to the device screen, never below 1. */
    private fun fullCanvasScale(position: PositionEntity?): Float {
        // Non-full-canvas regions are never scaled.
        if (!isFullCanvasPosition(position)) return 1f
        val (width, height) = DeviceInfoExtensions.getScreenSize(OctopusApp.appContext)
        // Uses the screen's long and short sides, so the result does not depend on screen
        // orientation: 1280x720 gives max(0.67, max(0.67, 1)) = 1, 2560x1440 gives 1.33.
        return max(max(width, height) / 1920f, max(min(width, height) / 1080f, 1f))
    }

    /**
     * Values just above 1080, up to and including 1085, become 1080; 1085.5 and exactly 1080 pass
     * through unchanged.
     */
    private fun Float.snapCanvasOvershoot(): Float =
        if (this > 1080f && this <= 1085f) 1080f else this

    private fun snapIfFullCanvas(value: Float, fullCanvas: Boolean): Float =
        if (fullCanvas) value.snapCanvasOvershoot() else value

    /**
     * Applies the payload's zone ID through the manufacturer command, root setprop and the app's
     * own stored zone. A changed zone schedules an app restart; all errors are logged so the
     * remaining settings steps still run.
     */
    private fun applyTimezone(mainActivity: MainActivity?, viewModel: PlaylistViewModel) {
        try {
            val tz = settingEntity.timeZone
            if (tz != null) {
                // The offset text is computed before ZoneId.of validates the ID, so an invalid ID
                // can fail either here or in the next line.
                val gmtOffsetTxt = tz.getGMTOffset()
                val newTimeZoneId = ZoneId.of(tz)
                if (!newTimeZoneId.id.isNullOrEmpty()) {
                    // Only for one manufacturer key, the zone is also sent as a vendor command
                    // carrying the GMT offset text.
                    if (Build.MANUFACTURER.upperCaseWithNormalize() == "VESTEL") {
                        viewModel.vestelCommandHandler.processCommandVL(commandId, "update_settings", "CTZ $gmtOffsetTxt")
                    }

                    // Rooted devices also get the system property set through the shell; success
                    // and failure are only logged.
                    if (RootUtil.isDeviceRooted()) {
                        RootUtil.executeShell("setprop persist.sys.timezone \"$tz\"\n", { e ->
                            createLog("UpdateSettingsState", false, false, true) { "Failed while timezone set .. $e" }
                        }, { timeZoneMessage ->
                            createLog("UpdateSettingsState", false, true) { "timezone set .. $timeZoneMessage" }
                        })
                    }

                    // Restart only when the zone actually differs, so resending the same zone just
                    // logs the state instead of restarting the app.
                    if (OctopusApp.currentTimeZoneId != newTimeZoneId) {
                        viewModel.settingsUtils.setTimeZoneId(newTimeZoneId.id)
                        createLog("UpdateSettingsState", false, true) { "New time zone set successfully, restarting app!" }
                        // The restart is posted to the main looper with a 2.5 s delay, so the rest
                        // of handleSettings runs before the restart.
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed({
                            mainActivity?.let { with(DeviceInfoExtensions) { it.restartApp() } }
                        }, 2500L)
                    } else {
                        TimeZoneMonitor.logState("Time zone setting applied")
                    }
                }
            }
        } catch (e: ZoneRulesException) {
            // ZoneRulesException comes from ZoneId.of when the region ID is unknown; other
            // failures fall to the generic handler below.
            createLog("UpdateSettingsState") { "Please, check the time zone format! ${e.toDetailedLogString()}" }
        } catch (e: Exception) {
            createLog("UpdateSettingsState") { e.toDetailedLogString() }
        }
    }

    /**
     * Each audio-related value is applied only when present in the payload.
     */
    private fun applyAudioSettings(mainActivity: MainActivity?, viewModel: PlaylistViewModel) {
        settingEntity.remoteControl?.let { viewModel.setRemoteControlSettings(it) }
        settingEntity.videoSoundStatus?.let { viewModel.changeVideoSoundStatus(it) }
        settingEntity.soundVolume?.let { soundVolume ->
            setDeviceVolume(soundVolume.toInt(), mainActivity)
        }
    }

    /**
     * Sets the STREAM_MUSIC volume from a server-reported soundVolume value (0..100),
     * where 0 is mute, 100 is max, and the range between scales linearly.
     *
     * Skipped if the value is outside 0..100.
     */
    private fun setDeviceVolume(percent: Int, mainActivity: MainActivity?) {
        // Example: 50 with a stream maximum of 15 gives (0.5 × 15).toInt() = 7; 100 gives 15, 0
        // mutes.
        if (percent !in 0..100) {
            createLog("UpdateSettingsState") { "Invalid soundVolume value: $percent (expected range: 0–100)" }
            return
        }
        // Without an activity there is no AudioManager and the volume is left as is.
        val audioManager = mainActivity?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        if (audioManager == null) {
            createLog("UpdateSettingsState") { "Failed to obtain AudioManager" }
            return
        }

        val maxSystemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val targetVolume = ((percent / 100f) * maxSystemVolume).toInt()
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

        // Flag 0 sets the volume without showing the system volume UI; the call is skipped when
        // the level already matches.
        if (currentVolume != targetVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0)
        }
    }

    /**
     * Kiosk mode changes only for settings carrying a command ID; with the default empty ID the
     * isKiosk value is ignored.
     */
    private fun applyKioskSettings(mainActivity: MainActivity?, viewModel: PlaylistViewModel) {
        settingEntity.isKiosk?.let { isKiosk ->
            if (commandId.isNotEmpty()) {
                viewModel.setKioskMode(isKiosk)
            }
        }
    }

    /**
     * Only for the listed device models: each generated schedule command arms an alarm or cancels
     * it, then today's window is checked.
     */
    private fun applyScheduleForRootDevices(viewModel: PlaylistViewModel) {
        val devices = listOf("YF_XXXG", "YF_023D")
        // The device model is upper-cased before comparing, so the list entries must be upper
        // case.
        if (devices.any { it == android.os.Build.MODEL.uppercase() }) {
            val commands = settingEntity.schedules.createSchedulingCommandsForRootDevices()
            commands.forEach { command ->
                if (command.status == true) {
                    // status true arms the alarm; false or null cancels it.
                    viewModel.playerUtils.setAlarmSchedule(command)
                } else {
                    viewModel.playerUtils.cancelAlarm(command)
                }
            }
            // Runs after alarms are set so a device already outside today's window is turned off
            // immediately, not at the next alarm.
            checkTodayScheduleAndTurnOff(commands)
        }
    }

    /**
     * Sends a turn-off broadcast when the current time lies outside today's on/off window
     * and the schedule came from the user. The list is indexed Monday = 0 … Sunday = 6.
     */
    private fun checkTodayScheduleAndTurnOff(scheduleDayList: List<ScheduleDayEntity>) {
        // Uses the app's configured zone, not the system default, so the weekday matches the zone
        // the schedules are written for.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone(OctopusApp.currentTimeZoneId.id))
        calendar.time = Date()
        // Maps Calendar's Sunday-first numbering to the list's Monday-first index, e.g. Wednesday
        // → 2, Sunday → 6.
        val dayIndex = when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> 6
            Calendar.MONDAY -> 0
            Calendar.TUESDAY -> 1
            Calendar.WEDNESDAY -> 2
            Calendar.THURSDAY -> 3
            Calendar.FRIDAY -> 4
            Calendar.SATURDAY -> 5
            else -> return
        }
        val schedule = scheduleDayList[dayIndex]
        // Missing on/off times default to 00:01 and 23:59, so a day without times only turns off
        // during the first and last minute.
        val onDate = (schedule.onTime ?: "1970-01-01T00:01:00.000").scheduleTimeToday()
        val offDate = (schedule.offTime ?: "1970-01-01T23:59:00.000").scheduleTimeToday()
        // The broadcast is sent only when OctopusMqtt.fromUser is set; otherwise being outside the
        // window does nothing here.
        if (!isInDateBetweenSelection(startDate = onDate!!, endDate = offDate!!) && OctopusMqtt.fromUser) {
            OctopusApp.appContext.sendBroadcast(Intent(OctopusApp.appContext, TurnOffScheduleReceiver::class.java))
        }
    }

    /**
     * Runs every power-schedule strategy the factory returns for the normalized manufacturer name.
     */
    private fun applyOemPowerSchedules(viewModel: PlaylistViewModel) {
        val oemKey = Build.MANUFACTURER.upperCaseWithNormalize()
        PowerScheduleStrategyFactory.strategiesFor(oemKey)
            .forEach { it.apply(settingEntity, commandId, viewModel) }
    }

    /**
     * Lift & Learn configuration sequence.
     *
     * MQTT owns the on/off switch — when [AdvancedEntity.liftAndLearnEnabled] is anything
     * other than `"on"` we tear LL back to a clean state regardless of [LiftAndLearnEntity.settings].
     */
    private fun applyLiftAndLearn(mainActivity: MainActivity?, viewModel: PlaylistViewModel) {
        // A payload without the advanced section turns Lift & Learn off.
        val advanced = settingEntity.advanced
        if (advanced == null) {
            disableLiftAndLearn(viewModel)
            return
        }

        val liftAndLearnData = settingEntity.liftAndLearn
        // Set before tags are processed because addTagMediaEntity decides from it whether
        // half-content media is needed.
        isCompareActive = liftAndLearnData.settings?.isCompareActive == true
        // The media list is rebuilt from this payload alone; this clear is skipped on the
        // missing-advanced path above.
        liftAndLearnMediaEntities.clear()

        // Any value other than the exact string "on", including null, disables the feature.
        if (advanced.liftAndLearnEnabled == "on") {
            enableLiftAndLearn(liftAndLearnData, mainActivity, viewModel)
        } else {
            disableLiftAndLearn(viewModel)
        }
    }

    /**
     * Returns Lift & Learn to its off state. The MQTT client is torn down before hubDeviceCodeLL
     * is cleared because the teardown needs the old code to unsubscribe.
     */
    private fun disableLiftAndLearn(viewModel: PlaylistViewModel) {
        isLiftAndLearnEnabled = false
        isNeedToSubWhenConnected = false
        hubDeviceTags.clear()
        tearDownLlMqttClient()
        hubDeviceCodeLL = ""
        viewModel.closeLiftAndLearn()
    }

    /**
     * Turns Lift & Learn on: collects tag media, starts its download, points the subscription at
     * the hub and creates the MQTT client if none exists.
     */
    private fun enableLiftAndLearn(
        liftAndLearnData: LiftAndLearnEntity,
        mainActivity: MainActivity?,
        viewModel: PlaylistViewModel
    ) {
        val hubCode = liftAndLearnData.deviceCode
        // Without a hub code the feature is fully disabled, not left half-configured.
        if (hubCode == null) {
            handleHubNotFound(mainActivity, viewModel)
            return
        }

        isLiftAndLearnEnabled = true
        hubDeviceTags.clear()
        // Fills hubDeviceTags and liftAndLearnMediaEntities, which the download on the next line
        // reads.
        processLiftAndLearnTags(liftAndLearnData)
        viewModel.downloadHandler.downloadAndSaveMediaFiles(liftAndLearnMediaEntities)
        // Records the hub code before the client exists; with no connected client this only sets
        // isNeedToSubWhenConnected.
        updateLlMqttSubscription(hubCode)
        initLlMqttClientIfNeeded(viewModel)

        // A missing threshold falls back to 12.
        Constants.LIFT_AND_LEARN_THRESHOLD = liftAndLearnData.settings?.degreeThreshold ?: 12f
        // The idle timeout is multiplied by 1000, so 2.5 becomes 2500; a missing value gives 3000.
        Constants.LIFT_AND_LEARN_IDLE_TIMEOUT =
            liftAndLearnData.settings?.idleTimeout?.let { (it * 1000).toLong() } ?: 3000L
    }

    private fun processLiftAndLearnTags(liftAndLearnData: LiftAndLearnEntity) {
        liftAndLearnData.tags?.forEach { tag ->
            tag.mac?.let { mac -> addTagMediaEntity(tag, mac) }
        }
    }

    /**
     * Adds the tag's MAC to hubDeviceTags when it has full content. Media entries are keyed by the
     * URL's last path segment; URLs without one add no media entry.
     */
    private fun addTagMediaEntity(tag: LLTagsItemEntity, mac: String) {
        // Full content
        tag.content?.fullContent?.url?.let { url ->
            hubDeviceTags.add(mac)
            // lastPathSegment ignores the query, so ".../media/a.mp4?v=2" yields "a.mp4".
            val filename = url.toUri().lastPathSegment
            filename?.let {
                liftAndLearnMediaEntities.add(
                    LiftAndLearnMediaEntity(it, mac, "full_content")
                )
            }
        }

        // With compare mode off, half content is neither downloaded nor required.
        if (!isCompareActive) return

        // Half content; a tag without it is dropped from the hub tags
        val halfContentUrl = tag.content?.halfContent?.url
        // A tag with half content but no full content adds half media without its MAC joining
        // hubDeviceTags.
        if (halfContentUrl != null) {
            val filename = halfContentUrl.toUri().lastPathSegment
            filename?.let {
                liftAndLearnMediaEntities.add(
                    LiftAndLearnMediaEntity(it, mac, "half_content")
                )
            }
        } else {
            // Removes every copy of the MAC, including duplicates added by earlier tags with the
            // same MAC.
            hubDeviceTags.removeAll { it == mac }
        }
    }

    /**
     * Creates the single Lift & Learn MQTT client on first enable; later calls return early and
     * keep the existing connection.
     */
    private fun initLlMqttClientIfNeeded(viewModel: PlaylistViewModel) {
        // A client kept from an earlier enable keeps the callback and view model it was created
        // with.
        if (llMqttClient != null) return

        // Each client gets a random ID and in-memory persistence, so nothing about the session
        // survives a restart.
        val manager = MqttClientManager(
            MqttAndroidClient(
                OctopusApp.appContext,
                ServiceConstants.MQTT_LL_URL.convertMqttUrl(),
                "client_${UUID.randomUUID()}",
                persistence = MemoryPersistence()
            )
        ) { topicName, response ->
            if (isLiftAndLearnEnabled &&
                topicName == "lift_and_learn" &&
                response is HubReportDto &&
                MainViewModel.CURRENT_SERIAL_ACTIVATION == "false"
            ) {
                viewModel.handleLiftAndLearn(response)
            }
        }
        // Set before connect so the flag is already true when the connection completes.
        isNeedToSubWhenConnected = true
        manager.connect()
        // Stored only after connect() returns; if connect throws, no client is kept and the next
        // enable tries again.
        llMqttClient = manager
    }

    /**
     * Moves the hub subscription to hubCode; the code is recorded even when no subscription can be
     * made yet.
     */
    private fun updateLlMqttSubscription(hubCode: String) {
        val client = llMqttClient
        if (client != null && client.isConnected()) {
            // Example: going from hub "A" to "B" unsubscribes A's topic and subscribes B's;
            // resending "A" changes nothing.
            if (hubDeviceCodeLL != hubCode) {
                if (hubDeviceCodeLL.isNotEmpty()) {
                    client.unsubscribe("bakelor/product/pr14/scan/items/$hubDeviceCodeLL")
                }
                client.subscribe("bakelor/product/pr14/scan/items/$hubCode")
            }
        } else {
            // Without a connected client, only the flag records that a subscription is still owed.
            isNeedToSubWhenConnected = true
        }
        // Always updated, so later unsubscribe and teardown calls target this hub.
        hubDeviceCodeLL = hubCode
    }

    /**
     * Unsubscribes the current hub if connected, disconnects and drops the client so the next
     * enable builds a new one.
     */
    private fun tearDownLlMqttClient() {
        llMqttClient?.let {
            // Failures while unsubscribing or disconnecting are swallowed so the reference is
            // still cleared.
            runCatching {
                if (it.isConnected() && hubDeviceCodeLL.isNotEmpty()) {
                    it.unsubscribe("bakelor/product/pr14/scan/items/$hubDeviceCodeLL")
                }
                it.disconnect()
            }
        }
        llMqttClient = null
    }

    /**
     * Disables Lift & Learn, then passes a "hub not found" message to showToastWhenDebug when an
     * activity exists.
     */
    private fun handleHubNotFound(mainActivity: MainActivity?, viewModel: PlaylistViewModel) {
        disableLiftAndLearn(viewModel)
        mainActivity?.let { showToastWhenDebug(it) { "L&L Hub not found" } }
    }

    /**
     * Replies only for commands with an ID, and succeeds only when an `update_settings` entry is
     * still waiting in waitingRespondCommands.
     */
    private fun replyToCommand(viewModel: PlaylistViewModel) {
        if (commandId.isNotEmpty()) {
            // Looked up by command name, not by commandId.
            val command = OctopusMqtt.waitingRespondCommands["update_settings"]
            if (command != null) {
                mqtt?.makeReply(true, commandId, "update_settings", "Success")
                // The checksum check runs only on the success path.
                viewModel.handleChecksumControlAfterSettings()
            } else {
                mqtt?.makeReply(false, commandId, "update_settings", "Command not found")
            }
        }
    }

    /**
     * Entry point. Runs every settings step in order on the given view model, then replies, then
     * configures Lift & Learn.
     */
    fun handleSettings(mainActivity: MainActivity?, viewModel: PlaylistViewModel) {
        // Set playb ack state when settings change
        try {
            // Flags the next scene as the first one, so playback restarts its scene handling under
            // the new settings.
            PlaybackState.firstScene = true

            // Must precede applyOrientation, which overwrites the sizes written here for rotated
            // layouts.
            applyPositionAndSize()
            applyMasterSlaveConfig(viewModel)
            applyOrientation(mainActivity)
            applyTimezone(mainActivity, viewModel)
            applyAudioSettings(mainActivity, viewModel)
            applyKioskSettings(mainActivity, viewModel)
            applyScheduleForRootDevices(viewModel)
            applyOemPowerSchedules(viewModel)
            viewModel.getCurrentFolder(false)
            // Sent before Lift & Learn is configured, so L&L setup does not hold up the reply.
            replyToCommand(viewModel)
            applyLiftAndLearn(mainActivity, viewModel)

        } catch (e: Exception) {
            // Any step that throws ends the sequence here; later steps do not run, and the failure
            // text is sent as the reply.
            mqtt?.makeReply(false, commandId, "update_settings", e.toDetailedLogString())
        }
    }

    /**
     * Stops sockets through MasterSlaveStateHolder; exceptions are logged so switching roles can
     * continue.
     */
    private fun closeAllSockets() {
        try {
            MasterSlaveStateHolder.get().stopAllSockets(PlaylistFragment.playbackRole)
        } catch (e: Exception) {
            createLog("UpdateSettingsState") { "closeAllSockets: $e" }
        }
    }

    companion object {
        /**
         * Shared across instances: rebuilt by applyLiftAndLearn and passed to the download
         * handler.
         */
        val liftAndLearnMediaEntities: MutableList<LiftAndLearnMediaEntity> = ArrayList()

        /**
         * At most one Lift & Learn client per process; volatile so every thread sees the latest
         * reference.
         */
        @Volatile private var llMqttClient: MqttClientManager? = null

        /**
         * Starts from the device's natural shape and is replaced by each applyOrientation call.
         */
        var orientation: String = if (DeviceInfoExtensions.isHorizontalDevice(OctopusApp.appContext)) "deg_0" else "deg_90"
            private set

        /**
         * MACs of tags usable by the hub; may hold duplicates when several tags share a MAC.
         */
        var hubDeviceTags: MutableList<String> = ArrayList()
            private set

        /**
         * Hub whose topic is subscribed or pending; empty means none, and updateLlMqttSubscription
         * then skips the unsubscribe.
         */
        var hubDeviceCodeLL = ""
            private set

        /**
         * applyOrientation sets this false in branches that exchange width and height, and true in
         * those rotating by 0 or 180.
         */
        var IS_SWAP: Boolean = true
            private set

        /**
         * Publicly writable: set true here whenever a subscription cannot be made yet, cleared on
         * disable.
         */
        var isNeedToSubWhenConnected = false

        /**
         * Volatile because the MQTT callback reads it to decide whether to forward hub reports.
         */
        @Volatile
        var isLiftAndLearnEnabled = false
            private set

        /**
         * Mirrors the payload's compare setting; false when settings are missing.
         */
        var isCompareActive: Boolean = false
            private set
    }
}
