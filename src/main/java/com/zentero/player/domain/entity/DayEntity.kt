/*
 * Per-day schedule values; every field is nullable yet has no default.
 */
package com.zentero.player.domain.entity

data class DayEntity(
    val status: Boolean?,
    val endDate: String?,
    val frequency: Int?,
    val startDate: String?,
    val displayLimit: Int?,
)
