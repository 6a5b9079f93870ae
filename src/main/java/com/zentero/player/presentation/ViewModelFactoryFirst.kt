/*
 * Supplies the activity's default ViewModelProvider factory, read each time the function is
 * invoked rather than when the object is built.
 */
package com.zentero.player.presentation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactoryFirst(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
