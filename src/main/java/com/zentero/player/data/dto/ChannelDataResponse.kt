/*
 * Wraps a ChannelData with a success flag and a timestamp kept as a string; every field is
 * nullable.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class ChannelDataResponse(

	@field:SerializedName("channelData")
	val channelData: ChannelData? = null,

	@field:SerializedName("success")
	val success: Boolean? = null,

	@field:SerializedName("timestamp")
	val timestamp: String? = null
)
