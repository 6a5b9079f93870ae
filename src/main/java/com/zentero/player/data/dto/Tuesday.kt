/*
 * Same shape as Thursday and Wednesday: mode, on and off strings, each null when the JSON omits
 * it.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class Tuesday(

	@field:SerializedName("mode")
	val mode: String? = null,

	@field:SerializedName("off")
	val off: String? = null,

	@field:SerializedName("on")
	val on: String? = null
)
