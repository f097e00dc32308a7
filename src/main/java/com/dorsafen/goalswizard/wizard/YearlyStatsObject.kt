/*
 * Holds one month's statistic and builds a list of empty month entries that goes back from the
 * current month, newest first.
 */
package com.dorsafen.goalswizard.wizard

import java.util.ArrayList
import java.util.Calendar

data class YearlyStatsObject(var year: Int = 0, var month: Int = 0, var value:Int? = null, var completedObjectsCount : Int = 0, var allObjectsCount : Int = 0) {
    companion object {
        fun yearlyStatsObjectsWithNumberOfMonths(numberOfMonths: Int): List<YearlyStatsObject> {
            val yearlyStatsObjects = ArrayList<YearlyStatsObject>()
            val calendar = Calendar.getInstance()
            // Calendar.MONTH is zero-based, so stepping back from 0 wraps to 11 of the year
            // before; for example, starting at month 1 of year Y with three months gives (Y,1),
            // (Y,0), (Y-1,11).
            var currentMonth = calendar.get(Calendar.MONTH)
            var currentYear = calendar.get(Calendar.YEAR)

            // A count of zero or less gives an empty list.
            for (i in 0 until numberOfMonths) {
                yearlyStatsObjects.add(YearlyStatsObject(currentYear, currentMonth))
                currentMonth--
                if (currentMonth == -1) {
                    currentMonth = 11
                    currentYear--
                }
            }
            return yearlyStatsObjects
        }
    }
}
