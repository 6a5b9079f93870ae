/*
 * Forwards each emitted language position to the given view model's _currAppLanguagePos, unlike
 * the collectors that write static fields.
 */
package com.zentero.player.presentation

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

class LanguagePreferenceCollector(private val viewModel: MainViewModel) : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        if (!coroutineContext.isActive) return
        // A null value is ignored, so the previously emitted position stays in effect.
        value?.let { viewModel._currAppLanguagePos.emit(it) }
    }
}
