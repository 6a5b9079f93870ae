/*
 * After a fixed wait, runs a shell command that turns night UI mode off and sends failure and
 * success to the two loggers.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.RootUtil
import kotlinx.coroutines.delay

private suspend fun SetupFragment.refreshUi() {
    // Waits 2500 ms before the command, and cancelling the caller during this delay stops it here.
    delay(2500)
    RootUtil.executeShell(
        "cmd uimode night no",
        NestedRefreshUiErrorLogger,
        UiRefreshedLogger(this)
    )
}
