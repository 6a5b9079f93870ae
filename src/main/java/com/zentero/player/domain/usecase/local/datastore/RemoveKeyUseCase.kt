/*
 * Suspending callable contract that deletes the entry for a key.
 */
package com.zentero.player.domain.usecase.local.datastore

interface RemoveKeyUseCase {
    suspend operator fun invoke(key: String)
}
