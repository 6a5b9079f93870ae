/*
 * Contract for scheduling a turn-on or turn-off power alarm for a given day.
 */
package com.zentero.player.domain.usecase.local.device

import java.util.Date

interface SetScheduleAlarmUseCase {
    operator fun invoke(triggeredTime: Date, isOff: Boolean, day: Int)
}
