/*
 * Serves as the error callback that refreshUi passes to RootUtil.executeShell, logging the failure
 * at debug level under the SetupFragment tag.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.extensions.createLog

internal object NestedRefreshUiErrorLogger : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        createLog(
            "SetupFragment",
            isDebug = true,
            msgBlock = NestedRefreshUiErrorMessage(exception)
        )
    }
}
