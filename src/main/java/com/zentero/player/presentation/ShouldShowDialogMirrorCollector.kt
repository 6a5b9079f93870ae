/*
 * Mirrors each emitted dialog flag into MainViewModel.CURRENT_SHOULD_SHOW_DIALOG as text. A null
 * value becomes the string "false", so readers never see null.
 */
package com.zentero.player.presentation

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

class ShouldShowDialogMirrorCollector : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        if (!coroutineContext.isActive) return
        MainViewModel.CURRENT_SHOULD_SHOW_DIALOG = value ?: "false"
    }
}
