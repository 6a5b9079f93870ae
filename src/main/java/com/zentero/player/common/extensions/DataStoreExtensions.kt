/*
 * Persists small pieces of app state through extensions on Context, plus one on Cursor. String
 * values go to the DataStore returned by getDataStore, and integer counters and maps go to named
 * SharedPreferences files. Each save and load pair uses the same file and key name, so a load
 * reads what its save wrote, and a counter with nothing stored reads as 0. saveCommands stores the
 * string exactly as given, so getAllCommands can only return items if that string was a JSON array
 * of strings.
 */
package com.zentero.player.common.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.database.Cursor
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zentero.player.data.repository.getDataStore
import kotlinx.coroutines.flow.first

/**
 * Extended class file of DataStore
 *
 */

// 通用：存入 DataStore
suspend fun Context.saveCommands(key: String, value: String) {
    val dataStoreKey = stringPreferencesKey(key)
    this.getDataStore().edit { settings ->
        settings[dataStoreKey] = value
    }
}

// 通用：從 DataStore 讀取
suspend fun Context.getAllCommands(key: String): MutableList<String> {
    val dataStoreKey = stringPreferencesKey(key)
    // first() takes the current snapshot of the preferences and then stops collecting, so the call
    // returns once instead of following later changes.
    val jsonString = this.getDataStore().data
        .first()[dataStoreKey]
    // A missing or empty value gives an empty list. If Gson returns null for the text "null", that
    // also becomes an empty list, but malformed JSON makes Gson throw.
    return if(jsonString.isNullOrEmpty())
        ArrayList()
    else
        Gson().fromJson(jsonString, object : TypeToken<MutableList<String>>() {}.type) ?: ArrayList()
}

@SuppressLint("UseKtx")
fun Context.saveUIRefreshRetriesCount(newUIRefreshCount: Int) {
    val sharedPreferences = this.getSharedPreferences("ui_refresh_count", MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    editor.putInt("ui_refresh_count", newUIRefreshCount)
    // apply() writes to disk in the background, but a load made right afterwards already sees the
    // new value in memory.
    editor.apply()
}

@SuppressLint("UseKtx")
fun Context.loadUIRefreshRetriesCount(): Int {
    val sharedPreferences = this.getSharedPreferences("ui_refresh_count", MODE_PRIVATE)
    return sharedPreferences.getInt("ui_refresh_count", 0)
}

@SuppressLint("UseKtx")
fun Context.saveWebViewErrorDialogAttempt(attemptCount: Int) {
    val sharedPreferences = this.getSharedPreferences("webview_error_dialog_attempt", MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    editor.putInt("webview_error_dialog_attempt", attemptCount)
    editor.apply()
}

@SuppressLint("UseKtx")
fun Context.loadWebViewErrorDialogAttempt(): Int {
    val sharedPreferences = this.getSharedPreferences("webview_error_dialog_attempt", MODE_PRIVATE)
    return sharedPreferences.getInt("webview_error_dialog_attempt", 0)
}

/**
 * Reads the stored value, adds one, writes it back and returns it: a stored 2 is saved and
 * returned as 3.
 */
fun Context.incrementWebViewErrorDialogAttempt(): Int {
    val currentCount = loadWebViewErrorDialogAttempt()
    val newCount = currentCount + 1
    saveWebViewErrorDialogAttempt(newCount)
    return newCount
}

fun Context.resetWebViewErrorDialogAttempt() {
    saveWebViewErrorDialogAttempt(0)
}

@SuppressLint("UseKtx")
fun Context.saveDisplaySizeMap(displaySizeMap: Map<String, Int>) {
    val sharedPreferences = this.getSharedPreferences("display", MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    // Only the keys in the map are written; nothing is cleared first, so keys missing from this
    // map keep their earlier values.
    for ((key, value) in displaySizeMap) {
        editor.putInt(key, value)
    }
    editor.apply()
}

@SuppressLint("UseKtx")
fun Context.clearDisplaySizeMap() {
    val sharedPreferences = this.getSharedPreferences("display", MODE_PRIVATE)
    sharedPreferences.edit().clear().apply()
}
// 清除 limit_target SharedPreferences 資料
fun Context.clearLimitTargetMap() {
    val sharedPreferences = this.getSharedPreferences("limit_target", MODE_PRIVATE)
    sharedPreferences.edit().clear().apply()
}

// 儲存 limit_target 狀態 (day 與 target 時間)
@SuppressLint("UseKtx")
fun Context.saveLimitTargetState(day: String, targets: Map<String, Long>) {
    val sharedPreferences = this.getSharedPreferences("limit_target", MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    // Clearing first drops ids from an earlier call. The file then holds only "__limit_day__", a
    // Long for each id and a matching "<id>_at" string.
    editor.clear()
    editor.putString("__limit_day__", day)
    
    // Each targetTime is read as epoch milliseconds and formatted in the device's default time
    // zone, just for display.
    val sdf: java.text.SimpleDateFormat = java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.getDefault())
    
    targets.forEach { (id, targetTime) ->
        editor.putLong(id, targetTime)
        // 同時儲存人類可讀的時間
        editor.putString("${id}_at", sdf.format(java.util.Date(targetTime)))
    }
    editor.apply()
}

/**
 * getColumnIndex returns -1 when the cursor has no column with that name.
 */
private fun Cursor.column(which: String): Int {
    return this.getColumnIndex(which)
}

fun Cursor.intValue(which: String): Int {
    val index = column(which)
    return this.getInt(index)
}

// 清除 DataStore，但保留 screen_tag 與 LED_PASSWORD
suspend fun Context.clearDataStoreExceptScreenTag() {
    // Both values are read before the edit because settings.clear() removes them. Restoring them
    // in the same edit block means the wipe and the restore are applied together, and a null value
    // leaves that key absent.
    val screenTagKey = stringPreferencesKey("screen_tag")
    val currentTag = this.getDataStore().data
        .first()[screenTagKey]
    val ledPasswordKey = stringPreferencesKey("LED_PASSWORD")
    val currentLedPassword = this.getDataStore().data
        .first()[ledPasswordKey]
    
    this.getDataStore().edit { settings ->
        settings.clear()
        if (currentTag != null) {
            settings[screenTagKey] = currentTag
        }
        if (currentLedPassword != null) {
            settings[ledPasswordKey] = currentLedPassword
        }
    }
}
