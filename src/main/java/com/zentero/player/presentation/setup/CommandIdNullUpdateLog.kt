/*
 * Supplies the fixed log text for an update check that has no command ID.
 */
package com.zentero.player.presentation.setup

internal object CommandIdNullUpdateLog : () -> String {
    override fun invoke(): String = "Update check failed: Command ID is null"
}
