/*
 * Collects the stored activation-code window as a string and keeps the setup screen's
 * tag-visibility flag in line with it. A null value restores the earlier visibility, and any other
 * value is parsed and applied.
 */
package com.zentero.player.presentation.setup

import com.zentero.player.common.state.ActivationCodeWindow
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

/**
 * A null previousVisible leaves the flag unset when the stored value is also null.
 */
class ScreenTagCollector(
    private val viewModel: SetupViewModel,
    private val previousVisible: Boolean?
) : FlowCollector<String?> {

    override suspend fun emit(rawWindow: String?) {
        // Values that arrive after the collecting coroutine is cancelled are dropped, so a closed
        // screen is not updated.
        if (!currentCoroutineContext().isActive) return
        when (rawWindow) {
            // The compare-and-set below writes only if the flag is still null, so a value that is
            // already set is never overwritten.
            null -> {
                // Değer henüz null ise önceki değeri geri yükle.
                viewModel._isScreenTagVisible.compareAndSet(null, previousVisible)

            }
            else -> {
                // Ham değeri domain window sabitine çevir ve UI bayrağını uygula.
                val window = ActivationCodeWindow.fromStorageString(rawWindow)
                // Every non-null string is parsed, so the flag follows each change in the stored
                // window.
                viewModel.applyScreenTagWindow(window)
            }
        }
    }
}
