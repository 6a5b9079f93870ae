/*
 * Builds the detailed log text for an exception raised while parsing stored configuration.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.extensions.toDetailedLogString

internal class ConfigurationLoadErrorLog(private val e: Exception) : () -> String {
    override fun invoke() = e.toDetailedLogString()
}
