/*
 * Casts the producer's result to T unchecked, so a wrong type only fails where the value is used
 * as T.
 */
package com.zentero.player.presentation.playlist

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelOwnerProvider<out T : ViewModelStoreOwner>(
    private val ownerProducer: () -> Any
) : () -> T {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T {
        return ownerProducer() as T
    }
}
