/*
 * Carries window display settings for Gson: full-screen and frame flags, a position and a selected
 * display, each null when absent.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class Data(

	@field:SerializedName("isFullScreen")
	val isFullScreen: Boolean? = null,

	@field:SerializedName("isWindowsFrame")
	val isWindowsFrame: Boolean? = null,

	@field:SerializedName("position")
	val position: Position? = null,

	@field:SerializedName("selectDisplay")
	val selectDisplay: String? = null
)
