/*
 * Gson-mapped call record pairing a numeric id, a method name, a version string and a list of
 * SonyParam values.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class SonyMethod(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("method") val method: String? = null,
    @SerializedName("params") val params: List<SonyParam>? = null,
    @SerializedName("version") val version: String? = null
)
