/*
 * Holds one CPU record plus storage, display and network lists, all nullable.
 */
package com.zentero.player.data.dto

data class Status(
    val cpu: CPUData? = null,
    val storage: List<Storage>? = null,
    val display: List<Display>? = null,
    val network: List<NetworkData>? = null
)
