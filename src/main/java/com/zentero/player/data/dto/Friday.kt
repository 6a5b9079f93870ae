/*
 * Gson holder for a mode and an on and off value, each kept as a raw string or left null.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class Friday(

	@field:SerializedName("mode")
	val mode: String? = null,

	@field:SerializedName("off")
	val off: String? = null,

	@field:SerializedName("on")
	val on: String? = null
)
