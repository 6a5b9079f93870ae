/*
 * Room entity for one row of the local_medias table.
 */
package com.zentero.player.domain.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With roomId left at 0, Room assigns a new key on insert; status defaults to 1.
 */
@Entity(tableName = "local_medias")
data class LocalMedia(
    @PrimaryKey(autoGenerate = true)
    val roomId: Int = 0,
    val uuid: String? = null,
    val fileName: String? = null,
    val md5: String? = null,
    val status: Int = 1,
    val path: String? = null,
    val downloadId: Long = 0L,
    val nth: Int = 0,
    val description: String? = null
)
