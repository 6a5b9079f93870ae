package com.zentero.player.data.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

/**
 * The store of [dataStore]; a file of its own, as the JVM gives both the same method name.
 */
fun Context.getDataStore(): DataStore<Preferences> = dataStore
