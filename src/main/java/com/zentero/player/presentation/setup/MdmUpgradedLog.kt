/*
 * Supplies the fixed log text reported after an MDM upgrade.
 */
package com.zentero.player.presentation.setup

internal object MdmUpgradedLog : () -> String {
    override fun invoke(): String = "MDM upgraded"
}
