/*
 * Wipes every preference inside an edit, then puts back the one string key when a non-null value
 * was given; clearing first keeps that key from being lost.
 */
package com.zentero.player.common.extensions

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal class ClearDataStoreExceptScreenTagBlock(private val current: String?, private val key: Preferences.Key<String>) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences.clear()
        current?.let { preferences[key] = it }
    }
}
