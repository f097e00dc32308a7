/*
 * Builds a time label for a day view. Exactly today's midnight becomes "0:00" and exactly today's
 * noon becomes "Noon". Any other time is formatted with the device's 12- or 24-hour setting in the
 * default locale.
 */
package com.dorsafen.goalswizard.utils

import android.content.Context
import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import org.joda.time.DateTime

class TimeUtils {
    companion object {
        private const val START_DAY_TIME = "0:00"
        private const val IS_24_HOUR_FORMAT = "H:mm"
        private const val IS_12_HOUR_FORMAT = "h:mm a"
        private const val NOON = "Noon"

        fun getDayViewTimeString(context: Context, dateTime: DateTime): String =
            if (dateTime.millis == DateTime.now().withTimeAtStartOfDay().millis) {
                // Only exact millisecond matches against today count. Midnight of another day is
                // formatted normally, for example "0:00" in 24-hour mode.
                START_DAY_TIME
            } else if (dateTime.millis == DateTime.now()
                    .withTimeAtStartOfDay().plusHours(12).millis
            ) {
                NOON
            } else if (DateFormat.is24HourFormat(context)) {
                SimpleDateFormat(IS_24_HOUR_FORMAT, Locale.getDefault()).format(
                    dateTime.toDate()
                )
            } else {
                // In 12-hour mode, for example, 15:30 formats with "h:mm a" as 3:30 plus the
                // locale's PM marker.
                SimpleDateFormat(IS_12_HOUR_FORMAT, Locale.getDefault()).format(
                    dateTime.toDate()
                )
            }
    }
}
