/*
 * Connection kinds, each with a readable description.
 */
package com.zentero.player.domain.entity

enum class NetworkType(var description: String) {
    WIFI("Wi-Fi"),
    ETHERNET("Ethernet LAN"),
    CELLULAR("Mobile Data"),
    UNKNOWN("Unknown"),
    NO_CONNECTION("No Connection")
}
