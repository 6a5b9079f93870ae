/*
 * Builds a log line, only when invoked, naming a rejected partner base URL and the URL it came
 * from.
 */
package com.zentero.player.presentation.playlist

class RejectedPartnerBaseUrlMessage(private val newBaseUrl: String, private val url: String) : () -> String {
        override fun invoke(): String {
            return "Rejected invalid PARTNER_BASE_URL: $newBaseUrl (source: $url)"
        }
    }
