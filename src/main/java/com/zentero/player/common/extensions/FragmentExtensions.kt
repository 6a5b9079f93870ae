package com.zentero.player.common.extensions

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

/**
 * Returns null instead of looking up the NavController when the fragment is not added.
 */
fun Fragment.findNavControllerSafely(): NavController? {
    // findNavController throws IllegalStateException when no controller can be found.
    return if (this.isAdded) {
        findNavController()
    } else {
        null
    }
}
