/*
 * Singleton log-message lambda that returns the fixed "Redirecting to MDM" text on every call.
 */
package com.zentero.player.common.state

internal object RedirectingToMdmLogMessage : () -> String {
    override fun invoke() = "Redirecting to MDM"
}
