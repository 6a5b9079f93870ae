/*
 * Log message for a skipped command listener; a null screen tag prints as null.
 */
package com.zentero.player.presentation.setup

internal class CommandListenerExistsLog(private val screenTag: String?) : () -> String {
    override fun invoke() = "Command Listener not created. Already created for SetupViewModel, ScreenTag:$screenTag"
}
