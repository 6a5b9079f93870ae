package com.zentero.player.common.result

/**
 * The machine-readable part of a command reply: a code such as PROGRAM_EXPIRED and its fields,
 * sent as "code" and "params" in the reply's response object.
 */
data class DeviceResult(
    val code: String,
    val params: Map<String, Any?> = emptyMap()
)
