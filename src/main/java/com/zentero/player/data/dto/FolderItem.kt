/*
 * Gson model of one item in a folder listing, with its file name and metadata, timing and schedule
 * fields, dimensions and a thumbnail. Each JSON key is bound through @SerializedName on the
 * backing field. Every property is nullable and defaults to null, so any key missing from the
 * response stays null.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

/**
 * The property url is filled from the JSON key file_name. Height, width and size arrive as
 * strings, while duration and nth are parsed as Int. The schedule key is read as a nested
 * ScheduleFolderItem object.
 */
data class FolderItem(

	@field:SerializedName("beginsAt")
	val beginsAt: String? = null,

	@field:SerializedName("createdAt")
	val createdAt: String? = null,

	@field:SerializedName("customer_id")
	val customerId: String? = null,

	@field:SerializedName("deleted")
	val deleted: Boolean? = null,

	@field:SerializedName("deletedAt")
	val deletedAt: String? = null,

	@field:SerializedName("duration")
	val duration: Int? = null,

	@field:SerializedName("end_date")
	val endDate: String? = null,

	@field:SerializedName("file_name")
	val url: String? = null,

	@field:SerializedName("file_original_name")
	val fileOriginalName: String? = null,

	@field:SerializedName("folder_id")
	val folderId: String? = null,

	@field:SerializedName("height")
	val height: String? = null,

	@field:SerializedName("id")
	val id: String? = null,

	@field:SerializedName("md5")
	val md5: String? = null,

	@field:SerializedName("meta")
	val meta: String? = null,

	@field:SerializedName("mime_type")
	val mimeType: String? = null,

	@field:SerializedName("organization_id")
	val organizationId: String? = null,

	@field:SerializedName("orientation")
	val orientation: String? = null,

	@field:SerializedName("size")
	val size: String? = null,

	@field:SerializedName("start_date")
	val startDate: String? = null,

	@field:SerializedName("title")
	val title: String? = null,

	@field:SerializedName("type")
	val type: String? = null,

	@field:SerializedName("updatedAt")
	val updatedAt: String? = null,

	@field:SerializedName("width")
	val width: String? = null,

	@field:SerializedName("nth")
	val nth: Int? = null,

	@field:SerializedName("schedule")
	val schedule: ScheduleFolderItem? = null,

	@field:SerializedName("thumb")
	val thumb: String? = null
)
