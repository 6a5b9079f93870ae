/*
 * Formats the failure message of an UpdateResult.Failed when invoked; any other result type makes
 * the cast throw.
 */
package com.zentero.player.presentation.playlist.mqtt

import com.zentero.player.common.update.UpdateResult

internal class UpdateFailedLog(private val result: UpdateResult) : () -> String {
    override fun invoke(): String {
        return "Update software failed: ${(result as UpdateResult.Failed).message}"
    }
}
