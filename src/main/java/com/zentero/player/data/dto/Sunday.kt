/*
 * Maps JSON keys type, off and on to nullable strings, each null when absent.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class Sunday(

	@field:SerializedName("type")
	val type: String? = null,

	@field:SerializedName("off")
	val off: String? = null,

	@field:SerializedName("on")
	val on: String? = null
)
