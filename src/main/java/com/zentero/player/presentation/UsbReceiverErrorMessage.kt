/*
 * Lazily builds the log text for a failed USB broadcast receiver registration from a fixed prefix
 * and the exception's details.
 */
package com.zentero.player.presentation

import util.LogMessages

private class UsbReceiverErrorMessage(private val e: Exception) : () -> String {
    override fun invoke() =
        StringBuilder("Error when registering USB attached/detached broadcast receiver -> ").let {
            LogMessages.appendErrorDetails(e, it) }
}
