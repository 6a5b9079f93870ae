/*
 * Lazily builds a log line with the SDK connection flag. The flag is read from
 * MainViewModel.CURRENT_SDK_IS_CONNECTED at invocation, not at creation.
 */
package com.zentero.player.presentation

internal object SdkConnectionCallbackMessage : () -> String {
    override fun invoke(): String {
        return StringBuilder("SDK connection callback retrieved (connected=")
            .append(MainViewModel.CURRENT_SDK_IS_CONNECTED)
            .append(")")
            .toString()
    }
}
