/*
 * Pairs a DataEntity with an active flag, and both default to null.
 */
package com.zentero.player.domain.entity

data class PositionAndSizeEntity(
    val data: DataEntity? = null,
    val isActive: Boolean? = null
)
