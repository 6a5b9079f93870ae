/*
 * Gson-mapped screen layout: grid columns and rows, pixel size, ratio text and the Folder sections
 * it holds.
 */
package com.zentero.player.data.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so an absent sections key leaves an empty list.
 */
@Keep
data class Layout(

	@SerializedName("cols")
	val cols: Int? = null,

	@SerializedName("height")
	val height: Int? = null,

	@SerializedName("name")
	val name: String? = null,

	@SerializedName("ratio")
	val ratio: String? = null,

	@SerializedName("rows")
	val rows: Int? = null,

	@SerializedName("sections")
	val sections: List<Folder> = emptyList(),

	@SerializedName("width")
	val width: Int? = null
)
