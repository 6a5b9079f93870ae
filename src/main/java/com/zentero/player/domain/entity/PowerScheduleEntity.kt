/*
 * Groups the turn-on and turn-off entry lists; either list may be null.
 */
package com.zentero.player.domain.entity

data class PowerScheduleEntity(
    val turnOn: List<PowerScheduleEntry>?,
    val turnOff: List<PowerScheduleEntry>?
)
