/*
 * Returns the fragment it was built with on every call.
 */
package com.zentero.player.presentation.playlist

import androidx.fragment.app.Fragment

internal class FragmentOwnerProvider(
    private val fragment: Fragment
) : () -> Fragment {

    override fun invoke(): Fragment {
        return fragment
    }
}
