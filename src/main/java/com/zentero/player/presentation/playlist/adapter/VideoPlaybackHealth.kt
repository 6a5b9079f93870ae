/*
 * Keeps a process-wide, synchronized record of per-file video failures and turns them into
 * software retries, skips and timed or permanent blacklisting. onFailure grants each key one
 * software retry, then counts skips and blacklists once the skip count reaches
 * STRIKES_BEFORE_BLACKLIST. onUnsupported blacklists a key permanently. isBlacklisted removes
 * expired entries when it is queried. forgive clears timed penalties for files caught up in an
 * outage, but spares permanent and broken-on-their-own entries.
 */
package com.zentero.player.presentation.playlist.adapter

import com.zentero.player.common.PlaybackRole

object VideoPlaybackHealth {

    data class Failure(val file: String, val reason: String, val count: Int, val lastAtMs: Long)

    enum class Action { RETRY_SOFTWARE, SKIP }

    private const val STRIKES_BEFORE_BLACKLIST = 2
    /**
     * One hour: 60 × 60 × 1000 = 3,600,000 ms.
     */
    private const val BLACKLIST_TTL_MS = 60L * 60L * 1000L
    // Blacklist expiry that marks a file as permanently unsupported
    private const val UNSUPPORTED = Long.MAX_VALUE

    private val failures = HashMap<String, Failure>()
    private val softwareForced = HashSet<String>()
    private val skips = HashMap<String, Int>()
    private val blacklistedUntil = HashMap<String, Long>()
    private val brokenOnTheirOwn = HashSet<String>()
    private val loggedSkips = HashSet<Pair<String, String>>()


    @Synchronized
    fun forcesSoftware(key: String?): Boolean =
        key != null && softwareForced.contains(key)

    @Synchronized
    fun isBrokenOnItsOwn(key: String): Boolean =
        brokenOnTheirOwn.contains(key)

    @Synchronized
    fun markBrokenOnTheirOwn(keys: Collection<String>) {
        brokenOnTheirOwn.addAll(keys)
    }


    @Synchronized
    fun onFailure(key: String, reason: String, nowMs: Long, softwareAvailable: Boolean): Action {
        // add returns false once the key has had its software retry, so each key gets at most one
        // RETRY_SOFTWARE until forgive or reset removes it; when software is unavailable the key
        // is never added.
        val tryingSoftware = softwareAvailable && softwareForced.add(key)
        record(key, reason, nowMs)
        if (!tryingSoftware) {
            val skipCount = (skips[key] ?: 0) + 1
            skips[key] = skipCount
            // Example without software: the first failure sets the count to 1 and returns SKIP;
            // the second reaches 2 and blacklists until nowMs + 3,600,000.
            if (skipCount >= STRIKES_BEFORE_BLACKLIST) {
                blacklistedUntil[key] = nowMs + BLACKLIST_TTL_MS
            }
        }
        return if (tryingSoftware) Action.RETRY_SOFTWARE else Action.SKIP
    }


    @Synchronized
    fun onUnsupported(key: String, reason: String, nowMs: Long) {
        // A key that is already permanent is left as is, so repeated reports neither raise its
        // failure count nor overwrite its reason.
        if (blacklistedUntil[key] == UNSUPPORTED) return
        record(key, reason, nowMs)
        skips[key] = STRIKES_BEFORE_BLACKLIST
        blacklistedUntil[key] = UNSUPPORTED
    }

    /**
     * Only a standalone player that is not a mirror follower filters blacklisted videos; this
     * check reads no shared state, so it takes no lock.
     */
    fun filtersBlacklisted(role: PlaybackRole, isMirrorFollower: Boolean): Boolean =
        role == PlaybackRole.STANDALONE && !isMirrorFollower

    fun isLeftOut(type: String?, url: String?, nowMs: Long): Boolean =
        type == "video" && isBlacklisted(url, nowMs)

    @Synchronized
    fun isBlacklisted(key: String?, nowMs: Long): Boolean {
        if (key == null) return false
        val until = blacklistedUntil[key] ?: return false
        // When an entry has expired, its skip count is dropped too, so the file starts again from
        // zero strikes; the permanent marker never expires for any smaller nowMs.
        if (nowMs < until) return true
        blacklistedUntil.remove(key)
        skips.remove(key)
        return false
    }

    @Synchronized
    fun forgive(keys: Collection<String>) {
        for (key in keys) {
            val until = blacklistedUntil[key]
            // Other files lose their blacklist, strikes and software forcing, so their next
            // failure earns a software retry again.
            if (until == UNSUPPORTED || key in brokenOnTheirOwn) continue
            blacklistedUntil.remove(key)
            skips.remove(key)
            softwareForced.remove(key)
        }
    }

    @Synchronized
    fun firstSkipLog(key: String, reason: String): Boolean = loggedSkips.add(key to reason)

    @Synchronized
    fun snapshot(): List<Failure> =
        failures.values.sortedByDescending { it.lastAtMs }

    @Synchronized
    fun reset() {
        failures.clear()
        softwareForced.clear()
        skips.clear()
        blacklistedUntil.clear()
        brokenOnTheirOwn.clear()
        loggedSkips.clear()
    }

    private fun record(key: String, reason: String, nowMs: Long) {
        val previous = failures[key]
        // Each key keeps one entry: the count accumulates, reason and time are replaced with the
        // latest, and file keeps the text after the last slash, e.g. a/b/c.mp4 becomes c.mp4.
        failures[key] = Failure(
            file = key.substringAfterLast('/'),
            reason = reason,
            count = (previous?.count ?: 0) + 1,
            lastAtMs = nowMs
        )
    }
}
