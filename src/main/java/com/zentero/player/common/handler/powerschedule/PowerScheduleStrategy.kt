package com.zentero.player.common.handler.powerschedule

import com.zentero.player.domain.entity.SettingEntity
import com.zentero.player.presentation.playlist.PlaylistViewModel

/**
 * Strategy that applies the schedule's daily on/off times to the device, chosen by the
 * manufacturer this runs on.
 */
interface PowerScheduleStrategy {
    /** Returns true if this strategy should run for the given device manufacturer. */
    fun supports(manufacturer: String): Boolean

    /**
     * Applies [settingEntity]'s schedule to the device. [commandId] identifies the command
     * that triggered it; strategies may ignore it.
     */
    fun apply(settingEntity: SettingEntity, commandId: String, viewModel: PlaylistViewModel)
}
