package com.zentero.player.common.result

import java.util.Date
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DeviceResultParamsTest {
    private val istanbul = TimeZone.getTimeZone("Europe/Istanbul")

    @Test
    fun clockGivesTheTimeInTheAppZoneWithItsOffset() {
        // 2024-05-01T06:30:00Z is 09:30 in Istanbul (UTC+3)
        val fields = DeviceResultParams.clock(Date(1714545000000L), istanbul)
        assertEquals("2024-05-01T09:30:00+03:00", fields["device_time"])
        assertEquals("Europe/Istanbul", fields["time_zone"])
    }

    @Test
    fun noDateGivesNoTime() {
        assertNull(DeviceResultParams.isoTimeOrNull(null, istanbul))
    }
}
