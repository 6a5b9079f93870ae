/*
 * Holds one weekday's status and on/off times, with value equality and hashing over all four
 * fields, so two days with the same values match in sets and maps.
 */
package com.zentero.player.domain.entity

class ScheduleDayEntity(
    val status: Boolean?,
    val onTime: String?,
    val offTime: String?,
    val dayOfWeek: Int,
) {
    override fun toString(): String =
        buildString {
            append("ScheduleDayEntity(")
            append("status=")
            append(status)
            append(", onTime=")
            append(onTime)
            append(", offTime=")
            append(offTime)
            append(", dayOfWeek=")
            append(dayOfWeek)
            append(')')
        }

    /**
     * Folds the fields in declaration order with multiplier 31, counting null as 0. For example,
     * all nulls with dayOfWeek 2 give 31*(31*(31*0+0)+0)+2 = 2. This hash uses the same fields as
     * equals.
     */
    override fun hashCode(): Int =
        31 * (
            31 * (
                31 * (status?.hashCode() ?: 0)
                    + (onTime?.hashCode() ?: 0)
            )
                + (offTime?.hashCode() ?: 0)
        ) + dayOfWeek

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is ScheduleDayEntity -> false
        status != other.status -> false
        onTime != other.onTime -> false
        offTime != other.offTime -> false
        else -> dayOfWeek == other.dayOfWeek
    }
}
