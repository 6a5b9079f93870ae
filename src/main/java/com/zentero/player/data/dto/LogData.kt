/*
 * Holds log lines, or null when none are given.
 */
package com.zentero.player.data.dto

data class LogData(
	val log: List<String>? = null
)
