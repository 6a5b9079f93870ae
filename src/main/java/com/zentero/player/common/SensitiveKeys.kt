package com.zentero.player.common

/**
 * DataStore keys whose values (partner credentials and tokens) are stored encrypted.
 */
object SensitiveKeys {
    private val keys = setOf("partner_access_token", "partner_refresh_token", "partner_login_password")

    fun isSensitive(key: String): Boolean = key in keys
}
