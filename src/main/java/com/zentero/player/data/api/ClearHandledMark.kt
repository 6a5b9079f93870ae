package com.zentero.player.data.api

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

import kotlin.jvm.internal.Ref

// Thân edit{} trong clearHandledUpdateSoftwareCommand — chỉ gỡ mark khi nó thuộc về chính commandId.
internal fun clearHandledMark(
    preferences: MutablePreferences,
    cleared: Ref.BooleanRef,
    preferencesKey: Preferences.Key<String>,
    commandId: String,
) {
    // The mark is removed only when it equals commandId; a missing or foreign mark stays,
    // reporting false.
    cleared.element = preferences[preferencesKey] == commandId
    if (cleared.element) {
        preferences.remove(preferencesKey)
    }
}
