/*
 * A (String) -> Date? function that ignores its input and returns null.
 */
package com.zentero.player.presentation.playlist.adapter

import java.util.Date

private object NoStartDate : (String) -> Date? {
    override fun invoke(it: String): Date? {
        return null
    }
}
