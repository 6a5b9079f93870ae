/*
 * Builds the log line, only when invoked, for a missing alarm value; isEnd picks the word "end" or
 * "start".
 */
package com.zentero.player.presentation.playlist

class SetAlarmNullMessage(private val isEnd: Boolean) : () -> String {
            override fun invoke(): String {
                return "Cannot set ${if (isEnd) "end" else "start"} alarm: value is null"
            }
        }
