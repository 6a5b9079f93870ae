/*
 * A no-argument producer that always returns the fragment passed to its constructor.
 */
package com.zentero.player.presentation.setup

import androidx.fragment.app.Fragment

// Supplies the fragment itself as the default view model store owner.
internal class FragmentOwnerProducer(private val viewModelsFragment: Fragment) : () -> Fragment {

    override fun invoke() = viewModelsFragment
}
