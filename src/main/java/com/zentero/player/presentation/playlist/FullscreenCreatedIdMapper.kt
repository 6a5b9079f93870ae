/*
 * Maps every input string to 0, regardless of its content.
 */
package com.zentero.player.presentation.playlist

internal object FullscreenCreatedIdMapper : (@ParameterName("it") String) -> Int {

    override operator fun invoke(it: String): Int {
        return 0
    }
}
