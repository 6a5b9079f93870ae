/*
 * Returns the activity's ViewModelStore when invoked, the same way ViewModelStoreFirst does.
 */
package com.zentero.player.presentation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreSecond(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke() = activity.viewModelStore
}
