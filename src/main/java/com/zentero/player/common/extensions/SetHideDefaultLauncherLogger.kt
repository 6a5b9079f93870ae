/*
 * A shared function object for any place that expects a (String) -> Unit logger.
 */
package com.zentero.player.common.extensions

// Ignores the given message
internal object SetHideDefaultLauncherLogger : ((String) -> Unit) {
    override fun invoke(msg: String) {
    }
}
