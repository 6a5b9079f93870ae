/*
 * A (String) -> Boolean? function that ignores its input and returns null.
 */
package com.zentero.player.presentation.playlist.adapter

private object NoStatus : (String) -> Boolean? {
    override fun invoke(it: String): Boolean? {
        return null
    }
}
