/*
 * A string callback that ignores its argument and does nothing.
 */
package com.zentero.player.common.extensions

internal object ExitAppNoOpCallback : Function1<String, Unit> {
    override fun invoke(it: String) {
    }
}
