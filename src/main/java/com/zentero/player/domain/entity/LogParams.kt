package com.zentero.player.domain.entity

import io.sentry.SentryLevel

/**
 * By default every flag is false, level is DEBUG and limitSize is 100.
 *
 * Callers also give these values under other names; each such name sets the value it says:
 * notification shows the entry in the notifications list (isNotice); sendToServer, sendToRemote,
 * sendToSentry and forceSend report it (isReportable); sentryLevel and logLevel set the level;
 * isRateLimited and isThrottled limit it (isLimited) to throttleLimit entries; code is the
 * eventCode and errorPlaylistPath the thumb. The rest asks createLog for more: isError marks it an
 * error; persist, writeToFile, writeToTextFile, logToFile and syncInputLogging write the day's log
 * file at once; maxLength cuts the message; ttl, throttleMs, rateLimitMs, duration and
 * notificationDuration set how long a repeat is held back (rateLimitKey keys it);
 * includeCallerDetails names the calling method; isEnabled or shouldLogEnabled false drops it.
 */
class LogParams(
    isNotice: Boolean = false,
    level: SentryLevel? = null,
    isReportable: Boolean = false,
    val isSingle: Boolean = false,
    isLimited: Boolean = false,
    thumb: String? = null,
    eventCode: Int? = null,
    limitSize: Int = 100,
    notification: Boolean = false,
    sendToServer: Boolean = false,
    sendToRemote: Boolean = false,
    sendToSentry: Boolean = false,
    forceSend: Boolean = false,
    sentryLevel: SentryLevel? = null,
    logLevel: SentryLevel? = null,
    isRateLimited: Boolean = false,
    isThrottled: Boolean = false,
    throttleLimit: Int? = null,
    code: Int? = null,
    errorPlaylistPath: String? = null,
    val isError: Boolean = false,
    persist: Boolean = false,
    writeToFile: Boolean = false,
    writeToTextFile: Boolean = false,
    logToFile: Boolean = false,
    syncInputLogging: Boolean = false,
    val maxLength: Int? = null,
    ttl: Long? = null,
    throttleMs: Long? = null,
    rateLimitMs: Long? = null,
    duration: Long? = null,
    notificationDuration: Long? = null,
    val rateLimitKey: String? = null,
    val includeCallerDetails: Boolean = false,
    isEnabled: Boolean = true,
    shouldLogEnabled: Boolean = true,
    priority: Int? = null
) {
    val isNotice = isNotice || notification
    val level = sentryLevel ?: logLevel ?: level ?: priority?.let { levelOf(it) } ?: SentryLevel.DEBUG
    val isReportable = isReportable || sendToServer || sendToRemote || sendToSentry || forceSend
    val isLimited = isLimited || isRateLimited || isThrottled
    val limitSize = throttleLimit ?: limitSize
    val thumb = errorPlaylistPath ?: thumb
    val eventCode = code ?: eventCode
    val saveToFile = persist || writeToFile || writeToTextFile || logToFile || syncInputLogging
    val throttleMs = ttl ?: throttleMs ?: rateLimitMs ?: duration ?: notificationDuration
    val isEnabled = isEnabled && shouldLogEnabled

    private companion object {
        /** A priority as android.util.Log numbers them: 2 VERBOSE ... 7 ASSERT; above that FATAL. */
        fun levelOf(priority: Int) = when {
            priority <= 3 -> SentryLevel.DEBUG
            priority == 4 -> SentryLevel.INFO
            priority == 5 -> SentryLevel.WARNING
            priority == 6 -> SentryLevel.ERROR
            else -> SentryLevel.FATAL
        }
    }
}
