/*
 * Adds an extension that writes a customer id under the given key into preferences being edited,
 * replacing any earlier value.
 */
package com.zentero.player.data.api

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal fun MutablePreferences.setCustomerId(
    preferencesKey: Preferences.Key<String>,
    customerID: String,
) {
    this[preferencesKey] = customerID
}
