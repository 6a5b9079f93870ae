/*
 * Holds one tag as Gson maps it from JSON; serialized names mix cases ("Id", "Key", "Mac" versus
 * "name"), and any missing key leaves its property null.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class TagsItem(

	@field:SerializedName("Id")
	val id: String? = null,

	@field:SerializedName("name")
	val name: String? = null,

	@field:SerializedName("Key")
	val key: String? = null,

	@field:SerializedName("Mac")
	val mac: String? = null,

	@field:SerializedName("fullMedia")
	val fullMedia: List<String>? = null,

	@field:SerializedName("compareMedia")
	val compareMedia: List<String>? = null
)
