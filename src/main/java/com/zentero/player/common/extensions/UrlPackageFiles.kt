package com.zentero.player.common.extensions

import com.zentero.player.domain.entity.UrlPackageEntity
import java.io.File
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * MD5-verified local rendering of downloaded URL packages, with a process-local
 * verification cache so the resolved URL is stable across repeated lookups.
 */
object UrlPackageFiles {
    private val md5Cache = ConcurrentHashMap<String, String>()
    private val inFlight = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    private fun isCandidate(descriptor: UrlPackageEntity?, file: File?): Boolean =
        descriptor != null && file != null && file.isFile && file.length() > 0

    /**
     * Size and modification time are part of the key, so a rewritten file gets a new key and must
     * be verified again.
     */
    private fun keyOf(file: File): String = "${file.absolutePath}|${file.length()}|${file.lastModified()}"

    fun localFileUrl(descriptor: UrlPackageEntity?, file: File?): String? {
        if (!isCandidate(descriptor, file)) return null

        val cached = md5Cache[keyOf(requireNotNull(file))] ?: return null

        return if (cached.equals(requireNotNull(descriptor).md5, ignoreCase = true)) "file://${file.absolutePath}" else null
    }

    /**
     * True when [descriptor] has a candidate file that is NOT yet verified — the
     * caller should run [verify] on a background thread.
     */
    fun needsVerify(descriptor: UrlPackageEntity?, file: File?): Boolean =
        isCandidate(descriptor, file) && !md5Cache.containsKey(keyOf(requireNotNull(file)))

    /**
     * Runs MD5 verification (potentially slow/IO-bound) and caches the digest
     * per (path,size,lastModified). Concurrent calls for the same key compute the
     * digest only once. Exceptions leave the file unverified.
     */
    fun verify(descriptor: UrlPackageEntity?, file: File?, md5Of: (File) -> String = { it.md5() }): String? {
        if (!isCandidate(descriptor, file)) return null

        val key = keyOf(requireNotNull(file))

        // Only the first caller for a key computes the digest; a concurrent caller skips ahead and
        // gets whatever is already cached, possibly null.
        if (!md5Cache.containsKey(key) && inFlight.add(key)) {
            try {
                // A failed digest caches nothing, so the file stays unverified and a later call
                // retries.
                val digest = runCatching { md5Of(file) }.getOrNull()
                if (digest != null) {
                    // The whole cache is dropped at 64 entries, which bounds its size at the cost
                    // of re-hashing.
                    if (md5Cache.size >= 64) md5Cache.clear()
                    md5Cache[key] = digest
                }
            } finally {
                inFlight.remove(key)
            }
        }

        return localFileUrl(descriptor, file)
    }
}
