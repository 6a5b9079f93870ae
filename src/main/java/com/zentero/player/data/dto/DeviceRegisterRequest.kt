/*
 * Wraps an Info value under the JSON key info, left null when absent.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class DeviceRegisterRequest(

	@field:SerializedName("info")
	val info: Info? = null
)
