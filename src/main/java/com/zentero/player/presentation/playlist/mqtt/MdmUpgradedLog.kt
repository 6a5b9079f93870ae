/*
 * Supplies the fixed log text reporting that MDM was upgraded.
 */
package com.zentero.player.presentation.playlist.mqtt

internal object MdmUpgradedLog : () -> String {
    override fun invoke(): String = "MDM upgraded"
}
