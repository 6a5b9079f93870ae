/*
 * Carries tag, platform, version and customer_id strings, all optional and null by default.
 */
package com.zentero.player.data.dto

data class Octopus(
        val tag: String? = null,
        val platform: String? = null,
        val version: String? = null,
        val customer_id: String? = null,
)
