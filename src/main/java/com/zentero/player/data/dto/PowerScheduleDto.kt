package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName
import com.zentero.player.domain.entity.PowerScheduleEntry

/**
 * The settings' power schedule: the times the screen turns on and off, each with its weekdays.
 */
data class PowerScheduleDto(
    @SerializedName("turn_on")
    val turnOn: List<PowerScheduleEntry>? = null,
    @SerializedName("turn_off")
    val turnOff: List<PowerScheduleEntry>? = null
)
