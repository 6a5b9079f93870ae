/*
 * Keeps one failure reason per download URL and renders them as a short summary string or a
 * reporting parameter map. Each method is synchronized on the instance, and the linked map keeps
 * insertion order so the earliest recorded failure is the one named.
 */
package com.zentero.player.common.handler

class DownloadFailureSummary {
    private val failures = linkedMapOf<String, String>()

    @Synchronized
    fun clear() {
        failures.clear()
    }

    @Synchronized
    fun record(url: String?, reason: String?) {
        // Blank URLs are ignored, and a repeated URL keeps its first reason.
        if (url.isNullOrBlank() || failures.containsKey(url)) return
        failures[url] = reason
            ?.replace(Regex("""\s+"""), " ")
            ?.trim()
            .orEmpty()
            .ifEmpty { "no reason reported" }
    }

    @Synchronized
    fun describe(total: Int): String? {
        val first = failures.entries.firstOrNull() ?: return null
        val filesCount = failures.size
        // The total is raised to the failure count, e.g. describe(1) with 3 failures reads "3 of 3
        // files failed".
        val effectiveTotal = total.coerceAtLeast(filesCount)
        val totalLabel = if (effectiveTotal == 1) "file" else "files"

        return ("$filesCount of $effectiveTotal $totalLabel failed. First: " +
            "${fileName(first.key)}: ${first.value}")
                .take(300)
    }

    @Synchronized
    fun params(total: Int): Map<String, Any>? {
        val first = failures.entries.firstOrNull() ?: return null
        return mapOf(
            "failed_count" to failures.size,
            "total" to total.coerceAtLeast(failures.size),
            "first_file" to fileName(first.key),
            "reason" to first.value.take(300)
        )
    }

    companion object {
        fun fileName(url: String): String {
            val withoutQuery = url.substringBefore('?').substringBefore('#')
            val trimmed = withoutQuery.trimEnd('/')
            // For "h/a/b.mp4?x=1" this gives "b.mp4"; an empty last segment falls back to the full
            // url.
            return trimmed.substringAfterLast('/').ifEmpty { url }
        }
    }
}
