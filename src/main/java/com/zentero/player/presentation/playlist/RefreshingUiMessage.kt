package com.zentero.player.presentation.playlist

/**
 * One shared instance serves every log call, with fixed text.
 */
internal object RefreshingUiMessage : () -> String {
    override fun invoke(): String = "Refreshing UI..."
}
