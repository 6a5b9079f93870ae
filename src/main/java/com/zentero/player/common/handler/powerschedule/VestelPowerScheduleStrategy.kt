package com.zentero.player.common.handler.powerschedule

import com.zentero.player.common.extensions.createLog
import com.zentero.player.common.extensions.createSchedulingCommands
import com.zentero.player.domain.entity.SettingEntity
import com.zentero.player.presentation.playlist.PlaylistViewModel

/**
 * Applies the weekly schedule to Vestel displays: the SETSCHEDULEOP plans for today and the next
 * open day (and a trailing "TOF" when today's window is already over) go out in order over the
 * Vestel command channel ([PlaylistViewModel.vestelCommandHandler]).
 */
object VestelPowerScheduleStrategy : PowerScheduleStrategy {

    override fun apply(settingEntity: SettingEntity, commandId: String, viewModel: PlaylistViewModel) {
        val commands = settingEntity.schedules.createSchedulingCommands()
        commands.forEach { command ->
            viewModel.vestelCommandHandler.processCommandVL(commandId, "update_settings", command)
        }
        createLog("VestelPowerSchedule", false, true) {
            "Vestel schedule applied (${commands.size} commands)"
        }
    }

    override fun supports(manufacturer: String): Boolean = manufacturer == "VESTEL"
}
