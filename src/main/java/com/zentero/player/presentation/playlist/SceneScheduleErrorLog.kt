/*
 * Builds a scene-schedule error message on demand by appending the exception to a fixed prefix.
 */
package com.zentero.player.presentation.playlist

import helpers.LogMessages

private class SceneScheduleErrorLog(private val e: Exception) : () -> String {
    override fun invoke(): String =
        LogMessages.appendException(e, StringBuilder("Error when scene schedule -> "))
}
