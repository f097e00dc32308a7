package com.dorsafen.goalswizard.wizard

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

// Number and duration texts of the habit tracking, tracking history and sub-routine screens.

/**
 * Function form of Double.decimalTrackHabit: one decimal, 3.0 gives "3.0".
 */
fun decimalTrackHabit(value: Double): String = value.decimalTrackHabit()

/**
 * Rounded to one decimal and kept as a number: 2.46 gives 2.5.
 */
fun Double.decimalTrackHabitDouble(): Double = DecimalFormat("#.#", DecimalFormatSymbols(Locale.US)).format(this).toDouble()

/**
 * Seconds as a short text: 3725.0 gives "1h 2m", 125.0 gives "2m", 40.0 gives "40s", 0 gives "0m".
 */
fun Double.getTimeSpentTimeLogShort(): String {
    val total = if (this > 0) this.toLong() else 0L
    val hours = total / 3600
    val minutes = (total % 3600) / 60
    val seconds = total % 60
    return when {
        hours > 0 && minutes > 0 -> "${hours}h ${minutes}m"
        hours > 0 -> "${hours}h"
        minutes > 0 -> "${minutes}m"
        seconds > 0 -> "${seconds}s"
        else -> "0m"
    }
}

/**
 * A duration in minutes as a short text: 90 gives "1h 30m".
 */
fun Int.getTimeSpentTimeLogShort(): String = (this * 60.0).getTimeSpentTimeLogShort()

@JvmName("timeSpentTimeLogShortOf")
fun getTimeSpentTimeLogShort(seconds: Double): String = seconds.getTimeSpentTimeLogShort()

/**
 * A duration in minutes as hours and minutes: 90 gives "1 h 30 m", 45 gives "45 m".
 */
fun Int.getFromIntDuration(): String {
    val hours = if (this > 0) this / 60 else 0
    val minutes = if (this > 0) this % 60 else 0
    return when {
        hours > 0 && minutes > 0 -> "$hours h $minutes m"
        hours > 0 -> "$hours h"
        else -> "$minutes m"
    }
}

@JvmName("fromIntDurationOf")
fun getFromIntDuration(duration: Int): String = duration.getFromIntDuration()
