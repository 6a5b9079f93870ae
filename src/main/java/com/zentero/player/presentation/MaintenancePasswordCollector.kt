/*
 * Stores each emitted maintenance password in PasswordFragment.MAINTENANCE_PASSWORD, so the
 * password screen can read it without its own subscription.
 */
package com.zentero.player.presentation

import com.zentero.player.presentation.maintenance.password.PasswordFragment
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

class MaintenancePasswordCollector : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        if (!coroutineContext.isActive) return
        // A null value leaves the stored password unchanged instead of clearing it.
        value?.let { PasswordFragment.MAINTENANCE_PASSWORD = it }
    }
}
