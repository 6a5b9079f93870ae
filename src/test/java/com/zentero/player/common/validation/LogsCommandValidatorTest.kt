package com.zentero.player.common.validation

import com.zentero.player.data.dto.LogsDateRangeDto
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LogsCommandValidatorTest {

    private val validator = LogsCommandValidator()

    @Test
    fun dateRangeMustBeRealDaysInOrder() {
        assertTrue(validator.validateDateRange(LogsDateRangeDto("2024-05-01", "2024-05-03")))
        assertTrue(validator.validateDateRange(LogsDateRangeDto(startDate = "2024-05-01")))
        assertFalse(validator.validateDateRange(LogsDateRangeDto("2024-05-03", "2024-05-01")))
        assertFalse(validator.validateDateRange(LogsDateRangeDto("2024-02-30", null)))
    }

    @Test
    fun fileNameMustStartWithADay() {
        assertTrue(validator.validateFileName("2024-05-01.txt"))
        assertFalse(validator.validateFileName("05-01-2024.txt"))
    }
}
