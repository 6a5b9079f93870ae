/*
 * Describes a command sent to a screen. The payload stays an untyped Gson JsonObject, so its
 * contents have to be read according to the command value.
 */
package com.zentero.player.data.dto

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class CommandResponse(

    @field:SerializedName("screen_uuid")
	val screenUuid: String? = null,

    @field:SerializedName("command_id")
	val commandId: String? = null,

    @field:SerializedName("payload")
	val payload: JsonObject? = null,

    @field:SerializedName("screen_id")
	val screenId: String? = null,

    @field:SerializedName("command")
	val command: String? = null
)
