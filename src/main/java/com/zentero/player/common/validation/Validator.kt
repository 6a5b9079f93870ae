/*
 * Basic runtime-type checks shared by validators, plus a non-empty check for time strings.
 */
package com.zentero.player.common.validation

abstract class Validator {
    fun validateBoolean(data: Any?) = data is Boolean
    fun validateSchedule(time: String?) = (time != null && time.isNotEmpty())
    fun validateInt(data: Any?) = data is Int
    fun validateString(data: Any?) = data is String

    companion object
}
