/*
 * Supplies the constant "Redirect to MDM" text as a reusable log-message lambda.
 */
package com.zentero.player.common.state

internal object RedirectToMdmLogMessage : () -> String {
    override fun invoke() = "Redirect to MDM"
}
