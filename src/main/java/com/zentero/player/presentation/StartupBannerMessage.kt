/*
 * Lazily builds the startup log banner with the app version, the build type and the current time
 * zone ID.
 */
package com.zentero.player.presentation

import com.zentero.player.OctopusApp

import java.util.Locale

internal object StartupBannerMessage : () -> String {
    override fun invoke(): String {
        // Only the first letter is capitalised, so release becomes Release. The time zone is read
        // when the banner is invoked.
        return StringBuilder("Octopus Starting 4.12.16 (213) (")
            .append("release".replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() })
            .append(") (")
            .append(OctopusApp.currentTimeZoneId.id)
            .append(')')
            .toString()
    }
}
