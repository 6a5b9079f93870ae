/*
 * Wraps the view-binding bind call as a function value, for code that expects a (View) ->
 * FragmentSetupBinding.
 */
package com.zentero.player.presentation.setup

import android.view.View
import com.zentero.player.databinding.FragmentSetupBinding

/**
 * Function to bind the fragment view to the binding object.
 */
internal object FragmentSetupBindingFunction : (View) -> FragmentSetupBinding {

    override fun invoke(v: View) = FragmentSetupBinding.bind(v)
}
