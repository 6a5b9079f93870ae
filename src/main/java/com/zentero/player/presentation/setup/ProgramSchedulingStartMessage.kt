/*
 * Supplies a fixed log message as a function object that is called when the text is needed.
 */
package com.zentero.player.presentation.setup

private object ProgramSchedulingStartMessage : () -> String {
    override fun invoke(): String {
        return "Program scheduling will be start!"
    }
}
