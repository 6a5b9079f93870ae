/*
 * Gson-mapped description of a device's network address, hardware and software, with every field
 * nullable so that absent JSON keys simply stay null.
 */
package com.zentero.player.data.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Info(

	@SerializedName("device_ip")
	val deviceIp: String? = null,

	@SerializedName("device_mac")
	val deviceMac: String? = null,

	@SerializedName("device_brand")
	val deviceBrand: String? = null,

	@SerializedName("device_platform")
	val devicePlatform: String? = null,

	@SerializedName("device_mode")
	val deviceMode: String? = null,

	@SerializedName("device_software")
	val deviceSoftware: String? = null
)
