/*
 * Login credentials data.
 */
package com.zentero.player.domain.entity

/**
 * Only sn must be supplied; every other field has a fixed default.
 */
data class LoginInfo(
    val sn: String,
    val clientName: String = "demo",
    val username: String = "admin",
    val password: String = "123456",
    val loginType: String = "2",
    val clientId: String = "1"
)
