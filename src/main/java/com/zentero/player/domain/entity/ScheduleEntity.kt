/*
 * Holds one weekly on/off schedule as plain data: five nullable strings for each of seven numbered
 * days, plus a private id and title. Being a data class, equality, hashing and copy are generated
 * from every constructor property, including the two private ones. The only hand-written behaviour
 * is the string form.
 */
package com.zentero.player.domain.entity

/**
 * Every property defaults to null, so ScheduleEntity() is valid and entirely empty. Fields are
 * grouped per day in the same order: Off, On, Status, TurnOffStatus, TurnOnStatus.
 */
data class ScheduleEntity(
    val day1Off: String? = null,
    val day1On: String? = null,
    val day1Status: String? = null,
    val day1TurnOffStatus: String? = null,
    val day1TurnOnStatus: String? = null,
    val day2Off: String? = null,
    val day2On: String? = null,
    val day2Status: String? = null,
    val day2TurnOffStatus: String? = null,
    val day2TurnOnStatus: String? = null,
    val day3Off: String? = null,
    val day3On: String? = null,
    val day3Status: String? = null,
    val day3TurnOffStatus: String? = null,
    val day3TurnOnStatus: String? = null,
    val day4Off: String? = null,
    val day4On: String? = null,
    val day4Status: String? = null,
    val day4TurnOffStatus: String? = null,
    val day4TurnOnStatus: String? = null,
    val day5Off: String? = null,
    val day5On: String? = null,
    val day5Status: String? = null,
    val day5TurnOffStatus: String? = null,
    val day5TurnOnStatus: String? = null,
    val day6Off: String? = null,
    val day6On: String? = null,
    val day6Status: String? = null,
    val day6TurnOffStatus: String? = null,
    val day6TurnOnStatus: String? = null,
    val day7Off: String? = null,
    val day7On: String? = null,
    val day7Status: String? = null,
    val day7TurnOffStatus: String? = null,
    val day7TurnOnStatus: String? = null,
    private val id: String? = null,
    private val title: String? = null
) {
    /**
     * Replaces the generated toString, so a property added to the constructor will not appear here
     * unless this string is edited by hand.
     */
    override fun toString(): String {
        // Lists all 37 properties in constructor order; a null field prints as the text null, for
        // example day1On=null.
        return "ScheduleEntity(day1Off=$day1Off, day1On=$day1On, day1Status=$day1Status, day1TurnOffStatus=$day1TurnOffStatus, day1TurnOnStatus=$day1TurnOnStatus, day2Off=$day2Off, day2On=$day2On, day2Status=$day2Status, day2TurnOffStatus=$day2TurnOffStatus, day2TurnOnStatus=$day2TurnOnStatus, day3Off=$day3Off, day3On=$day3On, day3Status=$day3Status, day3TurnOffStatus=$day3TurnOffStatus, day3TurnOnStatus=$day3TurnOnStatus, day4Off=$day4Off, day4On=$day4On, day4Status=$day4Status, day4TurnOffStatus=$day4TurnOffStatus, day4TurnOnStatus=$day4TurnOnStatus, day5Off=$day5Off, day5On=$day5On, day5Status=$day5Status, day5TurnOffStatus=$day5TurnOffStatus, day5TurnOnStatus=$day5TurnOnStatus, day6Off=$day6Off, day6On=$day6On, day6Status=$day6Status, day6TurnOffStatus=$day6TurnOffStatus, day6TurnOnStatus=$day6TurnOnStatus, day7Off=$day7Off, day7On=$day7On, day7Status=$day7Status, day7TurnOffStatus=$day7TurnOffStatus, day7TurnOnStatus=$day7TurnOnStatus, id=$id, title=$title)"
    }
}
