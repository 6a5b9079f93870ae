/*
 * Holds four optional feature flags, each a nullable string that defaults to null.
 */
package com.zentero.player.domain.entity

data class AdvancedEntity(val
                          beaconEnabled: String? = null,
                          val cashierEnabled: String? = null,
                          val liftAndLearnEnabled: String? = null,
                          val videoAnalyticEnabled: String? = null)
