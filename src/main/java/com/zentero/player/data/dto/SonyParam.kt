/*
 * Gson-mapped parameter holding one status flag, which is null when absent.
 */
package com.zentero.player.data.dto

import com.google.gson.annotations.SerializedName

data class SonyParam(
    @SerializedName("status") val status: Boolean? = null
)
