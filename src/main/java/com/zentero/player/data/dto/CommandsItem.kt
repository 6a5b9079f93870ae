/*
 * Holds one command entry whose params arrive as a single string beside uuid and command.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class CommandsItem(

    @field:SerializedName("params")
	val params: String? = null,

    @field:SerializedName("uuid")
	val uuid: String? = null,

    @field:SerializedName("command")
	val command: String? = null
)
