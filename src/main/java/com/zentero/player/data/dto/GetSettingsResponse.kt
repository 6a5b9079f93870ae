/*
 * Settings payload mapped by Gson: screen layout, schedules, power schedule, master role and
 * address, sound, time zone and kiosk flag, all optional.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Some property names differ from their JSON keys: safetyLock fills remoteControl and
 * masterIpAddress fills ipAddress, so search by the SerializedName value. A missing
 * videoSoundStatus stays false, not null.
 */
data class GetSettingsResponse(
    @SerializedName("advanced")
    val advanced: Advanced? = null,
    @SerializedName("LiftAndLearn")
    val liftAndLearn: List<LiftAndLearnDto>? = null,
    @SerializedName("orientation")
    val orientation: String? = null,
    @SerializedName("ratio")
    val ratio: Ratio? = null,
    @SerializedName("schedules")
    val schedules: ScheduleDto? = null,
    @SerializedName("power_schedule")
    val powerSchedule: PowerScheduleDto?= null,
    @SerializedName("masterIpAddress")
    val ipAddress: String? = null,
    @SerializedName("isMaster")
    val isMaster: Boolean? = null,
    @SerializedName("positionAndSize")
    val positionAndSize: PositionAndSize? = null,
    @SerializedName("screen_type")
    var screenType: String? = null,
    @SerializedName("time_zone")
    var timeZone: String? = null,
    @SerializedName("safetyLock")
    var remoteControl: Boolean? = null,
    @SerializedName("videoSoundStatus")
    var videoSoundStatus: Boolean? = false,
    @SerializedName("soundVolume")
    var soundVolume: Int? = null,
    @SerializedName("is_kiosk")
    var isKiosk: Boolean? = null
)
