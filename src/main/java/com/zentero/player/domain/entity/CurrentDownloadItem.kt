/*
 * Groups one download's uuid, md5, url and thumb; all are required.
 */
package com.zentero.player.domain.entity

data class CurrentDownloadItem(
    val uuid: String,
    val md5: String,
    val url: String,
    val thumb: String,
)
