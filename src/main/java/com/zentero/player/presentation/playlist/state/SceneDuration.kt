package com.zentero.player.presentation.playlist.state

/**
 * Resolves how long a scene is shown, from whether its duration was set manually, its loop count,
 * its declared duration and the length of its longest pass.
 */
object SceneDuration {

    /**
     * Example: not set manually, loopCount 3 and a 10_000 ms longest pass give 30_000 ms. If
     * nothing is positive, the result is 20_000 ms.
     */
    fun resolveSceneDurationMs(
        manuallySetDuration: Boolean?,
        loopCount: Int?,
        durationMs: Long,
        longestPassMs: Long,
    ): Long {
        val loops = loopCount ?: 0
        // A null, zero or negative loop count counts as a single pass.
        val required = (if (loops > 0) loops else 1) * longestPassMs
        return when {
            manuallySetDuration == false && required > 0L -> required   // duration not set manually → full passes
            manuallySetDuration == true && durationMs > 0L -> durationMs  // duration set manually → use declared
            loops > 0 && longestPassMs > 0L -> longestPassMs * loops      // play every requested pass
            durationMs > 0L -> durationMs                                 // no pass duration → use declared
            required <= 0L -> 20_000L                                     // last resort floor
            else -> required
        }
    }
}
