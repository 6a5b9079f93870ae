/*
 * Wraps another Boolean flow so that every collection runs the upstream values through a
 * DeviceRegisterFilterCollector.
 */
package com.zentero.player.presentation.setup

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow that emits only the true values of the wrapped flow. */
private class DeviceRegisterStateFilter(private val flow: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // The upstream flow is collected anew on each collect call, and no values are cached
        // between collectors.
        flow.collect(DeviceRegisterFilterCollector(collector))
    }
}
