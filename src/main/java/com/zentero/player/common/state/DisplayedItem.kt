/*
 * Immutable record of a displayed item's order, mac and type.
 */
package com.zentero.player.common.state

data class DisplayedItem(
    val order: Int,
    val mac: String,
    val type: String,
)
