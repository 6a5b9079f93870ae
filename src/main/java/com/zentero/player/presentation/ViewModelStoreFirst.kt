/*
 * Returns the activity's ViewModelStore when invoked, so view models are scoped to that activity.
 */
package com.zentero.player.presentation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreFirst(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke() = activity.viewModelStore
}
