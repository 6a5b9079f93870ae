package com.zentero.player.common.state

import com.zentero.player.data.api.OctopusMqtt

/**
 * Function forms of the shared [octopusMqtt] for the callers that read and set it as calls.
 */
fun getOctopusMqtt(): OctopusMqtt? = octopusMqtt

fun setOctopusMqtt(mqtt: OctopusMqtt?) {
    octopusMqtt = mqtt
}
