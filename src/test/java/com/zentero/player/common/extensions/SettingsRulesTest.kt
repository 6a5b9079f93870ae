package com.zentero.player.common.extensions

import android.app.Application
import com.zentero.player.common.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The rules the app applies to the addresses in its settings.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsRulesTest {

    @Test
    fun brokerUrlsFromTheSettingsScreenBecomeTcp() {
        assertEquals("tcp://broker.example:1883", "mqtt://broker.example:1883".convertMqttUrl())
        assertEquals("ws://broker.example:8083", "ws://broker.example:8083".convertMqttUrl())
    }

    @Test
    fun partnerBaseUrlIsTakenOnlyOverHttpsOnThePartnerHost() {
        // As OctopusApp reads partner_base_url_key: scheme and host kept, path dropped.
        val base = extractBaseUrl("https://signage.partner.example/tv/")
        assertEquals("https://signage.partner.example", base)
        assertTrue(isValidPartnerBaseUrl(base))
        assertTrue(isValidPartnerBaseUrl("https://user@SIGNAGE.partner.example:8443/x"))
        assertFalse(isValidPartnerBaseUrl("http://signage.partner.example"))
        assertFalse(isValidPartnerBaseUrl("https://signage.partner.example.evil.example"))
        // Unreadable input falls back to the current base.
        assertEquals(Constants.PARTNER_BASE_URL, extractBaseUrl("not a url"))
    }
}
