/*
 * Suspending callable contract that stores a string value under a key.
 */
package com.zentero.player.domain.usecase.local.datastore

interface PutStringUseCase {
    suspend operator fun invoke(key: String, value: String)
}
