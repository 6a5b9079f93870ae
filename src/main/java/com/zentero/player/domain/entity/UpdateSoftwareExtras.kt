/*
 * Groups an update url, its MDM flag and an optional ledCode.
 */
package com.zentero.player.domain.entity

data class UpdateSoftwareExtras(
    val url: String,
    val isMdmUpdate: Boolean,
    val ledCode: String = ""
)
