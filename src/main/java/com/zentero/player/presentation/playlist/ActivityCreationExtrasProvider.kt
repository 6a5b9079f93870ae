/*
 * Supplies view-model creation extras: the caller's producer result when one is given, otherwise
 * the host activity's default extras.
 */
package com.zentero.player.presentation.playlist

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // requireActivity throws when the fragment is not attached, so this is only usable after
        // attachment.
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
