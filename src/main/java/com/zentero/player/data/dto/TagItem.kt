/*
 * Maps one tag reading from PascalCase JSON keys, such as Mac, Rssi and Channel, onto nullable
 * Kotlin properties through Gson SerializedName.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a missing key stays null. rawDistance, rssi and distance are
 * typed Any?, so Gson stores whatever JSON arrives, such as a Double for a number or a String for
 * text.
 */
data class TagItem(

	@field:SerializedName("ReadAt")
	val readAt: String? = null,

	@field:SerializedName("RawRssi")
	val rawRssi: Double? = null,

	@field:SerializedName("Channel")
	val channel: Int? = null,

	@field:SerializedName("SignalStrengths")
	val signalStrengths: List<Int?>? = null,

	@field:SerializedName("Latitude")
	val latitude: String? = null,

	@field:SerializedName("RawDistance")
	val rawDistance: Any? = null,

	@field:SerializedName("Longitude")
	val longitude: String? = null,

	@field:SerializedName("Mac")
	val mac: String? = null,

	@field:SerializedName("Rssi")
	val rssi: Any? = null,

	@field:SerializedName("ValidDevice")
	val validDevice: Boolean? = null,

	@field:SerializedName("Confidence")
	val confidence: Int? = null,

	@field:SerializedName("NegDeltaMux")
	val negDeltaMux: Int? = null,

	@field:SerializedName("RawUUID")
	val rawUUID: String? = null,

	@field:SerializedName("Id")
	val id: String? = null,

	@field:SerializedName("BeaconProperties")
	val beaconProperties: List<BeaconPropertiesItem?>? = null,

	@field:SerializedName("Key")
	val key: String? = null,

	@field:SerializedName("Distance")
	val distance: Any? = null
)
