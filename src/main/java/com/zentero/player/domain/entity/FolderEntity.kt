/*
 * Room row for the folders table, holding a folder's position, size, program and folder ids and
 * date range; items and uniqueId live only in memory.
 */
package com.zentero.player.domain.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "folders")
data class FolderEntity(
    @PrimaryKey(autoGenerate = true) var folderId: Int? = null,
    var x: Int? = null,
    var width: Int? = null,
    var y: Int? = null,
    var height: Int? = null,
    var programId: String? = null,
    var folderEntityId: String? = null,
    var startDate: String? = null,
    var endDate: String? = null,

    @Ignore
    val items: List<FolderItemEntity> = emptyList(),

    @Ignore
    val uniqueId: String? = null
) {
    // Empty constructor; items start as an empty list
    constructor() : this(
        folderId = null,
        x = null,
        width = null,
        y = null,
        height = null,
        programId = null,
        folderEntityId = null,
        startDate = null,
        endDate = null,
        items = emptyList()
    )
}
