/*
 * Converts an iCalendar-style recurrence string of semicolon-separated KEY=VALUE pairs into a
 * RecurringRule that uses the app's own frequency names and day numbering. newRule first builds a
 * key map, then picks a branch from FREQ to fill frequency, interval, repetitionInterval, days and
 * months, and finally reads UNTIL into endDate. The private helpers map two-letter weekday codes
 * to the digits 1 through 7, with Monday as 1 and Sunday as 7, and join them in sorted order. The
 * schedule date is kept without its time and also supplies the day of month or month when the rule
 * leaves them out.
 */
package com.dorsafen.goalswizard.wizard.database.models

import com.dorsafen.goalswizard.extensions.currentDay
import com.dorsafen.goalswizard.extensions.month
import com.dorsafen.goalswizard.wizard.removeTime
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The defaults describe a non-repeating rule: an empty frequency with interval 1. newRule sets
 * frequency back to these values when a weekly rule yields no days.
 */
data class RecurringRule(
    var frequency: String = "", // PeriodDays, Weekly, Weekly_Specific, Monthly, Yearly
    var interval: Int = 1,
    var repetitionInterval: Int = 1,
    var days: String = "", // example values: 1,2,3,4,5 or 1 or weekday or weekend_day or day
    var months: String = "", // example values: 1,2 or 12
    var scheduleDate: Date? = null,
    var endDate: Date? = null
) {
    companion object {
        const val RRULE_KEY_FREQ = "FREQ"
        const val RRULE_KEY_INTERVAL = "INTERVAL"
        const val RRULE_KEY_BYDAY = "BYDAY"
        const val RRULE_KEY_UNTIL = "UNTIL"
        const val RRULE_KEY_BYMONTH = "BYMONTH"
        const val RRULE_KEY_BYSETPOS = "BYSETPOS"
        const val RRULE_KEY_BYMONTHDAY = "BYMONTHDAY"

        const val RRULE_VALUE_MONTHLY = "MONTHLY"
        const val RRULE_VALUE_WEEKLY = "WEEKLY"
        const val RRULE_VALUE_TU = "TU"
        const val RRULE_VALUE_SU = "SU"
        const val RRULE_VALUE_DAILY = "DAILY"
        const val RRULE_VALUE_YEARLY = "YEARLY"
        const val RRULE_VALUE_MO = "MO"
        const val RRULE_VALUE_FR = "FR"
        const val RRULE_VALUE_WE = "WE"
        const val RRULE_VALUE_TH = "TH"
        const val RRULE_VALUE_SA = "SA"

        fun newRule(rule: String, scheduleDate: Date): RecurringRule {
            val recurringRule = RecurringRule()
            // The !! throws if removeTime returns null.
            recurringRule.scheduleDate = scheduleDate.removeTime()!!

            val splitRuleDef = rule.split(";")
            val ruleValues = mutableMapOf<String, String>()
            for (def in splitRuleDef) {
                val defArray = def.split("=")
                // Pieces that do not split into exactly two parts are dropped, and a repeated key
                // keeps its last value. For example, "FREQ=WEEKLY;BYDAY=MO,WE" gives FREQ to
                // WEEKLY and BYDAY to "MO,WE".
                if (defArray.size == 2) {
                    ruleValues[defArray.first()] = defArray.last()
                }
            }

            // A missing or unrecognised FREQ matches no branch, so frequency stays empty, but
            // UNTIL is still read below.
            when (ruleValues[RRULE_KEY_FREQ]) {
                RRULE_VALUE_DAILY -> {
                    recurringRule.frequency = "PeriodDays"
                    // A missing, non-numeric, zero or negative INTERVAL becomes 1.
                    val interval = ruleValues[RRULE_KEY_INTERVAL]?.toIntOrNull() ?: 0
                    recurringRule.interval = if (interval < 1) {
                        1
                    } else {
                        interval
                    }
                }
                RRULE_VALUE_WEEKLY -> {
                    recurringRule.frequency = "Weekly"
                    val interval = ruleValues[RRULE_KEY_INTERVAL]?.toIntOrNull() ?: 0
                    recurringRule.interval = if (interval < 1) {
                        1
                    } else {
                        interval
                    }
                    // BYDAY=WE,MO becomes "1,3". A missing BYDAY gives an empty string, which
                    // triggers the reset below.
                    recurringRule.days = daysFromComponents(ruleValues[RRULE_KEY_BYDAY]?.split(","))
                    // if days did not return any value then reset frequency to none
                    if (recurringRule.days.isEmpty()) {
                        recurringRule.frequency = ""
                        recurringRule.interval = 1
                    }
                }
                RRULE_VALUE_MONTHLY, RRULE_VALUE_YEARLY -> {
                    when {
                        // Only MONTHLY without BYDAY takes this plain monthly path. YEARLY always
                        // falls through to the else branch, even when BYDAY is absent.
                        ruleValues[RRULE_KEY_BYDAY] == null && ruleValues[RRULE_KEY_FREQ] != RRULE_VALUE_YEARLY -> {
                            recurringRule.frequency = "Monthly"
                            val interval = ruleValues[RRULE_KEY_INTERVAL]?.toIntOrNull() ?: 0
                            recurringRule.interval = if (interval < 1) {
                                1
                            } else {
                                interval
                            }
                            recurringRule.days = if (ruleValues[RRULE_KEY_BYMONTHDAY] != null) {
                                ruleValues[RRULE_KEY_BYMONTHDAY]!!
                            } else {
                                // Without BYMONTHDAY, the schedule date's currentDay() is used as
                                // text.
                                scheduleDate.currentDay().toString()
                            }
                        }
                        else -> {
                            recurringRule.frequency = "Weekly_Specific"
                            val repetitionInterval = ruleValues[RRULE_KEY_INTERVAL]?.toIntOrNull() ?: 0
                            recurringRule.repetitionInterval = if (repetitionInterval < 1) {
                                1
                            } else {
                                repetitionInterval
                            }
                            // The position comes from BYSETPOS when present, otherwise from BYDAY
                            // read as a whole number. A code such as "MO" does not parse, so it
                            // yields 1.
                            var bySetPos = when {
                                ruleValues[RRULE_KEY_BYSETPOS] != null -> {
                                    ruleValues[RRULE_KEY_BYSETPOS]?.toIntOrNull() ?: 1
                                }
                                ruleValues[RRULE_KEY_BYDAY] != null -> {
                                    ruleValues[RRULE_KEY_BYDAY]?.toIntOrNull() ?: 1
                                }
                                else -> {
                                    1
                                }
                            }
                            when {
                                // This clamps interval to 1..6: any negative position becomes 6,
                                // while 0 or anything above 5 becomes 1. For example, BYSETPOS=-1
                                // gives 6.
                                bySetPos < 0 -> bySetPos = 6
                                bySetPos == 0 || bySetPos > 5 -> bySetPos = 1
                            }
                            recurringRule.interval = bySetPos
                            val byDay = ruleValues[RRULE_KEY_BYDAY]?.split(",")
                            // When BYSETPOS is present, only the number of BYDAY codes is checked,
                            // not which codes they are. Seven codes give "day", five give
                            // "weekday", two give "weekend_day", one gives its digit, and any
                            // other count or a missing BYDAY gives Sunday's "7".
                            if (ruleValues[RRULE_KEY_BYSETPOS] != null) {
                                when {
                                    byDay?.size == 7 -> {
                                        recurringRule.days = "day"
                                    }
                                    byDay?.size == 5 -> {
                                        recurringRule.days = "weekday"
                                    }
                                    byDay?.size == 2 -> {
                                        recurringRule.days = "weekend_day"
                                    }
                                    byDay?.size == 1 -> {
                                        recurringRule.days = dayFromDayString(byDay.first())
                                    }
                                    else -> {
                                        recurringRule.days = dayFromDayString(RRULE_VALUE_SU)
                                    }
                                }
                            } else {
                                // Without BYSETPOS, the days field is the sorted digit list built
                                // from the BYDAY codes.
                                recurringRule.days = daysFromComponents(byDay)
                            }
                            // Yearly keeps the Weekly_Specific fields set above and adds months,
                            // taken from BYMONTH or else from the schedule date's month().
                            if (ruleValues[RRULE_KEY_FREQ] == RRULE_VALUE_YEARLY) {
                                recurringRule.frequency = "Yearly"
                                recurringRule.months = if (ruleValues[RRULE_KEY_BYMONTH] != null) {
                                    ruleValues[RRULE_KEY_BYMONTH]!!
                                } else {
                                    scheduleDate.month().toString()
                                }
                            }
                        }
                    }
                }
            }

            if (ruleValues[RRULE_KEY_UNTIL] != null) {
                val endDateString = ruleValues[RRULE_KEY_UNTIL]!!
                // An UNTIL value with a time part keeps only the yyyyMMdd text before "T". A value
                // that does not parse makes SimpleDateFormat throw ParseException.
                val dateString = endDateString.split("T").first()
                recurringRule.endDate = SimpleDateFormat("yyyyMMdd", Locale.US).parse(dateString)
            }

            return recurringRule
        }

        /**
         * A null or empty list returns an empty string, which callers treat as "no days".
         * Duplicate codes are kept.
         */
        private fun daysFromComponents(dayComponents: List<String>?): String {
            val daysArray = ArrayList<String>()
            dayComponents?.forEach {
                daysArray.add(dayFromDayString(it))
            }
            // Sorting is by string, which matches numeric order because every entry is a single
            // digit.
            daysArray.sort()
            return if (daysArray.size > 0) daysArray.joinToString(",") else ""
        }

        private fun dayFromDayString(dayString: String): String {
            // Any unrecognised code, including lowercase or number-prefixed forms such as "2TU",
            // maps to "1".
            return when (dayString) {
                "SU" -> "7"
                "MO" -> "1"
                "TU" -> "2"
                "WE" -> "3"
                "TH" -> "4"
                "FR" -> "5"
                "SA" -> "6"
                else -> "1"
            }
        }
    }
}
