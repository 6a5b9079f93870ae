/*
 * Key-value string storage where reads come back as a Flow, and writes and removals suspend.
 */
package com.zentero.player.domain.repository

import kotlinx.coroutines.flow.Flow

interface DataStoreRepository {
    fun getString(key: String): Flow<String?>

    suspend fun putString(key: String, value: String)

    suspend fun removeKey(key: String)

}
