/*
 * Second step of the update chain: gates the restart check on the stored version code and on the
 * command id passed from UpdateSoftwareCollector.
 */
package com.zentero.player.presentation

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

/**
 * Collects the "upgrade_ver_code_key" preference.
 * When the value is a number of at least 213 and a command id is present,
 * the "need_to_restart" preference is collected with RestartFlagCollector.
 */
class UpdateCommandCollector<T>(private val commandId: String?, private val viewModel: MainViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (!currentCoroutineContext().isActive) return
        // Parses via toString, so null becomes "null" and fails; "213" passes the check below,
        // while "212" or "2.1" do not.
        val needToRestart = value.toString().toIntOrNull()
        if (needToRestart != null && needToRestart >= 213 && commandId != null) {
            viewModel.getStringUseCase("need_to_restart")
                .collect(RestartFlagCollector(viewModel))
        }
    }
}
