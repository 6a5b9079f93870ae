/*
 * Stateless adapter exposing String.toMillisecond as a function for scene durations.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.common.extensions.toMillisecond

internal object MillisecondMapper : (String) -> Long {
    override fun invoke(it: String) = it.toMillisecond()
}
