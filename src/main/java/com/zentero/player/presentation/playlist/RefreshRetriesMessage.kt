package com.zentero.player.presentation.playlist

import com.zentero.player.presentation.setup.SetupFragment

internal object RefreshRetriesMessage : () -> String {
    /**
     * Reads the counter on each invoke, so the log shows its current value.
     */
    override fun invoke(): String = "REFRESH_UI_RETRIES_COUNT : ${SetupFragment.REFRESH_UI_RETRIES_COUNT}"
}
