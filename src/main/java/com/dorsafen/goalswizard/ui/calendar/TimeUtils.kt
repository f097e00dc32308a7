/*
 * Formats a millisecond timestamp as a short hour label for a day view, following the device's 12-
 * or 24-hour setting. Two instants get fixed labels, the start of today and twelve hours after it;
 * every other value goes through SimpleDateFormat with the default locale, so the result always
 * reflects the current date and the current device setting.
 */
package com.dorsafen.goalswizard.ui.calendar

import android.content.Context
import android.text.format.DateFormat

import com.dorsafen.goalswizard.extensions.addHours
import com.dorsafen.goalswizard.wizard.removeTime

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TimeUtils {

    companion object {
        private const val IS_24_HOUR_FORMAT = "H:mm"
        private const val START_DAY_TIME_24 = "0:00"
        private const val IS_12_HOUR_FORMAT = "h a"
        private const val START_DAY_TIME_12 = "12 AM"
        private const val NOON = "Noon"

        fun getDayViewTimeString(context: Context, millis: Long): String {
            var time = ""
            // Only an exact match with removeTime of the current date hits this branch; the same
            // hour on another day falls through to the formatter.
            if (millis == removeTime(Date())?.time) {
                time = if (DateFormat.is24HourFormat(context))
                    START_DAY_TIME_24
                else
                    START_DAY_TIME_12
            } else if (millis == removeTime(Date())?.let {
                    addHours(it, 12)?.time
                }) {
                time = NOON
            } else {
                if (DateFormat.is24HourFormat(context)) {
                    time = SimpleDateFormat(
                        IS_24_HOUR_FORMAT,
                        Locale.getDefault()
                    ).format(Date(millis))
                } else {
                    // The pattern has no minutes, so 13:30 gives "1 PM".
                    time = SimpleDateFormat(
                        IS_12_HOUR_FORMAT,
                        Locale.getDefault()
                    ).format(Date(millis))
                }
            }

            return time
        }

    }

}
