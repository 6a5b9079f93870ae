/*
 * Normalises broker and partner URLs, checks hosts and PDF links, builds the JSON byte payloads
 * sent in reply to commands, and turns playback facts into a timestamped analytic event handed to
 * AddEventUseCase. The functions share no state, apart from getMqtt reading the shared octopusMqtt
 * value.
 */
package com.zentero.player.common.extensions

import com.google.gson.JsonObject
import com.zentero.player.common.Constants
import com.zentero.player.common.result.DeviceResult
import com.zentero.player.common.state.octopusMqtt
import com.zentero.player.data.api.OctopusMqtt
import com.zentero.player.data.dto.Params
import com.zentero.player.domain.entity.AnalyticEventEntity
import com.zentero.player.domain.entity.PartnerAnalyticParams
import com.zentero.player.domain.usecase.local.roomdb.program.AddEventUseCase
import java.text.SimpleDateFormat
import java.util.Locale

fun String.convertMqttUrl(): String {
    return when {
        startsWith("mqtt://") -> "tcp://${removePrefix("mqtt://")}"
        else -> this
    }
}

fun createReplyPayload(
    isSucceed: Boolean,
    commandId: String,
    command: String,
    message: String? = null,
    result: DeviceResult? = null,
): ByteArray {
    // On success a null or empty message becomes "Succeed". On failure double quotes are also
    // stripped and a null message yields an empty string. Newlines are removed in both cases.
    val responseMessage = if (isSucceed) {
        (if (message.isNullOrEmpty()) "Succeed" else message).replace("\n", "").trim()
    } else {
        message?.replace("\n", "")?.replace("\"", "")?.trim().orEmpty()
    }
    // The inner response object is nested under an outer one carrying command_id and command. Code
    // appears only when a result is given, and params only when they are also non-empty.
    return JsonObject().apply {
        addProperty("error", !isSucceed)
        addProperty("message", responseMessage)
        result?.let {
            addProperty("code", it.code)
            if (it.params.isNotEmpty()) {
                add("params", replyParamsJson(it.params))
            }
        }
    }.let { response ->
        JsonObject().apply {
            addProperty("command_id", commandId)
            addProperty("command", command)
            add("response", response)
        }
    }.toString().toByteArray()
}

/**
 * Null values are dropped, numbers and booleans keep their JSON types, and anything else is
 * written as its toString() text.
 */
private fun replyParamsJson(params: Map<String, Any?>): JsonObject =
    JsonObject().apply {
        params.forEach { (key, value) ->
            when (value) {
                null -> Unit
                is Number -> addProperty(key, value)
                is Boolean -> addProperty(key, value)
                else -> addProperty(key, value.toString())
            }
        }
    }

fun createReplyWithPayload(
    commandId: String,
    screenId: String,
    screenUUID: String,
    topic: String,
    payload: String
): ByteArray {
    // Hand-built JSON in which payload becomes a quoted string value after newlines are removed
    // and the ends are trimmed.
    return ("{" +
        "\"command_id\": \"$commandId\", " +
        "\"screen_id\": \"$screenId\", " +
        "\"screen_uuid\": \"$screenUUID\", " +
        "\"command\": \"$topic\", " +
        "\"payload\": \"${payload.replace("\n", "").trim()}\"" +
        " }").toByteArray()
}

/**
 * Unlike createReplyWithPayload, payload is inserted unquoted, so it must already be JSON text
 * such as an object or array.
 */
fun createReportReply(
    commandId: String,
    screenId: String,
    screenUUID: String,
    topic: String,
    payload: String,
): ByteArray = (
        "{\"command_id\":\"${commandId}\", \"screen_id\":\"${screenId}\", \"screen_uuid\":\"${screenUUID}\", \"command\":\"${topic}\", \"payload\":${
            payload.replace(
                "\n",
                ""
            ).trim()
        } }"
        ).trim().toByteArray()

fun extractBaseUrl(url: String?): String {
    if (url.isNullOrBlank()) return Constants.PARTNER_BASE_URL
    return try {
        val uri = android.net.Uri.parse(url)
        val scheme = uri.scheme
        val host = uri.host
        if (
            scheme.isNullOrBlank() ||
            host.isNullOrBlank()
        ) {
            Constants.PARTNER_BASE_URL
        } else {
            "$scheme://$host"
        }
    } catch (e: Exception) {
        createLog("extractBaseUrl") { "extractBaseUrl error: ${e.message}" }
        Constants.PARTNER_BASE_URL
    }
}

/**
 * Case-insensitive exact match against a single host name, so subdomains do not match.
 */
fun isPartnerHost(host: String?): Boolean = host != null && host.equals("signage.partner.example", ignoreCase = true)

fun isPartnerHostUrl(url: String?): Boolean {
    if (url.isNullOrBlank()) return false
    // A parse failure becomes a null host, which isPartnerHost rejects.
    val host = runCatching { android.net.Uri.parse(url).host }.getOrNull()
    return isPartnerHost(host)
}

fun isValidPartnerBaseUrl(url: String?): Boolean {
    if (url.isNullOrBlank()) return false
    val normalizedUrl = url.trim()
    val schemeSeparatorIndex = normalizedUrl.indexOf("://")
    // An index of 0 means there is no scheme text, and -1 means there is no separator; both are
    // rejected.
    if (schemeSeparatorIndex <= 0) return false
    val scheme = normalizedUrl.substring(0, schemeSeparatorIndex)
    if (!scheme.equals("https", ignoreCase = true)) return false
    // Strip path, query, fragment, user info and port to get the bare host
    return normalizedUrl
        .substring(schemeSeparatorIndex + 3)
        .substringBefore('/')
        .substringBefore('\\')
        .substringBefore('?')
        .substringBefore('#')
        .substringAfter('@')
        .substringBefore(':')
        .takeIf { it.isNotBlank() }
        ?.let(::isPartnerHost) == true
}

/**
 * Query and fragment are cut before the case-insensitive check, so "a/b.PDF?x=1" counts as a PDF.
 */
fun isPdfUrlSimple(url: String?): Boolean =
    url?.substringBefore('?')?.substringBefore('#')?.trim()?.lowercase()?.endsWith(".pdf") == true

fun getMqtt(): OctopusMqtt? = octopusMqtt

suspend fun sendAnalyticData(
    type: Int,
    barcode: String? = null,
    fileName: String? = null,
    duration: Int? = null,
    compare: List<String>? = null,
    partnerAnalyticParams: PartnerAnalyticParams? = null,
    addEvent: AddEventUseCase
) {
    val currentDate = getZonedDate()
    // The time zone is set through setCurrentTimeZone before formatting. The pattern has
    // millisecond precision and no zone offset.
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault()).setCurrentTimeZone()
    val date = simpleDateFormat.format(currentDate)
    // Partner fields stay null when partnerAnalyticParams is null. The event is only built here
    // and then passed to addEvent.
    val event = AnalyticEventEntity(
        type = type,
        params = Params(
            fileName = fileName,
            barcode = barcode,
            duration = duration,
            compare = compare,
            bayiCode = partnerAnalyticParams?.bayiCode,
            channel = partnerAnalyticParams?.channel,
            channelCode = partnerAnalyticParams?.channelCode,
            startTime = partnerAnalyticParams?.startTime,
            endTime = partnerAnalyticParams?.endTime
        ),
        time = date,
    )
    addEvent.invoke(event)
}
