/*
 * Holds one storage's name, total, used and free sizes, all nullable.
 */
package com.zentero.player.data.dto

data class Storage(

	val name: String? = null,

	val total: Int? = null,

	val used: Int? = null,

	val free: Int? = null,

	val using: Boolean? = null,

	val usagePercentage: Double? = null
)
