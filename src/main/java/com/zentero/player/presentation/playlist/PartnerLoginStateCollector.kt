/*
 * Each collected Boolean overwrites the shared static flag without suspending. Readers of the flag
 * therefore see only the most recent login state.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.presentation.playlist.adapter.ScreenPartitionVH
import kotlinx.coroutines.flow.FlowCollector

/**
 * Partner login durumunu ScreenPartitionVH.IS_PARTNER_LOGGED_IN flag'ine yaz.
 */
private object PartnerLoginStateCollector : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        ScreenPartitionVH.IS_PARTNER_LOGGED_IN = value
    }
}
