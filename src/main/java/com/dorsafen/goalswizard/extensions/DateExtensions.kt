/*
 * Helpers for building, shifting and reading java.util.Date values through Calendar. Most of them
 * first convert with toCalendar, which falls back to the current moment for a null date, and then
 * read or adjust a single field in the default time zone. Durations are handled as total minutes,
 * split into hours and minutes.
 */
package com.dorsafen.goalswizard.extensions

import android.content.Context
import com.dorsafen.goalswizard.wizard.is24HourFormat
import com.dorsafen.goalswizard.wizard.toStringFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * The date fields are set to zero, so only hour and minute are meaningful. Seconds and
 * milliseconds keep the current clock's values.
 */
fun toTime(hourOfDay: Int, minute: Int): Date {
    val c = Calendar.getInstance()
    c.set(0, 0, 0, hourOfDay, minute)
    return c.time
}

/**
 * Splits a minute count: 135 gives 2:15, 45 gives 0:45, and zero or negative input gives 0:00.
 */
fun toTime(intValue: Int): Date {
    val hour = if (intValue >= 60) intValue / 60 else 0
    val minute = if (intValue > 0) intValue % 60 else 0
    val c = Calendar.getInstance()
    c.set(0, 0, 0, hour, minute)
    return c.time
}

/**
 * For example, 150.hours is 2 and 150.minutes is 30. Both give 0 for negative values.
 */
val Int.hours: Int
    get() {
        return if (this >= 60) this / 60 else 0
    }

val Int.minutes: Int
    get() {
        return if (this > 0) this % 60 else 0
    }

fun Date.toTimeString(): String {
    return this.toStringFormat("h:mm a")
}

/**
 * When is24HourFormat is true, 14:05 is shown as "14:05"; otherwise it is shown as "2:05 PM".
 */
fun Date.toDisplayTimeString(ctx:Context): String {
    return if(ctx.is24HourFormat()){
        this.toStringFormat("HH:mm")
    }else{
        this.toStringFormat("h:mm a")
    }
}

/**
 * Hour of day from 0 to 23, parsed back from the "H"-formatted text; m does the same for minutes.
 */
val Date.h: Int
    get() {
        return Integer.parseInt(this.toStringFormat("H"))
    }

val Date.m: Int
    get() {
        return Integer.parseInt(this.toStringFormat("m"))
    }

/**
 * A null receiver yields a calendar at the current moment instead of failing.
 */
fun Date?.toCalendar(): Calendar {
    val calendar = Calendar.getInstance()
    this?.let{
        calendar.time = it
    }
    return calendar
}

/**
 * monthOfYear is zero-based as in Calendar, so 0 is January. The time of day stays at the current
 * clock.
 */
fun toDate(year: Int, monthOfYear: Int, dayOfMonth: Int): Date {
    val c = Calendar.getInstance()
    c.set(year, monthOfYear, dayOfMonth)
    return c.time
}

fun Date.addDays(days: Int): Date {
    val c = this.toCalendar()
    c.add(Calendar.DATE, days)
    return c.time
}

/**
 * Negative counts move backwards. Calendar clamps the day, so adding 1 month to January 31 gives
 * the last day of February.
 */
fun Date.addMonths(months: Int): Date {
    val c = this.toCalendar()
    c.add(Calendar.MONTH, months)
    return c.time
}

fun Date.addYears(years: Int): Date {
    val c = this.toCalendar()
    c.add(Calendar.YEAR, years)
    return c.time
}

fun Date.addMinutes(minutes: Int): Date {
    val c = this.toCalendar()
    c.add(Calendar.MINUTE, minutes)
    return c.time
}


fun Date.addHours(hours: Int): Date {
    val c = this.toCalendar()
    c.add(Calendar.HOUR, hours)
    return c.time
}

// Today's date combined with this date's time of day.
fun Date.calendarWithTime(): Calendar {
    // Today's year, month and day must be read before c.time is replaced; after that they would
    // belong to this date.
    val c = GregorianCalendar.getInstance(Locale.US)
    val year = c[Calendar.YEAR]
    val month = c[Calendar.MONTH]
    val day = c[Calendar.DATE]
    c.time = this
    c[Calendar.YEAR] = year
    c[Calendar.MONTH] = month
    c[Calendar.DATE] = day
    return c
}




/**
 * For example, any date in a leap-year February gives 29.
 */
fun Date.numberOfDaysOfMonth(): Int {
    return toCalendar().getActualMaximum(Calendar.DATE)
}

fun Date.currentDay(): Int {
    return toCalendar().get(Calendar.DATE)
}

fun Date.isWeekendDay(): Boolean {
    val calendar = toCalendar()
    val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
    return dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY
}


/**
 * Occurrence of the weekday within the month: days 1–7 give 1 and days 8–14 give 2, so the 15th
 * gives 3.
 */
fun Date.nthWeekDay(): Int {
    return toCalendar().get(Calendar.DAY_OF_WEEK_IN_MONTH)
}


/**
 * Calendar constants run from 1 for Sunday to 7 for Saturday.
 */
fun Date.weekDay(): Int {
    return toCalendar().get(Calendar.DAY_OF_WEEK)
}

fun Date.day(): Int {
    return toCalendar().get(Calendar.DATE)
}


fun Date.year(): Int {
    return toCalendar().get(Calendar.YEAR)
}


/**
 * Unlike Calendar.MONTH, this is 1-based: January gives 1.
 */
fun Date.month(): Int {
    return toCalendar().get(Calendar.MONTH) + 1
}



/**
 * Keeps the receiver's time of day.
 */
fun Date.firstDayOfMonth(): Date {
    val c = toCalendar()
    c.set(Calendar.DATE, 1)
    return c.time
}



/**
 * Together, the ranges 0–11, 12–17 and 18–23 of the 24-hour field cover each hour exactly once.
 */
fun Date.isMorning(): Boolean {
    val time = this.toCalendar().get(Calendar.HOUR_OF_DAY)
    return (time >= 0 && time <=11)
}

fun Date.isAfternoon(): Boolean {
    val time = this.toCalendar().get(Calendar.HOUR_OF_DAY)
    return (time >= 12 && time <=17)
}


fun Date.isEvening(): Boolean {
    val time = this.toCalendar().get(Calendar.HOUR_OF_DAY)
    return (time >= 18 && time <=23)
}

// The callers also use these in get form: duration.getHours(), getH(date) ...
@JvmName("hoursOf")
fun Int.getHours(): Int = hours

/**
 * The getters of the hours, minutes, h and m properties already compile to JVM methods named
 * getHours, getMinutes, getH and getM with the same parameters. These functions therefore need
 * distinct JVM names to avoid a signature clash.
 */
@JvmName("minutesOf")
fun Int.getMinutes(): Int = minutes

@JvmName("hourOf")
fun getH(date: Date): Int = date.h

@JvmName("minuteOf")
fun getM(date: Date): Int = date.m

val org.joda.time.DateTime.dayOfYear: Int
    get() = getDayOfYear()

// 1 for January ... 12 for December.
fun Date.getMonthOfYear(): Int = toCalendar().get(Calendar.MONTH) + 1

/**
 * The calendar is lenient, so an out-of-range day rolls over. Day 31 in a 30-day month becomes the
 * 1st of the next month, and 0 gives the previous month's last day.
 */
fun Date.getWithDayOfMonth(dayOfMonth: Int): Date {
    val calendar = toCalendar()
    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
    return calendar.time
}
