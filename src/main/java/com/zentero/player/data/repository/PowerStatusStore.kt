/*
 * Records the device's last power state under the "power_status" preferences key, with both public
 * functions delegating to one writer.
 */
package com.zentero.player.data.repository

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import com.zentero.player.common.extensions.createLog

/**
 * Persists the last-known power state ("turned_on" / "turned_off") as a single DataStore string.
 */
suspend fun Context.markAsTurnedOff(): Any? = writePowerStatus(this, "turned_off")
suspend fun Context.markAsTurnedOn(): Any? = writePowerStatus(this, "turned_on")

/**
 * Failures are logged and swallowed, and the returned value is the edit result on success or
 * whatever createLog returns on failure.
 */
private suspend fun writePowerStatus(context: Context, value: String): Any? = try {
    context.getDataStore().edit {
        it[stringPreferencesKey("power_status")] = value
    }
} catch (e: Exception) {
    createLog("PowerStatusStore", false, false, true) { "Error when saving power status $value -> ${e.message}" }
}
