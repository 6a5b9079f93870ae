/*
 * Formats a message naming the previous update_program and the command id it waits on, e.g.
 * "update_program a waits on b".
 */
package com.zentero.player.data.api

private class SupersededProgramMessage(private val previous: String, private val newCommandId: String) : () -> String {
    override fun invoke() = "update_program $previous waits on $newCommandId"
}
