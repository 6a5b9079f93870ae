/*
 * Lets a plain Kotlin function receive LiveData updates by wrapping it as an Observer that calls
 * it with each value.
 */
package com.zentero.player.presentation.setup

import androidx.lifecycle.Observer

/** Adapts a function to a LiveData observer. */
private class FragmentObserver<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }
}
