/*
 * Gson maps mode, on and off as raw strings; any absent JSON key stays null.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class Thursday(

	@field:SerializedName("mode")
	val mode: String? = null,

	@field:SerializedName("off")
	val off: String? = null,

	@field:SerializedName("on")
	val on: String? = null
)
