/*
 * Holds a display's name, width, height and using flag, each nullable and defaulting to null.
 */
package com.zentero.player.data.dto

data class Display(
    val name: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    val using: Boolean? = null,
) {
    override fun toString(): String =
        "Display(name=$name, width=$width, height=$height, using=$using)"
}
