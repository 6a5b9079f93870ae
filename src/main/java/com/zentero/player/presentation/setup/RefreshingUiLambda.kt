/*
 * Singleton function object that always returns a fixed UI-refresh status message.
 */
package com.zentero.player.presentation.setup

internal object RefreshingUiLambda : () -> String {
    override fun invoke(): String = "Refreshing UI..."
}
