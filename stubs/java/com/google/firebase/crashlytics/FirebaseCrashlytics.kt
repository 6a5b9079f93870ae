/*
 * Plain stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics is not served
 * here). Crash reporting is a service and is not rebuilt: this holds the members the app calls,
 * keeps the custom keys and writes recorded exceptions to logcat.
 */
package com.google.firebase.crashlytics

import android.util.Log
import com.google.firebase.Firebase

class FirebaseCrashlytics private constructor() {

    val customKeys = mutableMapOf<String, String>()

    fun recordException(throwable: Throwable) {
        Log.e("Crashlytics", "recorded: $throwable", throwable)
    }

    companion object {
        @JvmStatic
        val instance = FirebaseCrashlytics()
    }
}

class KeyValueBuilder(private val crashlytics: FirebaseCrashlytics) {
    fun key(key: String, value: String) {
        crashlytics.customKeys[key] = value
    }
}

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.instance

fun FirebaseCrashlytics.setCustomKeys(init: KeyValueBuilder.() -> Unit) {
    KeyValueBuilder(this).init()
}
