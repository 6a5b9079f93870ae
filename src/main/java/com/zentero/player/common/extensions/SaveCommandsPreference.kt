/*
 * Writes the string into the given MutablePreferences under the key, replacing any earlier value
 * stored there.
 */
package com.zentero.player.common.extensions

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal suspend fun saveCommandsPreference(pref: MutablePreferences, preferencesKey: Preferences.Key<String>, value: String) {
    pref[preferencesKey] = value
}
