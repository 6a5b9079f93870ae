package com.zentero.player.data.api

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import kotlin.jvm.internal.Ref

/** Lambda: update preferences and isNew when marking command handled (inside DataStore.edit). */
private fun MutablePreferences.markCommandHandled(
    isNew: Ref.BooleanRef,
    key: Preferences.Key<String>,
    cmdId: String
) {
    // True when the stored id differs or is absent, since a missing key reads as null.
    isNew.element = this[key] != cmdId
    // Writes only on change, so a repeated cmdId leaves preferences untouched.
    if (isNew.element) this[key] = cmdId
}
