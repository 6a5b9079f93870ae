/*
 * Builds the update failure log text from the result's message. The result must be
 * UpdateResult.Failed, or the cast throws.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.update.UpdateResult

internal class UpdateFailedLog(
    private val result: UpdateResult,
) : () -> String {
    override fun invoke(): String = "Update software failed: ${(result as UpdateResult.Failed).message}"
}
