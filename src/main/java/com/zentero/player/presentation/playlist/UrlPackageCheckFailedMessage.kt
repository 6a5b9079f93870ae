/*
 * Builds the log line, only when invoked, for a failed URL package check, accepting any Throwable.
 */
package com.zentero.player.presentation.playlist

class UrlPackageCheckFailedMessage(private val e: Throwable) : () -> String {
            override fun invoke(): String {
                return "URL package check failed: ${e.message}"
            }
        }
