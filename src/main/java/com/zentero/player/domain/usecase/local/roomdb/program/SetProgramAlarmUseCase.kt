/*
 * Declares a non-suspending alarm request that takes a nullable trigger time and two flags.
 */
package com.zentero.player.domain.usecase.local.roomdb.program

interface SetProgramAlarmUseCase {
    operator fun invoke(triggeredTime: Long?, isEnd: Boolean, isSetup: Boolean)
}
