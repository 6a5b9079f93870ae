/*
 * Forwards the key and value to DataStoreRepository.putString and suspends until that call
 * returns.
 */
package com.zentero.player.domain.usecase.local.datastore

import com.zentero.player.domain.repository.DataStoreRepository

class PutStringUseCaseImpl(private val repo: DataStoreRepository) : PutStringUseCase {
    override suspend fun invoke(key: String, value: String) {
        repo.putString(key, value)
    }
}
