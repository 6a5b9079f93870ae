/*
 * Holds three optional integer axis values, each null unless given.
 */
package com.zentero.player.domain.entity

data class LiftAndLearnAxis(
    val x: Int? = null,
    val y: Int? = null,
    val z: Int? = null
)
