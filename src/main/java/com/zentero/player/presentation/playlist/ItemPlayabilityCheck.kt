/*
 * Binds one formatter and one day-of-week value to the view model's isItemCurrentlyPlayable, so
 * evaluate can call it as a single-argument item predicate.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.domain.entity.FolderItemEntity
import java.text.SimpleDateFormat

internal class ItemPlayabilityCheck(
    private val model: PlaylistViewModel,
    private val itemFormatter: SimpleDateFormat,
    private val dayOfWeek: Int,
) : (FolderItemEntity) -> Boolean {
    override fun invoke(it: FolderItemEntity) =
        model.isItemCurrentlyPlayable(it, itemFormatter, dayOfWeek)
}
