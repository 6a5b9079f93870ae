/*
 * Supplies the activity's default ViewModelProvider factory when invoked, the same way
 * ViewModelFactoryFirst does.
 */
package com.zentero.player.presentation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactorySecond(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
