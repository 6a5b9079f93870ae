/*
 * Wraps one required Frame value under the name frame.
 */
package com.zentero.player.domain.entity

data class Decoder(
    val frame: Frame,
)
