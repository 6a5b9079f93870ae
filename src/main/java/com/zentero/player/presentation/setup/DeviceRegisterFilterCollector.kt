/*
 * Sits between an upstream Boolean flow and the real downstream collector, filtering each value as
 * it is emitted.
 */
package com.zentero.player.presentation.setup

import kotlinx.coroutines.flow.FlowCollector

/** Passes on only the true values to the downstream collector. */
internal class DeviceRegisterFilterCollector(private val collector: FlowCollector<Boolean>) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // False values are dropped silently, so downstream only sees true.
        if (value) collector.emit(value)
    }
}
