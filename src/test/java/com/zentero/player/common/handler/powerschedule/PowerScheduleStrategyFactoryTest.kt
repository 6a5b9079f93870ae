package com.zentero.player.common.handler.powerschedule

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PowerScheduleStrategyFactoryTest {

    @Test
    fun oemStrategyIsChosenByManufacturer() {
        assertEquals(listOf(PelroTroPowerScheduleStrategy), PowerScheduleStrategyFactory.strategiesFor("PELROTRO"))
        assertEquals(
            listOf(OpenSdkPowerScheduleStrategy, PhilipsPowerScheduleStrategy),
            PowerScheduleStrategyFactory.strategiesFor("TPV")
        )
        val vestel = PowerScheduleStrategyFactory.strategiesFor("VESTEL")
        assertTrue(VestelPowerScheduleStrategy in vestel && PhilipsPowerScheduleStrategy !in vestel)
        assertEquals(listOf(OpenSdkPowerScheduleStrategy), PowerScheduleStrategyFactory.strategiesFor("SAMSUNG"))
    }
}
