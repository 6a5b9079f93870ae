/*
 * Starts the update chain by handing each value, as command id, to an UpdateCommandCollector over
 * the stored upgrade version code.
 */
package com.zentero.player.presentation

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

/**
 * Takes the collected value as command id and collects the "upgrade_ver_code_key" preference with UpdateCommandCollector.
 */
class UpdateSoftwareCollector<T>(private val viewModel: MainViewModel) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (!currentCoroutineContext().isActive) return
        // A non-null value that is not a String makes this cast throw ClassCastException.
        viewModel.getStringUseCase("upgrade_ver_code_key")
            .collect(UpdateCommandCollector(value as String?, viewModel))
    }
}
