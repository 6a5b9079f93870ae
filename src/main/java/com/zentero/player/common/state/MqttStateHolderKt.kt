/*
 * Global octopusMqtt property that reads and writes MqttStateHolder's instance field.
 */
package com.zentero.player.common.state

import com.zentero.player.data.api.OctopusMqtt

var octopusMqtt: OctopusMqtt?
    get() = MqttStateHolder.get().instance
    set(value) {
        MqttStateHolder.get().instance = value
    }
