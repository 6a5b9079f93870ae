/*
 * Stand-in for Firebase Crashlytics, which is not served on Maven Central. Crash reporting is a
 * service and is not rebuilt here: only the members the app calls exist. Recorded exceptions are
 * written to the Android log and custom keys are kept in memory.
 */
package com.google.firebase.crashlytics

import android.util.Log
import com.google.firebase.Firebase

class FirebaseCrashlytics private constructor() {
    private val customKeys = LinkedHashMap<String, String>()

    fun recordException(throwable: Throwable) {
        Log.w(TAG, "recordException $customKeys", throwable)
    }

    fun setCustomKey(key: String, value: String) {
        synchronized(customKeys) { customKeys[key] = value }
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()

fun FirebaseCrashlytics.setCustomKeys(init: KeyValueBuilder.() -> Unit) {
    KeyValueBuilder(this).init()
}

class KeyValueBuilder(private val crashlytics: FirebaseCrashlytics) {
    fun key(key: String, value: String) = crashlytics.setCustomKey(key, value)
}
