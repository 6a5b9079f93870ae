/*
 * Passes the key straight to DataStoreRepository.getString and returns that Flow unchanged, so
 * null handling stays with callers.
 */
package com.zentero.player.domain.usecase.local.datastore

import com.zentero.player.domain.repository.DataStoreRepository

import kotlinx.coroutines.flow.Flow

class GetStringUseCaseImpl(private val repo: DataStoreRepository) : GetStringUseCase {
    override fun invoke(key: String): Flow<String?> {
        return repo.getString(key)
    }
}
