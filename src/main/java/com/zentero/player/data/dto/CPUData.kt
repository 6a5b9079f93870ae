/*
 * Holds CPU load and temperature as nullable integers that default to null.
 */
package com.zentero.player.data.dto

data class CPUData(
    val load: Int? = null,
    val temp: Int? = null
)
