/*
 * Helpers for log text, URL file names, hashing, JSON checks, rounding, duration parsing and
 * random screen tags. parseDurationToMillis uses DURATION_FORMATTER for syntax and
 * validateTimeParts for ranges.
 */
package com.zentero.player.common.extensions

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.zentero.player.common.state.WsState
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import kotlin.random.Random
import org.threeten.bp.format.DateTimeFormatterBuilder
import org.threeten.bp.format.DecimalStyle
import org.threeten.bp.format.SignStyle
import org.threeten.bp.temporal.ChronoField.HOUR_OF_DAY
import org.threeten.bp.temporal.ChronoField.MINUTE_OF_HOUR
import org.threeten.bp.temporal.ChronoField.NANO_OF_SECOND
import org.threeten.bp.temporal.ChronoField.SECOND_OF_MINUTE
import org.threeten.bp.temporal.TemporalAccessor

fun String.truncateForLog(): String {
    // Strings over 10000 characters keep their first 10000 and gain a truncation marker.
    return if (length > 10000) {
        take(10000) + "... [Truncated]"
    } else {
        this
    }
}

fun String.upperCaseWithNormalize(): String {
    return uppercase()
}

fun String?.getOrWriteNull(): String = this ?: "Null"

fun String.getFileNameFromUrl(): String {
    val withoutQuery = substringBefore('?')
    val withoutFragment = withoutQuery.substringBefore('#')
    val fileName = withoutFragment.substringAfterLast('/')

    return when {
        fileName.isNotBlank() -> fileName
        else -> withoutFragment
    }
}

fun String.getFileExt(): String? {
    return try {
        // With no dot, lastIndexOf gives -1 and the whole string is returned; "clip.final.mp4"
        // gives "mp4".
        substring(lastIndexOf(".") + 1, length)
    } catch (e: Exception) {
        null
    }
}

@Throws(IOException::class, NoSuchAlgorithmException::class)
fun String.md5(): String {
    val md = MessageDigest.getInstance("MD5")
    // Each digest byte becomes two lowercase hex digits, giving 32 characters.
    return md.digest(toByteArray()).joinToString("") { "%02x".format(it) }
}

fun isWsStateJSONValid(jsonInString: String?): Boolean {
    return try {
        Gson().fromJson(jsonInString, WsState::class.java)
        true
    } catch (ex: JsonSyntaxException) {
        false
    }
}

fun Double.toTwoDecimalPlaces(locale: Locale = Locale.US): Double {
    // Rounds through formatting: 3.14159 becomes "3.14" and then 3.14.
    val formattedString = String.format(locale, "%.2f", this)
    return formattedString.toDouble()
}

fun String?.parseDurationToMillis(): Long {
    val timeString = this?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Duration string is empty or null")

    val parsePosition = java.text.ParsePosition(0)
    // parseUnresolved checks only syntax. The index check rejects trailing text such as
    // "1:02:03x".
    val accessor = DURATION_FORMATTER.parseUnresolved(timeString, parsePosition)

    if (accessor == null || parsePosition.errorIndex >= 0 || parsePosition.index != timeString.length) {
        throw IllegalArgumentException("Invalid duration format: $timeString. Expected H:mm:ss[.SSS]")
    }

    val parts = arrayOf(
        accessor.getLong(HOUR_OF_DAY).toInt(),
        accessor.getLong(MINUTE_OF_HOUR).toInt(),
        accessor.getLong(SECOND_OF_MINUTE).toInt(),
        accessor.getNanosIfSupported().toInt()
    )

    val (hours, minutes, seconds, nanos) = parts

    validateTimeParts(minutes, seconds)

    // "1:02:03.5" gives 1 h, 2 min, 3 s and 500000000 ns, so the result is (3600 + 120 + 3) * 1000
    // + 500 = 3723500.
    val totalMillis = (hours * 3600L + minutes * 60L + seconds) * 1000L + (nanos / 1_000_000L)

    return totalMillis
}

/**
 * The fraction is optional; when it is missing the field is absent and counts as zero.
 */
private fun TemporalAccessor.getNanosIfSupported(): Long =
    if (isSupported(NANO_OF_SECOND)) getLong(NANO_OF_SECOND) else 0L

/**
 * Hours are left unbounded, so "25:00:00" is accepted.
 */
private fun validateTimeParts(minutes: Int, seconds: Int) {
    require(minutes in 0..59) { "Invalid minutes (must be 0-59): $minutes" }
    require(seconds in 0..59) { "Invalid seconds (must be 0-59): $seconds" }
}

/**
 * Hours take 1 to 9 digits, and minutes and seconds exactly 2. An optional fraction of up to 9
 * digits may follow a decimal point, and no sign is allowed.
 */
private val DURATION_FORMATTER = DateTimeFormatterBuilder()
    .appendValue(HOUR_OF_DAY, 1, 9, SignStyle.NEVER)
    .appendLiteral(':')
    .appendValue(MINUTE_OF_HOUR, 2, 2, SignStyle.NEVER)
    .appendLiteral(':')
    .appendValue(SECOND_OF_MINUTE, 2, 2, SignStyle.NEVER)
    .appendFraction(NANO_OF_SECOND, 0, 9, true)
    .toFormatter(Locale.US)
    .withDecimalStyle(DecimalStyle.STANDARD)

fun generateScreenTag(length: Int = 7): String {
    // The pool leaves out I, L, O, their lowercase forms and 0. After lowercasing, each letter is
    // twice as likely as each digit.
    val charPools = ('A'..'H') + ('J'..'K') + ('M'..'N') + ('P'..'Z') + ('a'..'h') + ('j'..'k') + ('m'..'n') + ('p'..'z') + ('1'..'9')
    val rnd = Random.Default
    return (1..length)
        .map { rnd.nextInt(0, charPools.size) }
        .map(charPools::get)
        .joinToString("")
        .lowercase()
}
