/*
 * Ratio record whose nine fields are all nullable and default to null, so any subset may be
 * filled.
 */
package com.zentero.player.domain.entity

data class RatioEntity(
    val id: String? = null,
    val col: Int? = null,
    val customerId: String? = null,
    val deleted: Boolean? = null,
    val description: String? = null,
    val height: Int? = null,
    val row: Int? = null,
    val type: String? = null,
    val width: Int? = null
)
