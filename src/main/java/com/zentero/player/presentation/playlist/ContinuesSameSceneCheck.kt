/*
 * Wraps the view model application's playsUrlPackageLocally check as a FolderItemEntity predicate,
 * used by SceneContinuation as playsLocally.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.extensions.playsUrlPackageLocally
import com.zentero.player.domain.entity.FolderItemEntity

internal class ContinuesSameSceneCheck(private val model: PlaylistViewModel) : (FolderItemEntity) -> Boolean {
    override fun invoke(it: FolderItemEntity) = model.application.playsUrlPackageLocally(it)
}
