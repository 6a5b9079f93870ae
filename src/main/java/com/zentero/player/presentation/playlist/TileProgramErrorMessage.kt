/*
 * Builds the log line, only when invoked, for an exception raised while starting a tile program.
 */
package com.zentero.player.presentation.playlist

class TileProgramErrorMessage(private val e: Exception) : () -> String {
        override fun invoke(): String {
            return "Error when starting tile program -> ${e.message}"
        }
    }
