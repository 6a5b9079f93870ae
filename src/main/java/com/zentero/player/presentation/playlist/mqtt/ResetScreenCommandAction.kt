/*
 * Runs the reset-screen command. It first asks the coordinator's delegate for a restart, then
 * clears web storage through the coordinator's WebDataCleaner.
 */
package com.zentero.player.presentation.playlist.mqtt

import com.zentero.player.domain.service.WebDataCleaner

internal class ResetScreenCommandAction(
    private val coordinator: MqttCommandCoordinator,
) : suspend () -> Unit {
    override suspend fun invoke() {
        coordinator.delegate.requestRestart()
        val dataCleaner: WebDataCleaner = coordinator.webDataCleaner
        dataCleaner.clearWebStorage()
    }
}
