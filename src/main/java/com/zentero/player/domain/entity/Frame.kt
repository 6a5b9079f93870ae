/*
 * Bundles a frame's fields; only axis is readable from outside the class.
 */
package com.zentero.player.domain.entity

data class Frame(
    private val frameType: String,
    private val uuid: String,
    private val major: Int,
    private val minor: Int,
    private val activity: Boolean,
    val axis: Axis
)
