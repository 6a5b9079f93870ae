/*
 * Forwards the key to DataStoreRepository.removeKey and suspends until that call returns.
 */
package com.zentero.player.domain.usecase.local.datastore

import com.zentero.player.domain.repository.DataStoreRepository

class RemoveKeyUseCaseImpl(private val repo: DataStoreRepository) : RemoveKeyUseCase {
    override suspend fun invoke(key: String) {
        repo.removeKey(key)
    }
}
