/*
 * Forwards only true values to the wrapped collector and drops each false value.
 */
package com.zentero.player.presentation.playlist

import kotlinx.coroutines.flow.FlowCollector

class FilteredRestartCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            collector.emit(value)
        }
    }
}
