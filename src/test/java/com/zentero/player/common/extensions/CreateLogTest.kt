package com.zentero.player.common.extensions

import com.zentero.player.OctopusApp
import com.zentero.player.domain.entity.LogType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.zentero.player.AppHost
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Entries shown on screen (NOTICE) land in OctopusApp.globalLogging.notifications, where the
// throttle, the repeat check and the types can be read.
@RunWith(RobolectricTestRunner::class)
class CreateLogTest {

    @After
    fun end() = AppHost.endProcess()

    private fun records(tag: String) =
        OctopusApp.globalLogging.notifications.values.filter { it.key == tag }

    @Test
    fun repeatsAreDroppedTypedAndForcedThrough() {
        val tag = "CreateLogTest"
        createLog(tag, isError = true, showOnScreen = true) { "disk full" }
        createLog(tag, isError = true, showOnScreen = true) { "disk full" }
        assertEquals(1, records(tag).size)
        assertEquals(LogType.ERROR, records(tag).single().logType)

        // Another message in between does not reopen the 10 s window of the first.
        createLog(tag, showOnScreen = true) { "other" }
        createLog(tag, isError = true, showOnScreen = true) { "disk full" }
        assertEquals(1, records(tag).count { it.record == "disk full" })

        // isForce skips the throttle; with no other type flag the entry's type is NOTICE.
        createLog(tag, showOnScreen = true, isForce = true) { "disk full" }
        assertTrue(records(tag).any { it.record == "disk full" && it.logType == LogType.NOTICE })
    }
}
