/*
 * Room row for the "layouts" table: grid size, dimensions, ratio and owning programId. sections
 * and uniqueId are marked @Ignore, so Room keeps no column for them.
 */
package com.zentero.player.domain.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "layouts")
data class LayoutEntity(
    @PrimaryKey(autoGenerate = true) var layoutId: Int? = null,
    var cols: Int? = null,
    var height: Int? = null,
    var name: String? = null,
    var ratio: String? = null,
    var rows: Int? = null,
    var width: Int? = null,
    var programId: String? = null,
    @Ignore val sections: List<FolderEntity> = listOf(),
    @Ignore val uniqueId: String? = null
) {
    override fun toString(): String =
        "LayoutEntity(layoutId=$layoutId, cols=$cols, height=$height, name=$name, ratio=$ratio, rows=$rows, width=$width, programId=$programId, sections=$sections, uniqueId=$uniqueId)"
}
