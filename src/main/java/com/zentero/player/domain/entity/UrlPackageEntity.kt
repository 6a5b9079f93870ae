/*
 * Describes one file to fetch: its url, target name, md5 and optional size.
 */
package com.zentero.player.domain.entity

data class UrlPackageEntity(
    val url : String,
    val fileName : String,
    val md5: String,
    val size: Long? = null
)
