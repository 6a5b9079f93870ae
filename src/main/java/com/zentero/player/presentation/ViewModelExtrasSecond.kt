/*
 * Supplies creation extras from the given producer, or the activity's default extras when no
 * producer was passed, matching ViewModelExtrasFirst.
 */
package com.zentero.player.presentation

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelExtrasSecond(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity) : () -> CreationExtras {
    override fun invoke() = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
