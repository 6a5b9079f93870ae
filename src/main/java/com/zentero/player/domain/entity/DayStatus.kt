/*
 * Wraps one non-null status flag, unlike DayEntity's nullable status.
 */
package com.zentero.player.domain.entity

data class DayStatus(
    val status: Boolean,
)
