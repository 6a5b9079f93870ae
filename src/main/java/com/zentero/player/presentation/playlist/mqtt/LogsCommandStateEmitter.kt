/*
 * Suspend function value that passes each command state it receives to the coordinator's delegate
 * unchanged.
 */
package com.zentero.player.presentation.playlist.mqtt

import com.zentero.player.common.state.CommandState

internal class LogsCommandStateEmitter(
    private val coordinator: MqttCommandCoordinator,
) : suspend (CommandState) -> Unit {
    override suspend fun invoke(state: CommandState) {
        coordinator.delegate.emitCommandState(state)
    }
}
