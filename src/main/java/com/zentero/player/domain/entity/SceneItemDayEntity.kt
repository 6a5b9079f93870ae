/*
 * One day's scene item schedule: a nullable status flag with nullable start and end date strings.
 */
package com.zentero.player.domain.entity

data class SceneItemDayEntity(
    val status: Boolean?,
    val startDate: String?,
    val endDate: String?
)
