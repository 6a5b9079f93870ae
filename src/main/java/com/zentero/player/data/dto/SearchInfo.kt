/*
 * Maps a flat JSON object onto a Gson data class. Each property is bound to its JSON key by
 * @SerializedName, so a Kotlin property can be renamed without changing the key that is read or
 * written. The keys currently match the property names exactly.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON, or an instance
 * built with no arguments, leaves that value null. Callers must null-check ports, sizes and flags
 * before using them.
 */
data class SearchInfo(
    @SerializedName("aliasName") val aliasName: String? = null,
    @SerializedName("syssetFtpPort") val syssetFtpPort: Int? = null,
    @SerializedName("modelId") val modelId: Int? = null,
    @SerializedName("terminalEntrancePortHttps") val terminalEntrancePortHttps: Int? = null,
    @SerializedName("terminalEntrancePortWebSocket") val terminalEntrancePortWebSocket: Int? = null,
    @SerializedName("ip") val ip: String? = null,
    @SerializedName("rotation") val rotation: Int? = null,
    @SerializedName("privacy") val privacy: Boolean? = null,
    @SerializedName("loginedUsernames") val loginedUsernames: List<String>? = null,
    @SerializedName("syssetTcpPort") val syssetTcpPort: Int? = null,
    @SerializedName("platform") val platform: String? = null,
    @SerializedName("productName") val productName: String? = null,
    @SerializedName("logined") val logined: Boolean? = null,
    @SerializedName("tcpPort") val tcpPort: Int? = null,
    @SerializedName("encodeType") val encodeType: Int? = null,
    @SerializedName("width") val width: Int? = null,
    @SerializedName("sn") val sn: String? = null,
    @SerializedName("ftpPort") val ftpPort: Int? = null,
    @SerializedName("key") val key: String? = null,
    @SerializedName("height") val height: Int? = null
)
