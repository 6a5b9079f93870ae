/*
 * Fixed log text for a good network-quality result.
 */
package com.zentero.player.presentation.setup

internal object NetworkGoodLog : () -> String {
    override fun invoke(): String = "Network quality is good"
}
