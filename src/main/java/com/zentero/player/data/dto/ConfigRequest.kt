/*
 * Holds a configuration payload mapped to JSON by Gson. Every field defaults to null, so absent
 * keys stay null instead of failing.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class ConfigRequest(

	@field:SerializedName("schedule")
	val schedule: Schedule? = null,

	@field:SerializedName("screens")
	val screens: List<ScreensItem?>? = null,

	@field:SerializedName("tag")
	val tag: String? = null,

	@field:SerializedName("tags")
	val tags: List<String>? = null,

	@field:SerializedName("network")
	val network: Network? = null
)
