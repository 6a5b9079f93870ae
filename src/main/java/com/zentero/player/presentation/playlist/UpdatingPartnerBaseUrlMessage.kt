/*
 * Builds the log line, only when invoked, announcing the new partner base URL.
 */
package com.zentero.player.presentation.playlist

class UpdatingPartnerBaseUrlMessage(private val newBaseUrl: String) : () -> String {
        override fun invoke(): String {
            return "Updating PARTNER_BASE_URL to $newBaseUrl"
        }
    }
