package com.zentero.player.data.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The app's one Preferences DataStore (file "settings"); every key the app keeps lives here.
 * getDataStore() (DataStoreGetter.kt) is the same store for the callers that ask for it as a call.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")
