/*
 * Gathers a device's settings: advanced options, lift-and-learn configuration, orientation, ratio,
 * schedules, power schedule, master flag and IP address, plus mutable fields that can be set after
 * construction. equals, hashCode and toString each cover all fifteen fields, including the private
 * ratio and screenType. Two settings are equal only when every value matches.
 */
package com.zentero.player.domain.entity

import com.braveria.liftandlearn.domain.entity.LiftAndLearnEntity

class SettingEntity(
    val advanced: AdvancedEntity?,
    val liftAndLearn: LiftAndLearnEntity,
    val orientation: String,
    private val ratio: RatioEntity?,
    val schedules: ScheduleEntity,
    val powerSchedule: PowerScheduleEntity,
    val isMaster: Boolean?,
    val ipAddress: String,

    var positionAndSize: PositionAndSizeEntity? = null,
    private var screenType: String? = null,
    var timeZone: String? = null,
    var remoteControl: Boolean? = null,
    var videoSoundStatus: Boolean? = null,
    var soundVolume: Int? = null,
    var isKiosk: Boolean? = null
) {
    /**
     * Starts from advanced and folds each later field as 31 * result + its hash, with null
     * counting as 0. For example, if every hash were 0 the result stays 0. Any field added to the
     * class has to be added here, in equals and in toString together.
     */
    override fun hashCode(): Int {
        var result = advanced?.hashCode() ?: 0
        result = 31 * result + liftAndLearn.hashCode()
        result = 31 * result + orientation.hashCode()
        result = 31 * result + (ratio?.hashCode() ?: 0)
        result = 31 * result + schedules.hashCode()
        result = 31 * result + powerSchedule.hashCode()
        result = 31 * result + (isMaster?.hashCode() ?: 0)
        result = 31 * result + ipAddress.hashCode()
        result = 31 * result + (positionAndSize?.hashCode() ?: 0)
        result = 31 * result + (screenType?.hashCode() ?: 0)
        result = 31 * result + (timeZone?.hashCode() ?: 0)
        result = 31 * result + (remoteControl?.hashCode() ?: 0)
        result = 31 * result + (videoSoundStatus?.hashCode() ?: 0)
        result = 31 * result + (soundVolume?.hashCode() ?: 0)
        result = 31 * result + (isKiosk?.hashCode() ?: 0)
        return result
    }

    /**
     * Checks the fields in the same order as hashCode and stops at the first mismatch. A nullable
     * field equals another only when both are null or both hold equal values.
     */
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is SettingEntity -> false
        advanced != other.advanced -> false
        liftAndLearn != other.liftAndLearn -> false
        orientation != other.orientation -> false
        ratio != other.ratio -> false
        schedules != other.schedules -> false
        powerSchedule != other.powerSchedule -> false
        isMaster != other.isMaster -> false
        ipAddress != other.ipAddress -> false
        positionAndSize != other.positionAndSize -> false
        screenType != other.screenType -> false
        timeZone != other.timeZone -> false
        remoteControl != other.remoteControl -> false
        videoSoundStatus != other.videoSoundStatus -> false
        soundVolume != other.soundVolume -> false
        else -> isKiosk == other.isKiosk
    }

    /**
     * Prints the private ratio and screenType as well, so logs show every setting.
     */
    override fun toString(): String =
        "SettingEntity(advanced=$advanced, liftAndLearn=$liftAndLearn, " +
            "orientation=$orientation, ratio=$ratio, schedules=$schedules, " +
            "powerSchedule=$powerSchedule, isMaster=$isMaster, ipAddress=$ipAddress, " +
            "positionAndSize=$positionAndSize, screenType=$screenType, timeZone=$timeZone, " +
            "remoteControl=$remoteControl, videoSoundStatus=$videoSoundStatus, " +
            "soundVolume=$soundVolume, isKiosk=$isKiosk)"
}
