/*
 * Bundles non-null lists of scene items, layouts, folders and folder items into one value.
 */
package com.zentero.player.domain.entity

data class ProgramEntities(
    val scenesItemEntity: List<ScenesItemEntity>,
    val layout: List<LayoutEntity>,
    val folders: List<FolderEntity>,
    val folderItemEntity: List<FolderItemEntity>
)
