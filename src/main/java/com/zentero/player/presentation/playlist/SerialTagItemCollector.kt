/*
 * Passes every serial tag item state straight to the fragment's handleSerialTagItem, with no
 * filtering.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.state.SerialTagItemState
import kotlinx.coroutines.flow.FlowCollector

class SerialTagItemCollector(
    private val fragment: PlaylistFragment
) : FlowCollector<SerialTagItemState> {
    override suspend fun emit(serialTagItemState: SerialTagItemState) {
        fragment.handleSerialTagItem(serialTagItemState)
    }
}
