package com.zentero.player.common

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Lifecycle-aware view binding delegate for Fragments. The binding is cached only for the
 * Fragment's View lifetime and dropped when the view lifecycle is destroyed.
 */
fun <T : ViewBinding> Fragment.viewBinding(
    factory: (View) -> T
): ReadOnlyProperty<Fragment, T> {
    return object : ReadOnlyProperty<Fragment, T>, DefaultLifecycleObserver {

        private var binding: T? = null

        /**
         * Fired when the view lifecycle is destroyed, so the next view gets a fresh binding.
         */
        override fun onDestroy(owner: LifecycleOwner) {
            binding = null
        }

        override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
            // requireView throws if this is read while the Fragment has no view.
            return binding ?: factory(requireView()).also { newBinding ->
                viewLifecycleOwner.lifecycle.takeIf {
                    // Every state but DESTROYED passes, so a binding is cached only while the view
                    // lifecycle is alive; otherwise each read builds a new uncached binding.
                    it.currentState.isAtLeast(Lifecycle.State.INITIALIZED)
                }?.let { lifecycle ->
                    lifecycle.addObserver(this)
                    binding = newBinding
                }
            }
        }
    }
}
