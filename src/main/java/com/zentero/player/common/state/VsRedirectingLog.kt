/*
 * Supplies, when invoked, the fixed message that is logged when redirecting to MDM.
 */
package com.zentero.player.common.state

internal object VsRedirectingLog : () -> String {
    override fun invoke() = "Redirecting to MDM"
}
