/*
 * Describes a day's schedule entry for Gson; the JSON key status fills mode, which stays false
 * when the key is absent.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class Day(

	@field:SerializedName("status")
	val mode: Boolean,

	@field:SerializedName("end_date")
	val endDate: String? = null,

	@field:SerializedName("start_date")
	val startDate: String? = null,

	@field:SerializedName("display_limit")
	val displayLimit: Int? = null,

	@field:SerializedName("frequency")
	val frequency: Int? = null
)
