/*
 * Wraps a function as a LiveData Observer whose equality and hash follow the wrapped function, so
 * two adapters around one function compare equal.
 */
package com.zentero.player.presentation.playlist

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class PlaylistFragmentObserverAdapter<T>(
	private val function: (T?) -> Unit
) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override operator fun equals(obj: Any?): Boolean {
        // Any Observer that is also a FunctionAdapter qualifies, so equality is by delegate rather
        // than by class.
        val isFunctionObserver: Boolean = obj is Observer<*> && obj is FunctionAdapter
        return if (!isFunctionObserver) false else getFunctionDelegate() == (obj as FunctionAdapter).getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    /**
     * The value goes straight to the function, whose parameter also accepts null.
     */
    override fun onChanged(value: T) {
        function(value)
    }
}
