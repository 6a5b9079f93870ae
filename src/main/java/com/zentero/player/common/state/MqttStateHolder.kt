/*
 * Keeps the current OctopusMqtt client in a volatile field of a Hilt-provided holder. get() looks
 * the holder up from the application context through the entry point declared below, so code that
 * is not injected can reach it.
 */
package com.zentero.player.common.state

import com.zentero.player.OctopusApp
import com.zentero.player.data.api.OctopusMqtt
import dagger.hilt.android.EntryPointAccessors

class MqttStateHolder() {

    @Volatile
    var instance: OctopusMqtt? = null

    companion object {
        fun get(): MqttStateHolder {
            return EntryPointAccessors.fromApplication(
                OctopusApp.appContext,
                MqttStateHolderEntryPoint::class.java
            ).mqttStateHolder()
        }
    }

    @dagger.hilt.EntryPoint
    @dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
    interface MqttStateHolderEntryPoint {
        fun mqttStateHolder(): MqttStateHolder
    }
}
