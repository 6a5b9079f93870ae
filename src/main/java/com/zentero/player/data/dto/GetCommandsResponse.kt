/*
 * Gson shape of a commands reply: a screen id, an error flag and a list of CommandsItem, each null
 * when its key is absent.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class GetCommandsResponse(

    @field:SerializedName("screen_id")
    val screenId: Int? = null,

    @field:SerializedName("error")
    val error: Boolean? = null,

    @field:SerializedName("commands")
    val commands: List<CommandsItem>? = null
)
