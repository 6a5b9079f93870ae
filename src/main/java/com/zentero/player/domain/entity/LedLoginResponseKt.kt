/*
 * Builds a one-line log summary of a login response that hides secrets: the password becomes a
 * kind label and the token a SHA-256 hex fingerprint.
 */
package com.zentero.player.domain.entity

import com.zentero.player.common.Constants
import java.security.MessageDigest

private fun fingerprint(value: String): String {
    val digest = MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
    // %02x turns each byte into two lowercase hex digits, so 32 bytes give 64 characters.
    return "sha256:" + digest.joinToString(separator = "") { byte -> "%02x".format(byte) }
}

private fun passwordKind(password: String?): String =
    when {
        password.isNullOrEmpty() -> "empty"
        password == Constants.DEFAULT_LED_PASSWORD -> "default"
        else -> "custom"
    }

fun LedLoginResponse.toLogString(): String =
    "code=$code, sn=${loginResponseData?.sn}, logined=${loginResponseData?.logined}, validation=${loginResponseData?.validation}, password=${passwordKind(loginResponseData?.password)}, token=${loginResponseData?.token?.let(::fingerprint)}"
