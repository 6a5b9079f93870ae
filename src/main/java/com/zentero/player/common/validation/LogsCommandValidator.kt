package com.zentero.player.common.validation

import com.zentero.player.data.dto.LogsDateRangeDto
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Validates `logs` command payloads: the log file's date and the date range, both in the
 * yyyy-MM-dd form that LogsHandler parses.
 */
class LogsCommandValidator : Validator() {

    /** The file name must start with a real yyyy-MM-dd date, e.g. "2024-05-01" or "2024-05-01.txt". */
    fun validateFileName(fileName: String): Boolean = parseDay(fileName.take(10)) != null

    /** Each given bound must be a yyyy-MM-dd date, and the start may not come after the end. */
    fun validateDateRange(dateRange: LogsDateRangeDto): Boolean {
        val start = dateRange.startDate?.let { parseDay(it) ?: return false }
        val end = dateRange.endDate?.let { parseDay(it) ?: return false }
        return start == null || end == null || !start.after(end)
    }

    private fun parseDay(text: String) =
        if (Regex("\\d{4}-\\d{2}-\\d{2}").matches(text)) {
            runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }.parse(text) }.getOrNull()
        } else {
            null
        }
}
