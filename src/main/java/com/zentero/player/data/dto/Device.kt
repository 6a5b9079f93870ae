/*
 * Reports device facts such as brand, time zones, debug and root flags, codecs and decoders.
 * Without SerializedName, Gson uses the property names as JSON keys.
 */
package com.zentero.player.data.dto

data class Device(
    val brand: String? = null,
    val model: String? = null,
    val software: String? = null,
    val time: String? = null,
    val timeZone: String? = null,
    val systemTimeZone: String? = null,
    val timeZoneMismatch: Boolean? = null,
    val isAdbEnabled: Boolean? = null,
    val isDeviceRooted: Boolean? = null,
    val isDebuggable: Boolean? = null,
    val supportedCodecs: List<String?>? = null,
    val videoDecoders: List<VideoDecoderInfo?>? = null
)
