/*
 * Holds a folder's id, item list, position, size, and start and end date strings, which Gson maps
 * from short keys such as w, h, start_date and end_date.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class Folder(
    @SerializedName("folderId")
    @JsonAdapter(StringOrFirstFromArrayDeserializer::class)
    val folderId: String? = null,

    @SerializedName("h")
    val height: Int? = null,

    @SerializedName("items")
    val items: List<FolderItem> = listOf(),

    @SerializedName("w")
    val width: Int? = null,

    @SerializedName("x")
    val x: Int? = null,
    @SerializedName("y")
    val y: Int? = null,

    @SerializedName("end_date")
    val endDate: String? = null,

    @SerializedName("start_date")
    val startDate: String? = null
) {
    /**
     * The space before startDate begins the next piece, so every field is still separated by a
     * comma and a space.
     */
    override fun toString(): String =
        "Folder(" +
                "folderId=$folderId, " +
                "height=$height, " +
                "items=$items, " +
                "width=$width, " +
                "x=$x, " +
                "y=$y, " +
                "endDate=$endDate," +
                " startDate=$startDate" +
                ")"
}
