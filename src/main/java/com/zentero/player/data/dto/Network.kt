/*
 * Holds an ip, dns and mask, each read from a same-named JSON key and null when absent.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class Network(
    @SerializedName("ip") val ip: String? = null,
    @SerializedName("dns") val dns: String? = null,
    @SerializedName("mask") val mask: String? = null
)
