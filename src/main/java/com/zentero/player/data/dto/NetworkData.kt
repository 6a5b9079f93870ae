/*
 * Describes one network interface by name, MAC, address, netmask, gateway and two DNS servers,
 * with a nullable using flag.
 */
package com.zentero.player.data.dto

data class NetworkData(
    val interfaceName: String? = null,
    val mac: String? = null,
    val ip: String? = null,
    val netmask: String? = null,
    val gateway: String? = null,
    val dns1: String? = null,
    val dns2: String? = null,
    val using: Boolean? = null
)
