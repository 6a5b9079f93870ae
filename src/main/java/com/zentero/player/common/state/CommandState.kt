/*
 * Groups the state of each command type; every field defaults to null, so CommandState() carries
 * no command state.
 */
package com.zentero.player.common.state

data class CommandState(
    val screenshotCommandState: ScreenshotCommandState? = null,
    val updateSoftwareCommandState: UpdateSoftwareCommandState? = null,
    val updateSettingsCommandState: UpdateSettingsState? = null,
    val reportCommandState: ReportCommandState? = null,
    val turnOnOffCommandState: TurnOnOffCommandState? = null,
    val logsCommandState: LogsCommandState? = null,
)
