/*
 * Adds an extension that writes a profile UUID under the given key into preferences being edited,
 * replacing any earlier value.
 */
package com.zentero.player.data.api

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal fun MutablePreferences.setProfileUUID(
    preferencesKey: Preferences.Key<String>,
    profileUUID: String,
) {
    this[preferencesKey] = profileUUID
}
