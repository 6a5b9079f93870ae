package com.zentero.player.presentation.playlist.state

import com.zentero.player.domain.entity.FolderEntity
import com.zentero.player.domain.entity.FolderItemEntity
import com.zentero.player.domain.entity.ScenesItemEntity

/**
 * Decides whether the next scene slot continues the scene that is already showing, so the
 * on-screen content can be left in place instead of being reloaded.
 */
object SceneContinuation {

    /**
     * True when the next slot is the same slot index as the current one, points at the same scene,
     * and that scene has no URL item that is not locally loaded.
     */
    fun continuesSameScene(
        nextIx: Int,
        nextScene: ScenesItemEntity?,
        currentIx: Int?,
        currentScene: ScenesItemEntity?,
        playsLocally: (FolderItemEntity) -> Boolean,
    ): Boolean = nextScene != null
        && currentIx != null
        && nextIx == currentIx
        && nextScene == currentScene
        && !hasLiveWebItem(nextScene, playsLocally)

    /**
     * True if the scene contains at least one URL item that is NOT locally loaded.
     */
    fun hasLiveWebItem(
        scene: ScenesItemEntity,
        playsLocally: (FolderItemEntity) -> Boolean,
    ): Boolean = scene.layout.any { layoutItem ->
        layoutItem.sections.any { section ->
            section.items.any { folderItem ->
                folderItem.type == "url" && !playsLocally(folderItem)
            }
        }
    }

    /**
     * True when the folders on screen were composed for the same scene index and match the
     * expected folders. Both lists are compared as copies by structural equality.
     *
     * @param onScreen      folders currently on screen.
     * @param sceneIxOnScreen  the scene index the on-screen folders were composed for.
     * @param sceneIx       scene about to show.
     * @param expected      folders expected for `sceneIx`.
     */
    fun isShowing(
        onScreen: List<FolderEntity>,
        sceneIxOnScreen: Int,
        sceneIx: Int,
        expected: List<FolderEntity>,
    ): Boolean = onScreen.isNotEmpty()
        && sceneIxOnScreen == sceneIx
        && onScreen.map { it.copy() } == expected.map { it.copy() }
}
