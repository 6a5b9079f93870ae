/*
 * Appends the in-memory user logs to a daily file named by the zoned date, then reports through
 * onSaved. The in-memory logs are cleared first, and the append is skipped when storage is over 90
 * percent full. On the first day of a month the previous month's files are zipped.
 */
package com.zentero.player.common.extensions

import android.content.Context
import android.util.Log
import com.zentero.player.OctopusApp
import com.zentero.player.common.extensions.MapperExtensions.toDetailedLogString
import java.io.File
import java.io.FileReader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

internal suspend inline fun saveLogsToFile(
    context: Context,
    avoidOverwriting: Boolean,
    onSaved: () -> Unit,
    funTAG: String
) {
    try {
        val fileName = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            .format(getZonedDate()) + ".txt"

        val file = File(context.filesDir, fileName)
        var saveCurrentLogs = true
        val userLogs = OctopusApp.saveLogMessagesManager.logs

        if (!avoidOverwriting || !file.exists()) {
            // no check for duplicates
        } else {
            val oldLogs = OctopusApp.saveLogMessagesManager.logsRecord

            FileReader(file).use { fileReader ->
                val text = fileReader.readText()

                // If the whole previous logs record already appears in the file, the current logs
                // count as written and are not appended again.
                if (text.contains(oldLogs)) {
                    saveCurrentLogs = false
                }
            }
        }

        // This runs before the storage check, so userLogs are removed from memory even when the
        // early return below writes nothing.
        OctopusApp.saveLogMessagesManager.clearUserLogs()

        // if storage full save no more
        if (isStorageOver90PercentFull()) {
            return
        }

        if (!file.exists()) {
            file.createNewFile()
        }

        if (saveCurrentLogs) {
            file.appendText(userLogs)
        }

        val currentZonedDate = Calendar.getInstance(TimeZone.getTimeZone(OctopusApp.currentTimeZoneId.id))
        currentZonedDate.time = getZonedDate()

        // if first day of month than
        if (currentZonedDate[Calendar.DAY_OF_MONTH] == 1) {
            // get previous month for archve
            currentZonedDate.add(Calendar.MONTH, -1)

            // current month after substract month
            val currentMonth = currentZonedDate[Calendar.MONTH] + 1 // 0 - index based
            // If MONTH was 0, add(-1) moves YEAR back and sets MONTH to 11, so the string ends in
            // -12.
            val currentDate = "${currentZonedDate[Calendar.YEAR]}-${(currentMonth).toString().padStart(2, '0')}"

            Extensions.zipToLogs(context, currentDate)
        }
    } catch (exception: Exception) {
        // A failure at any step is logged under funTAG, and onSaved is still called.
        onSaved()
        Log.e(funTAG, exception.toDetailedLogString())
        return
    }

    try {
        onSaved()
    } catch (exception: Exception) {
        Log.e(funTAG, exception.toDetailedLogString())
    }
}
