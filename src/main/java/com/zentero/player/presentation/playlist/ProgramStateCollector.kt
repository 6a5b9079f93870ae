/*
 * Handles each non-null program state. It first reports to the fragment whether the state has a
 * current item. It then reads the static PlaylistFragment.isFirstRv flag to choose which of two
 * adapter and recycler view pairs is primary, and passes both pairs to handleNextFolder. The flag
 * persists across emissions, so the order of emissions decides the alternation.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.PlaybackState
import com.zentero.player.common.Toastie
import com.zentero.player.common.extensions.showToastWhenDebug
import com.zentero.player.presentation.playlist.state.HandleNextFolderParams
import com.zentero.player.presentation.playlist.state.ProgramState
import kotlinx.coroutines.flow.FlowCollector

class ProgramStateCollector(
    private val fragment: PlaylistFragment,
    private val dialog: Toastie
) : FlowCollector<ProgramState?> {
    override suspend fun emit(programState: ProgramState?) {
        // A null state is ignored, and nothing below runs.
        val state = programState ?: return

        fragment.handleProgramStateEmptyStatus(state.currentItem == null)

        // The toggle only affects the next emission; this one keeps the previous value
        val isFirst = PlaylistFragment.isFirstRv
        // The flag flips only for a flagged update or the first scene; otherwise the same pair
        // stays primary next time.
        if (state.needToUpdate || PlaybackState.isFirstScene()) {
            PlaylistFragment.isFirstRv = !isFirst
        }

        // For example, isFirst true makes currentAdapter with foldersRv primary and
        // currentAdapterNext with foldersRv1 old; false swaps both.
        val currentAdapter = if (isFirst) fragment.currentAdapter else fragment.currentAdapterNext
        val anotherAdapter = if (isFirst) fragment.currentAdapterNext else fragment.currentAdapter
        val rv = if (isFirst) fragment.binding.foldersRv else fragment.binding.foldersRv1
        val anotherRv = if (isFirst) fragment.binding.foldersRv1 else fragment.binding.foldersRv
        state.handleNextFolder(
            HandleNextFolderParams(
                viewModel = fragment.viewModel,
                dialog = dialog,
                primaryAdapter = currentAdapter,
                secondaryAdapter = anotherAdapter,
                foldersRv = rv,
                foldersRvOld = anotherRv,
                lifecycleOwner = fragment.viewLifecycleOwner,
                frameLayout = fragment.binding.frameLayout
            )
        )

        // The index is zero-based but shown one-based, and a null index prints as null.
        showToastWhenDebug(fragment.requireContext()) {
            "scene -> " + state.currentIx?.plus(1)
        }
    }
}
