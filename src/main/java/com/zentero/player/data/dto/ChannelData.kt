/*
 * Holds one channel record read by Gson; the @field: target puts each SerializedName on the
 * backing field, and every value may be null.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class ChannelData(

    @field:SerializedName("bayiKodu")
	val bayiKodu: String? = null,

    @field:SerializedName("name")
	val name: String? = null,

    @field:SerializedName("id")
	val id: Int? = null,

    @field:SerializedName("selectedAt")
	val selectedAt: String? = null
)
