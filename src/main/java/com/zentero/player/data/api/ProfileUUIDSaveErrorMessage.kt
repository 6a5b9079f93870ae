/*
 * Builds a profile UUID save error message by passing a prefix and the exception to
 * LogMessages.appendException.
 */
package com.zentero.player.data.api

import util.LogMessages

private class ProfileUUIDSaveErrorMessage(
    private val e: Exception
) : () -> String {
    override fun invoke() = LogMessages.appendException(e, StringBuilder("Error when saveProfileUUID -> "))
}
