/*
 * Holds nullable integer height, width, x and y, each defaulting to null.
 */
package com.zentero.player.domain.entity

data class PositionEntity(
    val height: Int? = null,
    val width: Int? = null,
    val x: Int? = null,
    val y: Int? = null
)
