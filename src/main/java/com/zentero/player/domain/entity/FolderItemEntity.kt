/*
 * Defines one row of the folder_items table, holding a media item's file details, dates, order
 * (nth) and weekly schedule. Every column is nullable and defaults to null, so a row can be built
 * empty and filled in field by field.
 */
package com.zentero.player.domain.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.zentero.player.data.db.ScheduleConverter

/**
 * Room assigns itemId on insert when it is null. The string id is an ordinary column with no key
 * rule declared here, and schedule is stored through ScheduleConverter.
 */
@Entity(tableName = "folder_items")
data class FolderItemEntity(
    @PrimaryKey(autoGenerate = true)
    var itemId: Int? = null,
    var beginsAt: String? = null,
    var createdAt: String? = null,
    var customerId: String? = null,
    var deleted: Boolean? = null,
    var deletedAt: String? = null,
    var duration: Int? = null,
    var endDate: String? = null,
    var url: String? = null,
    var fileOriginalName: String? = null,
    var folderId: String? = null,
    var height: String? = null,
    var id: String? = null,
    var md5: String? = null,
    var meta: String? = null,
    var mimeType: String? = null,
    var organizationId: String? = null,
    var orientation: String? = null,
    var size: String? = null,
    var startDate: String? = null,
    var title: String? = null,
    var type: String? = null,
    var updatedAt: String? = null,
    var width: String? = null,
    var nth: Int? = null,
    @TypeConverters(ScheduleConverter::class)
    val schedule: FolderItemSchedule? = null,
    var folderEntityId: String? = null,
    var programId: String? = null,
    var thumb: String? = null
) {
    /** The item's local file (or its web address for type "url"), set for playback; not stored. */
    @Ignore
    var path: String? = null
}
