/*
 * Mode, on and off arrive as strings under identical JSON keys; omitted keys leave nulls.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class Wednesday(

	@field:SerializedName("mode")
	val mode: String? = null,

	@field:SerializedName("off")
	val off: String? = null,

	@field:SerializedName("on")
	val on: String? = null
)
