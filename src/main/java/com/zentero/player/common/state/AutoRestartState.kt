/*
 * Holds a process-wide auto-restart flag that starts enabled and is @Volatile so a write on one
 * thread is seen by readers on others. get() resolves the instance through a Hilt entry point on
 * the application component, for callers that cannot use injection.
 */
package com.zentero.player.common.state

import com.zentero.player.OctopusApp
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

class AutoRestartState internal constructor() {

    @Volatile
    var isEnabled: Boolean = true

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface AutoRestartStateEntryPoint {
        fun autoRestartState(): AutoRestartState
    }

    companion object {
        fun get(): AutoRestartState {
            val appContext = OctopusApp.appContext
            val entryPoint = EntryPointAccessors.fromApplication(
                appContext,
                AutoRestartStateEntryPoint::class.java
            )
            return entryPoint.autoRestartState()
        }
    }
}
