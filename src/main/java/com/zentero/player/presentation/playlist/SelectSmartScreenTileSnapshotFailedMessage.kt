/*
 * Builds the log line, only when invoked, for a failed host-program snapshot, using the exception
 * message.
 */
package com.zentero.player.presentation.playlist

class SelectSmartScreenTileSnapshotFailedMessage(private val e: Exception) : () -> String {
        override fun invoke(): String {
            return "Failed to snapshot host program: ${e.message}"
        }
    }
