/*
 * Fixed log text for a bad network-quality result.
 */
package com.zentero.player.presentation.setup

internal object NetworkBadLog : () -> String {
    override fun invoke(): String = "Network quality is bad"
}
