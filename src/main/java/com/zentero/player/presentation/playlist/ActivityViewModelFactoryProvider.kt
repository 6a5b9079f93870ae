/*
 * Supplies the host activity's default view-model factory, looked up on each call rather than at
 * construction.
 */
package com.zentero.player.presentation.playlist

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactoryProvider(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // Throws if the fragment is detached at call time.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
