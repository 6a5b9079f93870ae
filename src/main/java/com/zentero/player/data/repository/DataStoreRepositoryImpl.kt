/*
 * Reads, writes and removes string preferences by key in the context's Preferences DataStore.
 * SensitiveKeys decides per key whether values pass through DataStoreEncryption on write and read.
 * getString returns a cold flow that reads one snapshot per collection and emits the value, or
 * null for an absent key. putString and removeKey suspend until their edit completes.
 */
package com.zentero.player.data.repository

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import com.zentero.player.common.DataStoreEncryption
import com.zentero.player.common.SensitiveKeys
import com.zentero.player.common.extensions.createLog
import com.zentero.player.domain.repository.DataStoreRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

/**
 * Implementation of DataStoreRepository
 * Stores key-value pairs in Preferences DataStore
 *
 * Sensitive keys are stored encrypted.
 * All other keys are stored as plain text.
 */
class DataStoreRepositoryImpl(private val context: Context) : DataStoreRepository {

    companion object {
        const val TAG = "DataStoreRepositoryImpl"
    }

    override fun getString(key: String) = flow {
        var ret: String? = null
        var isSuccess: Boolean

        try {
            val pKey = stringPreferencesKey(key)
            // first() takes only the current snapshot, so the flow emits at most once and ignores
            // later changes.
            val pref = context.getDataStore().data.first()
            ret = pref[pKey]
            if (ret != null && SensitiveKeys.isSensitive(key)) {
                // If decryption fails, the stored value is returned unchanged
                ret = try { DataStoreEncryption.decrypt(ret) } catch (e: Exception) { ret }
            }
            isSuccess = true
        } catch (e: CancellationException) {
            // Rethrown so cancelling the collector ends the flow rather than being logged as a
            // read failure.
            throw e
        } catch (e: Exception) {
            createLog(TAG, isError = true) { "getString($key) failed: ${e.toString()}" }
            isSuccess = false
        }

        // Nothing is emitted when reading failed
        if (isSuccess) emit(ret)
    }

    override suspend fun putString(key: String, value: String) {
        val pKey = stringPreferencesKey(key)
        // getString makes the same per-key check, so writes and reads agree on which values are
        // encrypted.
        val storedValue = if (SensitiveKeys.isSensitive(key)) {
            DataStoreEncryption.encrypt(value)
        } else {
            value
        }
        context.getDataStore().edit {
            it[pKey] = storedValue
        }
    }

    override suspend fun removeKey(key: String) {
        // Removing a key that is not stored leaves the preferences unchanged.
        val pKey = stringPreferencesKey(key)
        context.getDataStore().edit {
            it.remove(pKey)
        }
    }
}
