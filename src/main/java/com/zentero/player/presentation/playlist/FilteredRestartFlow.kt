/*
 * Wraps a Boolean flow so that each collection goes through FilteredRestartCollector, and
 * collectors see only true values.
 */
package com.zentero.player.presentation.playlist

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredRestartFlow(
    private val flow: Flow<Boolean>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(FilteredRestartCollector(collector))
    }
}
