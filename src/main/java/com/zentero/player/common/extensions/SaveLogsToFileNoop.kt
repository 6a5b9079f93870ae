/*
 * A shared no-argument callback whose invocation does nothing.
 */
package com.zentero.player.common.extensions

internal object SaveLogsToFileNoop : (() -> Unit) {
    override fun invoke() {
    }
}
