/*
 * Maps any input string to a null date, ignoring its content.
 */
package com.zentero.player.presentation.playlist.adapter

import java.util.Date

private object EndDateNone : (String) -> Date? {
    override fun invoke(it: String): Date? = null
}
