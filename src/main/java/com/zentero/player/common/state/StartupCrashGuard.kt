/*
 * Counts crashes that happen within the first minute of uptime. On the third one without a stable
 * run in between, it resets the count and arms a one-shot safe-mode flag in the Store.
 */
package com.zentero.player.common.state

class StartupCrashGuard(
    private val store: Store
) {

    interface Store {
        var startupCrashCount: Int
        var safeModePending: Boolean
    }

    fun onCrash(uptimeMillis: Long) {
        if (uptimeMillis > 60_000L) return

        val next = store.startupCrashCount + 1
        if (next >= 3) {
            store.startupCrashCount = 0
            store.safeModePending = true
        } else {
            store.startupCrashCount = next
        }
    }

    fun onStableRun() {
        store.startupCrashCount = 0
    }

    fun consumeSafeMode(): Boolean {
        val pending = store.safeModePending
        if (pending) {
            store.safeModePending = false
        }
        return pending
    }

    companion object
}
