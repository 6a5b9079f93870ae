/*
 * Picks the next scene from the current scene map and emits an updated copy of the program state
 * to the view model. getNextPlayableSceneIndex, searched from currentIx over the non-null scenes,
 * supplies the next index, with firstKey as the fallback. A move to a different index present in
 * the map keeps needToUpdate as passed. Staying on the same index, or falling back, first asks
 * SceneContinuation whether the same scene carries on, and clears needToUpdate if so.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.domain.entity.ScenesItemEntity
import com.zentero.player.presentation.playlist.state.ProgramState
import com.zentero.player.presentation.playlist.state.SceneContinuation

internal class EmitProgramStateAction(
    private val model: PlaylistViewModel,
    private val programStateValue: ProgramState,
    private val currentScenes: HashMap<Int, ScenesItemEntity?>,
    private val needToUpdate: Boolean,
    private val firstKey: Int,
) {
    suspend operator fun invoke() {
        var newStartIx = model.getNextPlayableSceneIndex(
            programStateValue.currentIx!!,
            currentScenes.values.filterNotNull(), isNotFirstScene = true
        ) ?: firstKey

        if (currentScenes.containsKey(newStartIx) &&
            (programStateValue.currentIx == null || newStartIx != programStateValue.currentIx)
        ) {
            model._programState.emit(
                programStateValue.copy(
                    currentItem = currentScenes[newStartIx],
                    currentIx = newStartIx,
                    needToUpdate = needToUpdate,
                    version = System.nanoTime()
                )
            )
        } else {
            // Example: the next index is 9 but the map holds only 0 to 4, so playback resets to
            // firstKey, say 0.
            if (!currentScenes.containsKey(newStartIx)) newStartIx = firstKey

            val scene = currentScenes[newStartIx]
            // When this returns true, for example when index 3 follows itself with content that
            // plays locally, the emission below sets needToUpdate to false.
            val continuesSame = SceneContinuation.continuesSameScene(
                nextIx = newStartIx,
                nextScene = scene,
                currentIx = programStateValue.currentIx,
                currentScene = programStateValue.currentItem,
                playsLocally = ContinuesSameSceneCheck(model),
            )
            model._programState.emit(
                programStateValue.copy(
                    currentItem = scene,
                    currentIx = newStartIx,
                    needToUpdate = needToUpdate && !continuesSame,
                    version = System.nanoTime()
                )
            )
        }
    }
}
