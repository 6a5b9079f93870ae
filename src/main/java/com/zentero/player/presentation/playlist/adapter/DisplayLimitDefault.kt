/*
 * Returns -1 for any input string, without looking at the string.
 */
package com.zentero.player.presentation.playlist.adapter

private object DisplayLimitDefault : (String) -> Int? {
    override fun invoke(it: String): Int? = -1
}
