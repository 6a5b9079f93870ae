package com.zentero.player.domain.entity

/**
 * The X, Y and Z readings of a decoded sensor frame.
 */
data class Axis(
    val x: Int,
    val y: Int,
    val z: Int
)
