/*
 * Supplies a caught exception's detailed log string, formatted only when invoked.
 */
package com.zentero.player.presentation.playlist.adapter

import com.zentero.player.common.extensions.toDetailedLogString

internal class InitWebViewErrorMessage(private val e: Exception) : () -> String {
    override fun invoke(): String = e.toDetailedLogString()
}
