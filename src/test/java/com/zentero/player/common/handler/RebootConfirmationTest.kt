package com.zentero.player.common.handler

import androidx.datastore.preferences.core.mutablePreferencesOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class RebootConfirmationTest {

    private val pending = RebootConfirmation.PendingReboot(
        commandId = "7",
        topicName = "reboot",
        processToken = "earlier-process",
        bootCount = 12,
        elapsedMillis = 600_000L,
        bootWallMillis = 1_700_000_000_000L,
    )

    @Test
    fun restartIsConfirmedAsRebootOnlyWhenTheDeviceBootedAgain() {
        // Known boot counts decide alone.
        assertTrue(RebootConfirmation.hasRebooted(13, 900_000L, pending.bootWallMillis, pending))
        assertFalse(RebootConfirmation.hasRebooted(12, 10_000L, pending.bootWallMillis, pending))
        // Unknown boot count: same boot while uptime goes on and the boot time is unchanged.
        assertFalse(RebootConfirmation.hasRebooted(-1, 900_000L, pending.bootWallMillis, pending))
        // Uptime went back: a new boot.
        assertTrue(RebootConfirmation.hasRebooted(-1, 5_000L, pending.bootWallMillis + 700_000L, pending))
    }

    @Test
    fun pendingRebootIsAnsweredOnceAndItsOutcomeKept() {
        val prefs = mutablePreferencesOf()
        RebootConfirmation.storePending(prefs, pending)
        // While in progress a redelivered command is recognised, with no outcome yet.
        assertNull(RebootConfirmation.handledFor(prefs, "7")!!.succeeded)

        assertNull(RebootConfirmation.takePending(prefs, "other", true))
        assertEquals(pending, RebootConfirmation.takePending(prefs, "7", true))
        assertNull(RebootConfirmation.takePending(prefs, "7", true))
        assertEquals(true, RebootConfirmation.handledFor(prefs, "7")!!.succeeded)
    }
}
