package com.zentero.player.common.state

import android.content.Context
import com.zentero.player.AppHost
import com.zentero.player.OctopusApp
import com.zentero.player.presentation.maintenance.password.PasswordFragment
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SafeModeStartTest {

    private val host = AppHost().apply { grantPermissions() }

    @After
    fun end() = host.close()

    @Test
    fun threeQuickStartupCrashesGiveSafeModeAtTheNextStart() {
        // What the crash handler records for three crashes 5 s, 8 s and 12 s after the process started.
        val prefs = host.app.getSharedPreferences("crash_handler_prefs", Context.MODE_PRIVATE)
        OctopusApp.startupCrashGuard.onCrash(5_000)
        OctopusApp.startupCrashGuard.onCrash(8_000)
        assertFalse(prefs.getBoolean("safe_mode_pending", false))
        OctopusApp.startupCrashGuard.onCrash(12_000)
        assertTrue(prefs.getBoolean("safe_mode_pending", false))

        // Kiosk mode is off: the next start opens the password screen, once.
        host.launch()
        assertTrue("password screen", host.runFor(20_000) { host.currentScreen() is PasswordFragment })
        assertFalse(prefs.getBoolean("safe_mode_pending", true))
    }
}
