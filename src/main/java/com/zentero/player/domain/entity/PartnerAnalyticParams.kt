/*
 * Optional partner analytics values; each defaults to null, so callers can set any subset.
 */
package com.zentero.player.domain.entity

data class PartnerAnalyticParams(
    val channel: String? = null,
    val bayiCode: String? = null,
    val channelCode: String? = null,
    val startTime: Long? = null,
    val endTime: Long? = null
)
