/*
 * Builds a count message from the event list size when invoked, so three entries give " 3 event
 * sent.".
 */
package com.zentero.player.data.api

import com.zentero.player.domain.entity.AnalyticEventEntity

private class EventSentMessage(private val eventEntity: List<AnalyticEventEntity>) : () -> String {
    override fun invoke(): String {
        return " ${eventEntity.size} event sent."
    }
}
