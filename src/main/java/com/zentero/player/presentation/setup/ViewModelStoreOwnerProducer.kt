/*
 * Wraps an owner producer in a named class; each call invokes the wrapped producer again, with
 * nothing cached here.
 */
package com.zentero.player.presentation.setup

import androidx.lifecycle.ViewModelStoreOwner

// Delegates to the given owner producer.
internal class ViewModelStoreOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {

    override fun invoke() = ownerProducer()
}
