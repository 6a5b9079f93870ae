package com.zentero.player.common.handler.powerschedule

/**
 * Central registry of all supported [PowerScheduleStrategy] implementations.
 * Returns every strategy that supports the given manufacturer; more than one may match.
 */
object PowerScheduleStrategyFactory {

    /**
     * strategiesFor() returns matches in this order. OpenSdk matches every manufacturer except
     * "PELROTRO", so it is returned alongside any other match.
     */
    private val strategies: List<PowerScheduleStrategy> = listOf(
        PelroTroPowerScheduleStrategy,
        OpenSdkPowerScheduleStrategy,
        VestelPowerScheduleStrategy,
        PhilipsPowerScheduleStrategy,
    )

    fun strategiesFor(manufacturer: String): List<PowerScheduleStrategy> =
        strategies.filter { it.supports(manufacturer) }
}
