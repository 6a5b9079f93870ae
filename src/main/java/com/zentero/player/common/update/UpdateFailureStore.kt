/*
 * Stores an update's failure reason and update path in a key-value data store, and combines them
 * with stored version values into an UpdateCheckInput. startCommand resets both values for a new
 * command, record saves a sanitised reason, and clear removes both. A single mutex makes those
 * three writers run one at a time, while the read methods take no lock.
 */
package com.zentero.player.common.update

import com.zentero.player.OctopusApp
import com.zentero.player.domain.repository.DataStoreRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class UpdateFailureStore(
    private val dataStore: DataStoreRepository
) {
    /**
     * Lets get() fetch this class from the singleton component without constructor injection,
     * using OctopusApp.appContext.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface UpdateFailureStoreEntryPoint {
        fun updateFailureStore(): UpdateFailureStore
    }

    /**
     * Guards only calls made on this same instance.
     */
    private val mutex = Mutex()

    companion object {
        fun get(): UpdateFailureStore {
            val hiltEntryPoint = EntryPointAccessors.fromApplication(
                context = OctopusApp.appContext,
                entryPoint = UpdateFailureStoreEntryPoint::class.java
            )
            return hiltEntryPoint.updateFailureStore()
        }
    }

    suspend fun clear(): Unit = mutex.withLock {
        dataStore.removeKey("upgrade_failure_reason_key")
        dataStore.removeKey("upgrade_path_key")
    }

    suspend fun record(reason: String?): Boolean {
        mutex.withLock {
            val sanitisedReason = UpdateFailureReason.sanitize(reason) ?: return false
            // A reason is only stored while an update command is in progress
            dataStore.getString("upgrade_command_id_key").firstOrNull()
                ?: return false
            dataStore.putString("upgrade_failure_reason_key", sanitisedReason)
            return true
        }
    }

    suspend fun startCommand(path: UpdatePath?) {
        mutex.withLock {
            // Dropping the old reason first keeps a failure from an earlier command from carrying
            // over; a null path also removes the stored path.
            dataStore.removeKey("upgrade_failure_reason_key")
            if (path != null) dataStore.putString("upgrade_path_key", path.name)
            else dataStore.removeKey("upgrade_path_key")
        }
    }

    suspend fun readReason(): String? {
        // The stored reason is sanitised again on read, so the result passes the same check as
        // when it was recorded.
        return UpdateFailureReason.sanitize(dataStore.getString("upgrade_failure_reason_key").firstOrNull())
    }

    suspend fun readPath(): UpdatePath? {
        return UpdatePath.fromKey(dataStore.getString("upgrade_path_key").firstOrNull())
    }

    suspend fun readCheckInput(
        currentPlayerVersion: Int,
        currentMdmVersion: Long?
    ): UpdateCheckInput {
        // Missing or unparseable values fall back: isMdmUpdate becomes false unless the stored
        // text is "true" in any case, and a stored "abc" gives a null previousPlayerVersion.
        return UpdateCheckInput(
            isMdmUpdate = dataStore.getString("is_mdm_upgrade_key").firstOrNull()?.toBoolean()
                ?: false,
            previousPlayerVersion = dataStore.getString("upgrade_ver_code_key").firstOrNull()?.toIntOrNull(),
            currentPlayerVersion = currentPlayerVersion,
            previousMdmVersion = dataStore.getString("upgrade_mdm_ver_code_key").firstOrNull()
                ?.toLongOrNull(),
            currentMdmVersion = currentMdmVersion,
            failureReason = readReason(),
            path = readPath()
        )
    }
}
