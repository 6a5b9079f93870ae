/*
 * Supplies the host activity's view-model store, so view models resolved through it live at
 * activity scope.
 */
package com.zentero.player.presentation.playlist

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
