/*
 * Shared top-level helpers: date parsing and formatting built on a month/day/year midnight
 * convention, unit and image conversions, Picasso image loading, network checks, and the
 * scheduling logic for recurring tasks. scheduleDatesForRecurringActivity and
 * scheduleDatesForPerWeekRecurringActivity list the dates a task is due. scheduleDatesContainDate
 * tests a single date with parallel rules written case by case. occurrencesWithRecurringActivities
 * and occurrencesOfRecurringActivities merge stored TaskOccurrence rows with in-memory occurrences
 * built from those rules. Stored occurrence dates are matched to midnight Date values with ==,
 * which is why requested days are first reduced with removeTime(). The stats, goal-progress,
 * reminder and duration-formatting helpers build on these results or stand alone.
 */
package com.dorsafen.goalswizard.wizard

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.text.format.DateFormat
import android.util.Base64
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.sqlite.db.SimpleSQLiteQuery

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.extensions.addDays
import com.dorsafen.goalswizard.extensions.addMonths
import com.dorsafen.goalswizard.extensions.addYears
import com.dorsafen.goalswizard.extensions.currentDay
import com.dorsafen.goalswizard.extensions.firstDayOfMonth
import com.dorsafen.goalswizard.extensions.h
import com.dorsafen.goalswizard.extensions.isWeekendDay
import com.dorsafen.goalswizard.extensions.m
import com.dorsafen.goalswizard.extensions.month
import com.dorsafen.goalswizard.extensions.nthWeekDay
import com.dorsafen.goalswizard.extensions.numberOfDaysOfMonth
import com.dorsafen.goalswizard.extensions.toCalendar
import com.dorsafen.goalswizard.extensions.weekDay
import com.dorsafen.goalswizard.extensions.year
import com.dorsafen.goalswizard.ui.main.RoundCornersTransform
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.GoalProgress
import com.dorsafen.goalswizard.wizard.database.models.PriorityType
import com.dorsafen.goalswizard.wizard.database.models.Reminder
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.extensions.currentAccount

import java.io.ByteArrayOutputStream
import java.nio.charset.StandardCharsets
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit

import kotlin.math.max

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import okhttp3.Request

/**
 * The reified type parameter lets callers write gson.fromJson<Goal>(element) without passing a
 * Class. It forwards T::class.java to Gson, so a generic target such as List<Goal> reaches Gson as
 * the raw List class and loses its element type.
 */
inline fun <reified T> Gson.fromJson(json: JsonElement): T = fromJson(json, T::class.java)

/**
 * On API 28 and later versionCode is deprecated in favour of longVersionCode, which also carries
 * versionCodeMajor in its upper 32 bits. toInt() keeps only the lower 32 bits, the plain version
 * code.
 */
fun getVersionCode(context: Context): Int {
    val packageManager: PackageManager = context.packageManager
    val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
    return if (Build.VERSION.SDK_INT >= 28)
        packageInfo.longVersionCode.toInt()
    else
        packageInfo.versionCode
}

/**
 * Reads versionName from this app's own PackageInfo, the same lookup getVersionCode uses.
 */
fun getVersionName(context: Context): String {
    val packageManager: PackageManager = context.packageManager
    val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
    return packageInfo.versionName
}

/**
 * Hides the soft keyboard using the window token of whichever view in activity has focus; with no
 * focused view a null token is passed. Any exception is printed and swallowed, so the expression's
 * value is either the Boolean from hideSoftInputFromWindow or Unit.
 */
fun hideKeyboard(context: Context, activity: Activity) = try {
    val inputMethodManager: InputMethodManager = context.getSystemService(
        Activity.INPUT_METHOD_SERVICE
    ) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(
        activity.currentFocus?.getWindowToken(), 0
    )
} catch (e: Exception) {
    e.printStackTrace()
}

/**
 * Decodes Base64 text and reads the bytes as UTF-8. Base64.DEFAULT accepts line breaks in the
 * input. Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is not caught
 * here.
 */
fun decodeBase64(value: String): String{
    return String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8)
}

/**
 * Turns Base64 text, such as the output of encodeBitmapBase64, back into a Bitmap; BitmapFactory
 * detects the image format from the bytes themselves.
 */
fun decodeBase64ToBitmap(value: String): Bitmap{
    val decodedBytes: ByteArray = Base64.decode(value, Base64.DEFAULT)
    return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
}

/**
 * PNG is lossless, so the quality argument 100 has no effect on the output. Base64.DEFAULT breaks
 * the text into lines of 76 characters, which Base64.decode accepts on the way back.
 */
fun encodeBitmapBase64(bitmap: Bitmap): String{
    val arrayOutputStream = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, arrayOutputStream)
    return String(Base64.encode(arrayOutputStream.toByteArray(), Base64.DEFAULT), charset = StandardCharsets.UTF_8)
}

/**
 * Parses month/day/year text to a Date at local midnight, and returns null instead of throwing on
 * any parse failure. Locale.US keeps digits independent of the device language. SimpleDateFormat
 * is lenient by default, so an out-of-range month or day rolls over into the next month or year
 * instead of failing.
 */
fun String.toDate(): Date?{
    return try {
        SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(this)
    } catch (e: Exception){
        null
    }
}

/**
 * Unlike the no-argument toDate(), text that does not match toPattern throws ParseException to the
 * caller.
 */
fun String.toDate(toPattern: String): Date{
    return SimpleDateFormat(toPattern, Locale.US).parse(this)
}

/**
 * Parses 12-hour clock text with an AM/PM marker. The result falls on the epoch day, so only its
 * time-of-day fields carry meaning. Unparseable text yields null.
 */
fun String.toTime(): Date?{
    return try {
        SimpleDateFormat("h:mm a", Locale.US).parse(this)
    } catch (e: Exception){
        null
    }
}

/**
 * A new SimpleDateFormat is built on every call, so no formatter state is shared between threads.
 * Locale.US fixes month and day names as well as digits.
 */
fun Date.toStringFormat(toPattern: String): String {
    return SimpleDateFormat(toPattern, Locale.US).format(this)
}

/**
 * Drops the time of day by formatting to month/day/year and parsing that text back, which gives
 * local midnight of the same calendar day. The nullable type comes from toDate(), so callers use
 * !! or ?. on the result.
 */
fun Date.removeTime(): Date? {
    val dateString = this.toStringFormat("MM/dd/yyyy")
    return dateString.toDate()
}

@JvmName("removeTimeOf")
fun removeTime(date: Date): Date? = date.removeTime()

@JvmName("isTodayOf")
fun isToday(date: Date): Boolean = date.isToday()

@JvmName("isYesterdayOf")
fun isYesterday(date: Date): Boolean = date.isYesterday()

/**
 * Both sides are reduced to midnight, so any two times on the same local calendar day compare
 * equal.
 */
fun Date.isToday(): Boolean {
    return this.removeTime() == Date().removeTime()
}

/**
 * addDays(-1) is applied before removeTime(), so this date is compared against midnight of the
 * previous calendar day.
 */
fun Date.isYesterday(): Boolean {
    return this.removeTime() == Date().addDays(-1).removeTime()
}

/**
 * A later time today does not count as future, because both sides are reduced to midnight and only
 * a strictly later day returns true. A null midnight value falls back to false.
 */
fun Date.isFuture(): Boolean {
    return this.removeTime()?.after(Date().removeTime()) ?: false
}

/**
 * Sets the clock fields of this date from time text in h:mm a form; unparseable text sets both
 * fields to 0. Calendar.HOUR is the 12-hour field, so the half of the day comes from the AM_PM
 * value this date's calendar already holds. Seconds and milliseconds stay as they were.
 */
fun Date.addTimeString(time: String): Date {
    val calendar = this.toCalendar()
    val hour = time.toTime()?.h
    val minute = time.toTime()?.m
    calendar.set(Calendar.HOUR, hour ?: 0)
    calendar.set(Calendar.MINUTE, minute ?: 0)
    return calendar.time
}

/**
 * Scales by densityDpi / DENSITY_DEFAULT (160 dpi), so 10 dp on a 480 dpi screen gives 30 px. The
 * result is a Float and is not rounded.
 */
fun convertDpToPixel(dp: Float, context: Context): Float {
    val resources = context.resources
    val metrics = resources.displayMetrics
    return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
}

@JvmName("convertDpToPixelOf")
fun Float.convertDpToPixel(context: Context): Float = convertDpToPixel(this, context)

/**
 * Inverse of convertDpToPixel: 30 px on a 480 dpi screen gives 10 dp.
 */
fun convertPixelsToDp(px: Float, context: Context): Float {
    val resources = context.resources
    val metrics = resources.displayMetrics
    return px / (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
}

@JvmName("displaySizeOf")
fun Context.getDisplaySize(): Point = getDisplaySize(this)

/**
 * Fills a Point with the default display's size in pixels through the deprecated Display.getSize.
 */
fun getDisplaySize(context: Context): Point {
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = wm.defaultDisplay
    val size = Point()
    display.getSize(size)
    return size
}

fun ClosedRange<Int>.random() =
    Random().nextInt(endInclusive - start) + start

/**
 * Builds an id from the current millisecond time followed by five random digits; each digit comes
 * from (0..10).random(), which here is 0 + nextInt(10), so 0 through 9. Ids made in the same
 * millisecond differ only in those digits. A 13-digit timestamp plus five digits makes 18 digits,
 * below the 19 digits of Long.MAX_VALUE, so toLong() does not overflow.
 */
fun generateObjectId(): Long {
    var objectId = System.currentTimeMillis().toString()
    for (i in 0..4)
        objectId += (0..10).random().toString()
    return objectId.toLong()
}

/**
 * Only shrinks: a bitmap no wider than size comes back unchanged. Otherwise the width becomes size
 * and the height keeps the aspect ratio, so 2000x1000 with size 500 gives 500x250. filter=false
 * uses nearest-neighbour sampling.
 */
fun resize(srcBmp: Bitmap, size: Float): Bitmap {
    if (srcBmp.width <= size)
        return srcBmp
    return Bitmap.createScaledBitmap(
        srcBmp,
        size.toInt(),
        (size/srcBmp.width * srcBmp.height).toInt(), false
    )
}

/**
 * Stops any pending Picasso request that targets view, so a recycled ImageView does not receive an
 * image that was requested for it earlier.
 */
fun cancelImageLoad(context: Context?, view: ImageView?) {
    Picasso.with(context).cancelRequest(view)
}

/**
 * Shows image directly when it is already decoded; otherwise loads file.url through Picasso with
 * RoundCornersTransform(8f). A null file reports false at once. On a Picasso error the function
 * calls itself once with firstCall=false, so one retry runs before the loading resource is
 * restored and false is reported.
 */
fun loadImage(context: Context?, file: File?, image: Bitmap?, imageLoading: Int? = null, imageView: ImageView?, onResult: ((Boolean) -> Unit)? = null, firstCall: Boolean = true) {
    // The loading resource is shown before any branch runs, so it stays visible while Picasso
    // fetches.
    if (imageLoading != null && imageView != null)
        imageView.setImageResource(imageLoading)

    if (file != null) {
        // An already decoded bitmap takes precedence over the URL and reports success without any
        // network request.
        if (image != null) {
            imageView?.setImageBitmap(image)
            onResult?.invoke(true)
        } else if (file.url != null) {
            val picasso = Picasso.with(context)
                .load(file.url)
                .transform(RoundCornersTransform(8f))
            if (imageLoading != null) {
                // Above API 24 (N) the caller's loading resource becomes the Picasso placeholder;
                // on API 24 and below R.drawable.loading_animation is used instead.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N)
                    picasso.placeholder(imageLoading)
                else
                    picasso.placeholder(R.drawable.loading_animation)
            }
            picasso.into(imageView, object : Callback {
                override fun onSuccess() {
                    print("onSuccess")
                    onResult?.invoke(true)
                }
                // The retry repeats the same request with firstCall=false, so the second error
                // goes to the else branch and no third attempt is made.
                override fun onError() {
                    if (firstCall)
                        loadImage(context, file, image, imageLoading, imageView, onResult, false)
                    else {
                        if (imageLoading != null)
                            imageView?.setImageResource(imageLoading)
                        onResult?.invoke(false)
                    }
                }
            })
        }
    } else
        onResult?.invoke(false)
}

/**
 * Downloads url with the OkHttpClient held by Wizard.instance and returns the body as Base64 text,
 * or null when there is no body. execute() blocks the calling thread, so on Android it has to run
 * off the main thread. Otherwise NetworkOnMainThreadException is thrown, and like any other
 * failure it is caught, printed and turned into null.
 */
fun getFileBase64WithUrl(url: String): String? {
    return try {
        val client = Wizard.instance.okHttpClient
        val request = Request.Builder().url(url).build()
        val response = client.newCall(request).execute()
        val bytes = response.body()?.bytes()
        if (bytes != null)
            String(Base64.encode(bytes, Base64.DEFAULT), charset = StandardCharsets.UTF_8)
        else
            null
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Returns normally when a connected network is reported, and otherwise throws WizardException with
 * INTERNET_DISCONNECTED, so callers use it as a guard before network work. When context is an
 * Activity, a long Toast is posted to the UI thread first; other contexts get only the exception.
 */
fun checkInternetConnection(context: Context) {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
    if (networkInfo == null || !networkInfo.isConnected) {
        val errorMessage = "Slow or no internet connection. Please check your network settings."
        if (context is Activity)
            context.runOnUiThread {
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
            }
        throw WizardException(
            WizardException.INTERNET_DISCONNECTED,
            "No Internet Connection"
        )
    }
}

/**
 * Splits a minute total into whole hours and leftover minutes, so 135 gives (2, 15). Zero or
 * negative input gives (0, 0) rather than negative parts.
 */
fun getHourAndMinuteFromMinutes(minute: Int): Pair<Int, Int> {
    return if (minute > 0) {
        val hour = minute / 60
        val min = minute % 60
        Pair(hour, min)
    } else
        Pair(0, 0)
}

@JvmName("occurrencesWithRecurringActivitiesOf")
fun List<Task>.occurrencesWithRecurringActivities(allOccurrences: List<TaskOccurrence>, forDate: Date?): List<TaskOccurrence> =
    occurrencesWithRecurringActivities(this, allOccurrences, forDate)

/**
 * Returns the occurrences to show for one day: stored occurrences are attached to their tasks
 * first, then missing ones are created in memory from each task's schedule, and nothing here saves
 * them. Each remaining task's occurrences list is cleared and refilled, so the Task objects passed
 * in change as a side effect. The result holds only occurrences dated exactly on forDate.
 * Occurrences added for other days of a PerWeek week stay on the task only.
 */
fun occurrencesWithRecurringActivities(recurringActivities: List<Task>, allOccurrences: List<TaskOccurrence>, forDate: Date?): List<TaskOccurrence> {
    // Both today and date are midnight values, so they can be compared with == to stored
    // occurrence dates.
    val today = Date().removeTime()!!
    val date = forDate?.removeTime()
    val occurrences = mutableListOf<TaskOccurrence>()
    if (date == null)
        return occurrences

    val activities = mutableListOf<Task>()
    for (activity in recurringActivities) {
        // Tasks that are unscheduled, on hold, or ended before the requested day are dropped; a
        // null endDate means the task has no end.
        if (activity.isScheduled && !activity.isOnHold && (activity.endDate == null || !date.after(activity.endDate)))
            activities.add(activity)
    }
    if (activities.isEmpty())
        return occurrences

    // Clearing before the merge below keeps occurrences left from an earlier call for another day
    // out of this one.
    for (activity in activities)
        activity.occurrences.clear()

    for (occurrence in allOccurrences) {
        // Stored occurrences are matched to tasks by taskId. PerWeek tasks also take stored
        // occurrences from other days of the same week, because their per-week quota below is
        // counted over the whole week.
        val relatedActivity = activities.find { it.objectId == occurrence.taskId }
        // check if occurrence is related to the activity
        if (relatedActivity != null && (occurrence.date == date || (relatedActivity.repeatType == "PerWeek" && isDateSameWeekAsDate(occurrence.date, date)))) {
            occurrence.task = relatedActivity
            // A stored occurrence without its own time inherits the task's time text, parsed as
            // h:mm a.
            if (occurrence.time == null)
                occurrence.time = relatedActivity.time?.toTime()
            // check if occurrence is for the date
            if (occurrence.date == date)
                occurrences.add(occurrence)
            relatedActivity.occurrences.add(occurrence)
        }
    }

    // Second pass: create the occurrences the schedule calls for but storage lacks. Days before a
    // task's scheduleDate never get one.
    for (activity in activities) {
        val scheduleDate = activity.scheduleDate
        if (scheduleDate != null) {
            if (!date.before(scheduleDate)) {
                // check if activity is per week
                if (activity.repeatType == "PerWeek") {
                    // Future days of a PerWeek task go through the quota logic below; today and
                    // past days use the active-week branch further down.
                    if (date.after(today)) {
                        // if occurrence already exists for the date then skip
                        if (activity.occurrenceWithDate(date) == null) {
                            // A quota of 7 per week means every day qualifies, so the day gets an
                            // occurrence without any counting.
                            if (activity.repeatCount == 7) {
                                val occurrence = createOccurrenceForRecurringActivity(activity, date)
                                activity.occurrences.add(occurrence)
                                occurrences.add(occurrence)
                            } else {
                                // if repeat count is less than 7 per week
                                // check if date is in the same week of today then check if number of occurrences are less than repeat count add occurrence
                                if (isDateSameWeekAsDate(today, date)) {
                                    // The week containing today is back-filled first. The schedule
                                    // runs to the task's end date or today, and the last free days
                                    // of that week receive occurrences until its count reaches
                                    // min(repeatCount, days in week). These go onto the task only,
                                    // not into the result.
                                    val endDateOfSchedule = (activity.endDate ?: today)
                                    val listOfSchedules = scheduleDatesForPerWeekRecurringActivity(activity, endDateOfSchedule)
                                    val week = listOfSchedules.find {
                                        it.contains(today)
                                    }
                                    if (week != null) {
                                        val filteredDate = mutableListOf<Date>()
                                        for (scheduleDate in week) {
                                            if (activity.occurrences.find { it.date == scheduleDate } == null) { // no occurrence for it's date so add date into filteredDate list
                                                filteredDate.add(scheduleDate)
                                            }
                                        }
                                        val countOfExistedOccurrences = week.size - filteredDate.size
                                        if (countOfExistedOccurrences < minOf(activity.repeatCount, week.size)) { // if number of occurrences are less than total repeat count add occurrences of last days of the week
                                            // Example: a 7-day week with repeatCount 3 and one
                                            // stored occurrence leaves 6 free dates and needs 3 -
                                            // 1 = 2. The loop then runs over indices 4..5, the
                                            // last two free dates.
                                            val numberOfDaysWeHaveToAddOccurrences = minOf(activity.repeatCount, week.size) - (week.size - filteredDate.size)
                                            for (i in (filteredDate.size - numberOfDaysWeHaveToAddOccurrences)..(filteredDate.size - 1)) {
                                                val dateToAddOccurrence = filteredDate[i]
                                                val occurrence = createOccurrenceForRecurringActivity(activity, dateToAddOccurrence)
                                                activity.occurrences.add(occurrence)
                                            }
                                        }
                                    }
                                }
                                // if date does not exist in occurrences then if there is an available time to add a occurrence for the today before date pass add occurrence for today
                                val calendar = Calendar.getInstance()
                                calendar.time = date
                                val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
                                // DAY_OF_WEEK is 1 for Sunday, so stepping back dayOfWeek - 1 days
                                // lands on the Sunday of date's week. The loop then adds the six
                                // following days.
                                calendar.add(Calendar.DAY_OF_MONTH, -(dayOfWeek - 1))
                                val dates= mutableListOf<Date>()
                                dates.add(calendar.time)
                                for (i in 1 until 7) {
                                    calendar.add(Calendar.DAY_OF_MONTH,1)
                                    val d = calendar.time
                                    dates.add(d)
                                }
                                var countOfExistedOccurrences = 0
                                for (d in dates) {
                                    if (activity.occurrenceWithDate(d) != null) {
                                        countOfExistedOccurrences += 1
                                    }
                                }
                                // maxOf(..., 1) treats a quota of 0 as 1. The walk gives the
                                // remaining quota to the earliest free days from today on.
                                // Example: quota 3 with one existing leaves 2. If today is
                                // Wednesday and Wednesday and Thursday are free, the counter
                                // reaches 2 at Thursday and the loop stops, so a requested Friday
                                // gets no occurrence.
                                if (countOfExistedOccurrences < maxOf(activity.repeatCount, 1)) {
                                    var pastDateCounter = 0
                                    for (d in dates) {
                                        if (activity.occurrenceWithDate(d) == null) {
                                            // Free days before today do not use up the quota,
                                            // since only the requested future day can receive an
                                            // occurrence here.
                                            if (!d.before(today)) {
                                                pastDateCounter += 1
                                            }
                                            if (d.removeTime()!! == date) {
                                                val occurrence = createOccurrenceForRecurringActivity(activity, date)
                                                activity.occurrences.add(occurrence)
                                                occurrences.add(occurrence)
                                                break
                                            }
                                        }
                                        if (pastDateCounter == (maxOf(activity.repeatCount, 1) - countOfExistedOccurrences)) {
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // For today or a past day only the week that contains today is considered,
                        // so a past day in an earlier week gets no generated occurrence.
                        val dates = scheduleDatesForPerWeekRecurringActivity(activity, today)
                        val activeWeek = dates.find {
                            it.contains(today)
                        }
                        if (activeWeek != null) {
                            val filteredDate = mutableListOf<Date>()
                            for (scheduleDate in activeWeek) {
                                if (activity.occurrences.find { it.date == scheduleDate } == null) { // no occurrence for it's date so add date into filteredDate list
                                    filteredDate.add(scheduleDate)
                                }
                            }
                            val countOfExistedOccurrences = activeWeek.size - filteredDate.size
                            if (countOfExistedOccurrences < minOf(activity.repeatCount, activeWeek.size)) { // if number of occurrences are less than total repeat count add occurrences of last days of the week
                                // Same last-free-days rule as above; the requested day gets an
                                // occurrence only when it is one of those last free dates.
                                val numberOfDaysWeHaveToAddOccurrences = minOf(activity.repeatCount, activeWeek.size) - (activeWeek.size - filteredDate.size)
                                for (i in (filteredDate.size - numberOfDaysWeHaveToAddOccurrences)..(filteredDate.size - 1)) {
                                    val dateToAddOccurrence = filteredDate[i]
                                    if (dateToAddOccurrence.removeTime() == date) {
                                        val occurrence = createOccurrenceForRecurringActivity(activity, dateToAddOccurrence)
                                        activity.occurrences.add(occurrence)
                                        occurrences.add(occurrence)
                                        break
                                    }
                                }
                            }
                        }
                    }
                } else { // daily or weekly
                    // For non-PerWeek tasks the task's list holds only stored occurrences dated
                    // exactly on date, so an empty list means the day has none yet.
                    if (activity.occurrences.isEmpty()) {
                        // scheduleDatesContainDate decides whether the task's repeat rules put an
                        // occurrence on this day.
                        if (scheduleDatesContainDate(date, activity)) {
                            val occurrence = createOccurrenceForRecurringActivity(activity, date)
                            activity.occurrences.add(occurrence)
                            occurrences.add(occurrence)
                        }
                    }
                }
            }
        }
    }

    return occurrences
}

/**
 * Two dates count as the same week when Calendar reports the same WEEK_OF_YEAR and they are less
 * than seven days (604800 s) apart. The distance test rejects equal week numbers from different
 * years. Week boundaries follow the default locale's first day of the week. A null argument gives
 * false.
 */
fun isDateSameWeekAsDate(date: Date?, targetDate: Date?): Boolean {
    if (date != null && targetDate != null) {
        val currentDayCalendar = Calendar.getInstance()
        currentDayCalendar.time = date
        val weekOfYearForCurrentDate = currentDayCalendar.get(Calendar.WEEK_OF_YEAR)
        val secondCalendarObject = Calendar.getInstance()
        secondCalendarObject.time = targetDate
        val weekOfYearForSecondDate = secondCalendarObject.get(Calendar.WEEK_OF_YEAR)
        return if (weekOfYearForCurrentDate == weekOfYearForSecondDate) {
            val diff = Math.abs(currentDayCalendar.timeInMillis - secondCalendarObject.timeInMillis) / 1000
            diff < 60 * 60 * 24 * 7
        } else
            false
    }
    return false
}

/**
 * Lists the dates on which task is due, from its scheduleDate up to endDate, according to
 * repeatType. repeatDays and months are read as comma-separated numbers, except for the keywords
 * day, weekday and weekend_day. A task without scheduleDate, an unknown repeatType or an end
 * before the start gives an empty list.
 */
fun scheduleDatesForRecurringActivity(task: Task, repeatType: String, endDate: Date): List<Date> {
    val calendar = Calendar.getInstance()
    val dates = mutableListOf<Date>()
    if (task.scheduleDate != null) {
        var startDate = task.scheduleDate!!
        var endDate = endDate
        if (task.endDate != null)
            // A task end date already before today replaces the endDate argument, even when the
            // argument is earlier still; a task end date of today or later leaves the argument as
            // given.
            if (task.endDate?.before(Date().removeTime()) == true)
                endDate =  task.endDate!!
        when (repeatType) {
            "Weekly", "PerDay" ->{ // day or week
                // Here repeatDays are weekday numbers as getDayOfWeek returns them, Monday 1 to
                // Sunday 7. Without them Weekly yields nothing and PerDay falls through to the
                // every-day branch below.
                if (!task.repeatDays.isNullOrEmpty()) {
                    if (endDate.before(startDate))
                        return dates
                    calendar.time = startDate
                    // First partial week: listed days at or after the start's weekday are added as
                    // the start plus the difference. A Wednesday start (3) with repeatDays 1,5
                    // adds the Friday two days later and skips Monday. Days are taken in the order
                    // written in repeatDays.
                    val indexOfFirstOccurrence = getDayOfWeek(startDate)
                    val counter =  task.repeatDays?.split(",")?.filter { it.isNotEmpty() } //count per week
                    counter?.let { list ->
                        for (numberInString in list) {
                            numberInString.toIntOrNull()?.also { day ->
                                if (day == indexOfFirstOccurrence)
                                    dates.add(startDate)
                                else if (day > indexOfFirstOccurrence) {
                                    val diff = day - indexOfFirstOccurrence
                                    calendar.time = startDate
                                    calendar.add(Calendar.DAY_OF_MONTH, diff)
                                    val date = calendar.time
                                    if (date.after(endDate))
                                        return dates
                                    dates.add(date)
                                }
                            }
                        }
                        // Later weeks: 7 - index + day reaches the chosen weekday in the week
                        // after the start's week, and interval * 7 adds whole weeks. PerDay steps
                        // one week at a time and Weekly steps repeatCount weeks. So Weekly with
                        // repeatCount 2 from that Wednesday start gives Mondays 12, 26, ... days
                        // after it.
                        val finalInterval = if (repeatType == "PerDay") 1 else task.repeatCount
                        var interval = finalInterval - 1 // count per day or week
                        val endDateDayOfWeek = getDayOfWeek(endDate)
                        calendar.time = endDate
                        // lastDayOfEndDateWeek is the Sunday that closes endDate's Monday-based
                        // week and bounds the loop; the date.after(endDate) check normally returns
                        // first.
                        calendar.add(Calendar.DAY_OF_MONTH, (7 - endDateDayOfWeek))
                        val lastDayOfEndDateWeek = calendar.time
                        while (true) {
                            for (scheduledNumberInString in list) {
                                val scheduledNumber = scheduledNumberInString.toInt()
                                calendar.time = startDate
                                calendar.add(Calendar.DAY_OF_MONTH, (7 - indexOfFirstOccurrence + scheduledNumber + (interval * 7)))
                                val date = calendar.time
                                if (date.after(endDate))
                                    return dates
                                dates.add(date)
                            }
                            val lastAddedDate = dates.last()
                            if (lastAddedDate.after(lastDayOfEndDateWeek))
                                break
                            interval += finalInterval // count per day or week
                        }
                    }
                } else if (repeatType == "PerDay") {
                    // Without repeatDays, PerDay means every day: the start, each following day
                    // strictly before endDate, then endDate itself, so both ends appear once. A
                    // start equal to endDate yields one date.
                    calendar.time = startDate
                    dates.add(startDate)
                    if (startDate != endDate) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1)
                        while (calendar.time.before(endDate)) {
                            val date = calendar.time
                            dates.add(date)
                            calendar.add(Calendar.DAY_OF_MONTH, 1)
                        }
                        dates.add(endDate)
                    }
                }
            }
            "Monthly" -> {
                // Monthly repeatDays are day-of-month numbers; entries that do not parse are
                // skipped.
                if (task.repeatDays.isNullOrEmpty() || task.repeatDays?.isBlank() == true)
                    return dates
                if (endDate.before(startDate))
                    return dates
                val days = mutableListOf<Int>()
                task.repeatDays?.split(",")?.let { stringDays ->
                    for (day in stringDays) {
                        day.toIntOrNull()?.let { intDay ->
                            days.add(intDay)
                        }
                    }
                }
                // currentMonth is 1-based. The first pass uses the start month and each later pass
                // adds repeatCount months, wrapping past 12 into the next year. Example: a start
                // on day 15 with repeatDays 10,20 and repeatCount 2 skips day 10 of that month as
                // before the start. It then gives day 20, followed by days 10 and 20 two months
                // later, and so on.
                calendar.time = startDate
                var currentMonth = calendar.get(Calendar.MONTH) + 1
                var currentYear = calendar.get(Calendar.YEAR)
                var firstTime = true
                loop@while (true) {
                    if (firstTime) {
                        firstTime = false
                    } else
                        currentMonth += task.repeatCount // count per month
                    if (currentMonth > 12) {
                        currentMonth -= 12
                        currentYear += 1
                    }
                    for (day in days) {
                        // GregorianCalendar takes a zero-based month
                        val calendar = GregorianCalendar(currentYear, currentMonth - 1, day)
                        // GregorianCalendar is lenient by default, so a day beyond the month's
                        // length rolls over: day 31 in a 30-day month becomes day 1 of the next
                        // month.
                        val date = calendar.time
                        if (!date.before(startDate)) {
                            if (date.after(endDate))
                                // The first date past endDate ends the whole loop, so later days
                                // in repeatDays within that month are not tried.
                                break@loop
                            dates.add(date)
                        }
                    }
                }
            }
            "Yearly", "Weekly_Specific" -> {
                // Weekly_Specific needs repeatDays; Yearly may run without them and then uses the
                // start's day of month.
                if (task.repeatDays.isNullOrEmpty() && repeatType != "Yearly")
                    return dates
                if (repeatType == "Weekly_Specific") {
                    // A Weekly_Specific start is moved forward in steps of repetitionInterval
                    // months (at least 1) until it is no more than 365 days old. This bounds how
                    // many past months get generated.
                    val oneYearAgo = Date().addDays(-365)
                    while (startDate.before(oneYearAgo)) {
                        startDate = startDate.addMonths(max(1,task.repetitionInterval))
                    }
                }
                if (endDate.before(startDate))
                    return dates
                // Yearly needs a months list of 1-based month numbers; the loop below visits them
                // after the start month.
                val months = mutableListOf<Int>()
                if (repeatType == "Yearly") {
                    if (task.months.isNullOrEmpty())
                        return dates
                    task.months?.split(",")?.let { stringMonths ->
                        for (month in stringMonths) {
                            month.toIntOrNull()?.let { intMonth ->
                                months.add(intMonth)
                            }
                        }
                    }
                }

                var currentDate = startDate
                var monthIndex = 0
                while (true) {
                    val c = currentDate.toCalendar()
                    var isFound = false
                    // A repeatDays list that begins with a number selects weekdays. Each number
                    // (Monday 1 to Sunday 7) becomes a Calendar constant via day + 1, with 7
                    // wrapping to Calendar.SUNDAY (1). repeatCount picks which of those weekdays
                    // in the month is used. The value 6 starts from the fourth and moves to the
                    // fifth when nthWeekDay() of the date one week later is 5.
                    if (!task.repeatDays.isNullOrEmpty()) {
                        if (task.repeatDays?.split(",")?.firstOrNull()?.toIntOrNull() != null) {
                            isFound = true
                            val repeatDays = mutableListOf<Int>()
                            task.repeatDays?.split(",")?.let { stringDays ->
                                for (day in stringDays) {
                                    day.toIntOrNull()?.let { intDay ->
                                        repeatDays.add(intDay)
                                    }
                                }
                            }
                            for (day in repeatDays) {
                                val dayNumber = if (day + 1 > 7) 1 else day + 1
                                c.set(Calendar.DAY_OF_WEEK, dayNumber)
                                if (task.repeatCount == 6) {
                                    c.set(Calendar.DAY_OF_WEEK_IN_MONTH, 4)
                                    c.time.let {
                                        if (it.addDays(1*7).nthWeekDay() == 5) {
                                            c.set(Calendar.DAY_OF_WEEK_IN_MONTH, 5)
                                        }
                                    }
                                } else
                                    c.set(Calendar.DAY_OF_WEEK_IN_MONTH, task.repeatCount)
                                val date = c.time
                                if (date.after(endDate))
                                    return dates
                                if (!date.before(startDate))
                                    dates.add(date)
                            }
                        }
                    }
                    if (!isFound) {
                        // The keyword day selects the repeatCount-th day of the month, or the
                        // month's last day when repeatCount is 6.
                        if (task.repeatDays == "day") {
                            if (task.repeatCount == 6) {
                                c.set(Calendar.DAY_OF_MONTH, currentDate.numberOfDaysOfMonth())
                            } else {
                                c.set(Calendar.DAY_OF_MONTH, task.repeatCount)
                            }
                        } else if (task.repeatDays == "weekday") {
                            // The keyword weekday with 6 takes the month's last day, stepped back
                            // 2 or 1 days when weekDay() reports 1 or 7. Otherwise the first day
                            // of the month is moved off weekDay() 1 or 7 and then advanced
                            // repeatCount - 1 times. Each step skips days that isWeekendDay()
                            // reports, giving the repeatCount-th weekday.
                            if (task.repeatCount == 6) {
                                c.set(Calendar.DAY_OF_MONTH, currentDate.numberOfDaysOfMonth())
                                when {
                                    c.time.weekDay() == 1 -> {
                                        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 2)
                                    }
                                    c.time.weekDay() == 7 -> {
                                        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 1)
                                    }
                                }
                            } else {
                                var weekdayDate = currentDate.firstDayOfMonth()
                                when {
                                    weekdayDate.weekDay() == 1 -> {
                                        weekdayDate = weekdayDate.addDays(1)
                                    }
                                    weekdayDate.weekDay() == 7 -> {
                                        weekdayDate = weekdayDate.addDays(2)
                                    }
                                }
                                if (task.repeatCount > 1) {
                                    for (i in 0 until (task.repeatCount - 1))
                                        do {
                                            weekdayDate = weekdayDate.addDays(1)
                                        } while (weekdayDate.isWeekendDay())
                                }
                                c.set(Calendar.DAY_OF_MONTH, weekdayDate.currentDay())
                            }
                        } else if (task.repeatDays == "weekend_day") {
                            // The keyword weekend_day with 6 takes the month's last day; when that
                            // is not a weekend day, it moves back by weekDay() - 1 days.
                            if (task.repeatCount == 6) {
                                c.set(Calendar.DAY_OF_MONTH, currentDate.numberOfDaysOfMonth())
                                val isLastDayWeekendDay = c.time.isWeekendDay()
                                if (!isLastDayWeekendDay) {
                                    c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - (c.time.weekDay() - 1))
                                }
                            } else {
                                // Otherwise weekCount = (repeatCount + 1) / 2 picks the week and
                                // dayCount is a Calendar constant, 7 for Saturday or 1 for Sunday.
                                // For a month not starting on Sunday, repeatCount 3 gives
                                // weekCount 2 and count 2, hence the second Saturday; repeatCount
                                // 2 gives count 1, the first Sunday.
                                val isFirstDayOfMonthSunday = currentDate.firstDayOfMonth().weekDay() == 1
                                val weekCount = ((task.repeatCount + 1) / 2)
                                val dayCount = if (isFirstDayOfMonthSunday) {
                                    if (task.repeatCount % 2 == 0) 7 else (task.repeatCount % 2)
                                } else {
                                    val count = (task.repeatCount % 2) + 1
                                    if (count == 2) 7 else if (count == 1) 1 else count
                                }
                                c.set(Calendar.DAY_OF_WEEK, dayCount)
                                c.set(Calendar.DAY_OF_WEEK_IN_MONTH, weekCount)
                            }
                        } else if (repeatType == "Yearly") {
                            // Yearly without day rules keeps startDate.currentDay() as the day of
                            // month in every chosen month.
                            c.set(Calendar.DAY_OF_MONTH, startDate.currentDay())
                        }
                        // These keyword cases add one date per pass, and the first date past
                        // endDate ends the whole list.
                        val date = c.time
                        if (date.after(endDate))
                            return dates
                        if (!date.before(startDate))
                            dates.add(date)
                    }
                    // move current date to next month or year
                    if (repeatType == "Weekly_Specific") {
                        // Weekly_Specific moves forward by repetitionInterval months; max(1, ...)
                        // keeps a zero interval from stalling the loop.
                        currentDate = currentDate.addMonths(max(1,task.repetitionInterval))
                    } else {
                        // Yearly: in the start year, listed months up to and including the start's
                        // own month are skipped, reading months in stored order. After the last
                        // listed month the year advances by repetitionInterval (at least 1) and
                        // listing restarts at the first month. The loop ends once that year passes
                        // endDate's year. The first pass used the start date's own month.
                        if (currentDate.year() == startDate.year() && (monthIndex < months.size)) {
                            while (months[monthIndex] <= startDate.month()) {
                                monthIndex += 1
                                if (monthIndex == months.size) {
                                    break
                                }
                            }
                        }
                        if (monthIndex == months.size) {
                            currentDate = currentDate.addYears(max(1,task.repetitionInterval))
                            if (currentDate.year() > endDate.year()) {
                                break
                            }
                            monthIndex = 0
                        }
                        val month = months[monthIndex]
                        val currentDateCalendar = currentDate.toCalendar()
                        currentDateCalendar.set(Calendar.MONTH, month - 1)
                        currentDate = currentDateCalendar.time
                        monthIndex += 1
                    }
                }
            }
            "PeriodDays" -> { // where days are within period
                // PeriodDays gives the start, then every repeatCount days strictly before endDate,
                // then endDate itself. With repeatCount 3 from day 0 to day 7 that is days 0, 3, 6
                // and 7.
                if (endDate.before(startDate))
                    return dates
                calendar.time = startDate
                dates.add(startDate)
                if (startDate != endDate) {
                    calendar.add(Calendar.DAY_OF_MONTH, task.repeatCount) // count days
                    while (calendar.time.before(endDate)) {
                        val date = calendar.time
                        dates.add(date)
                        calendar.add(Calendar.DAY_OF_MONTH, task.repeatCount) // count days
                    }
                    dates.add(endDate)
                }
            }
            else -> {
                return dates
            }
        }
    }
    return dates
}

/**
 * Groups the dates of a PerWeek task by week: the start's partial week first, then seven-day
 * weeks, the last one cut at endDate. A task starting in the current week instead gets one list of
 * PerDay dates from start to endDate. A task end date before today overrides endDate as in
 * scheduleDatesForRecurringActivity.
 */
fun scheduleDatesForPerWeekRecurringActivity(task: Task, endDate: Date): List<List<Date>> {
    val datesList = mutableListOf<List<Date>>()
    val calendar = Calendar.getInstance()
    if (task.scheduleDate != null) {
        val startDate = task.scheduleDate!!
        var endDate = endDate
        if (task.endDate != null)
            if (task.endDate?.before(Date().removeTime()) == true)
                endDate =  task.endDate!!
        // The PerDay rules apply here, so a non-empty repeatDays on the task limits this single
        // list to those weekdays.
        if (isDateSameWeekAsDate(startDate, Date())) {
            val tillToday = scheduleDatesForRecurringActivity(task = task, repeatType = "PerDay", endDate = endDate.removeTime()!!)
            datesList.add(tillToday.toMutableList())
            return datesList
        }
        // weekDay() numbers 1..7 place the start within its week, and the days after it up to 7
        // complete the first list. If one of them passes endDate, that partial list is returned
        // alone.
        val startWeekDay = startDate.weekDay()
        val dates = mutableListOf<Date>()
        for (i in 1..7) {
            if (startWeekDay == i)
                dates.add(startDate)
            else if (i > startWeekDay) {
                val date = startDate.addDays(i - startWeekDay)
                if (date.after(endDate)) {
                    datesList.add(dates)
                    return datesList
                } else
                    dates.add(date)
            }
        }
        datesList.add(dates)

        var interval = 0
        while (true) {
            val tmpDates = mutableListOf<Date>()
            var isFinished = false
            for (i in 1..7) {
                calendar.time = startDate
                // 7 - startWeekDay + i reaches day i of the week after the start's week, and
                // interval * 7 selects later weeks. When the first day of a new week already
                // passes endDate, an empty list is appended before returning.
                calendar.add(Calendar.DAY_OF_MONTH, (7 - startWeekDay + i + (interval * 7)))
                val date = calendar.time
                if (date.after(endDate)) {
                    isFinished = true
                    break
                }
                tmpDates.add(date)
            }
            datesList.add(tmpDates)
            if (isFinished)
                return datesList
            interval += 1
        }
    }
    return datesList
}

/**
 * Builds an unsaved occurrence for task on date, with the task's time text parsed as h:mm a, or
 * null when it is absent or does not parse.
 */
fun createOccurrenceForRecurringActivity(task: Task, date: Date): TaskOccurrence {
    val occurrence = TaskOccurrence(
        taskId = task.objectId,
        date = date,
        time = task.time?.toTime(),
        task = task
    )
    return occurrence
}

/**
 * Answers whether the task's rules put an occurrence on date by checking that one date, without
 * building the full list. Without an end date the task is treated as running through date itself.
 * PerWeek answers true for any date inside the range.
 */
fun scheduleDatesContainDate(date: Date, recurringActivity: Task): Boolean {
    if (recurringActivity.scheduleDate == null)
        return false

    var startDate = recurringActivity.scheduleDate!!
    val endDate = recurringActivity.endDate ?: date

    if (endDate.before(startDate))
        return false

    if (date.before(startDate) || date.after(endDate))
        return false

    if (recurringActivity.repeatType == "PerWeek")
        return true

    // check month
    if (recurringActivity.repeatType == "Monthly" && !recurringActivity.repeatDays.isNullOrEmpty()) {
        // Monthly steps from the start month by repeatCount months until it reaches date's month;
        // passing that month or year gives false. On the month itself, date's day of month must
        // appear in repeatDays. Example: a start in month 1 with repeatCount 2 reaches months 1,
        // 3, 5, so a date in month 4 gives false.
        val calendar = Calendar.getInstance()
        calendar.time = startDate
        var currentMonth = calendar.get(Calendar.MONTH) + 1
        var currentYear = calendar.get(Calendar.YEAR)
        calendar.time = date
        val monthOfDate = calendar.get(Calendar.MONTH) + 1
        val yearOfDate = calendar.get(Calendar.YEAR)
        while (currentYear <= yearOfDate) {
            if (currentYear == yearOfDate) {
                if (currentMonth > monthOfDate)
                    return false
                else if (currentMonth == monthOfDate) {
                    val dayOfDate = calendar.get(Calendar.DAY_OF_MONTH)
                    recurringActivity.repeatDays?.split(",")?.let { stringDays ->
                        for (day in stringDays) {
                            day.toIntOrNull()?.let { intDay ->
                                if (dayOfDate == intDay)
                                    return true
                            }
                        }
                    }
                    break
                }
            }
            currentMonth += recurringActivity.repeatCount // count per month
            if (currentMonth > 12) {
                currentMonth -= 12
                currentYear += 1
            }
        }
        return false
    }

    // check week
    if (recurringActivity.repeatType == "Weekly" || recurringActivity.repeatType == "PerDay"){
        // The date's Monday-based weekday number must appear in repeatDays, otherwise the answer
        // is false.
        if (!recurringActivity.repeatDays.isNullOrEmpty()) {
            val calendar = Calendar.getInstance()
            calendar.time = date
            val index_of_date = getDayOfWeek(date)
            var isFound = false
            recurringActivity.repeatDays?.split(",")?.forEach {
                it.toIntOrNull()?.let {
                    if (it == index_of_date)
                        isFound = true
                }
            }
            if (!isFound)
                return false

            // A repeatCount of 0 is written back to the task as 1, so this check changes the Task
            // it is given.
            if (recurringActivity.repeatCount == 0) {
                recurringActivity.repeatCount = 1
            }

            if (recurringActivity.repeatCount == 1)
                return true

            // The start steps by interval weeks until it lands in date's week. For Weekly with
            // repeatCount 2 and a date three weeks after the start, the start moves to +2 weeks,
            // not the same week, then to +4 weeks, after date, giving false. PerDay uses 1, so any
            // week qualifies.
            val interval = if (recurringActivity.repeatType == "PerDay") 1 else recurringActivity.repeatCount

            // check week
            while (true) {
                if (isDateSameWeekAsDate(startDate, date))
                    return true
                if (startDate.after(date))
                    return false
                // convert start date to next week
                calendar.time = startDate
                calendar.add(Calendar.DAY_OF_MONTH, interval * 7)
                startDate = calendar.time
            }
        } else if (recurringActivity.repeatType == "PerDay") {
            // no repeat days, the date is already within start and end date
            return true
        }
    }

    // Weekly_Specific and Yearly first check that date's month is one the schedule reaches, then
    // apply the same day rules as the list builder.
    if (recurringActivity.repeatType == "Weekly_Specific" || recurringActivity.repeatType == "Yearly") {
        if (recurringActivity.repeatDays.isNullOrEmpty() && recurringActivity.repeatType != "Yearly")
            return false

        val calendar = Calendar.getInstance()
        calendar.time = startDate
        var currentMonth = calendar.get(Calendar.MONTH) + 1
        var currentYear = calendar.get(Calendar.YEAR)
        calendar.time = date
        val monthOfDate = calendar.get(Calendar.MONTH) + 1
        val yearOfDate = calendar.get(Calendar.YEAR)

        // Weekly_Specific reaches months in steps of repetitionInterval (at least 1) from the
        // start month; overshooting date's month or year gives false.
        if (recurringActivity.repeatType == "Weekly_Specific") {
            while (true) {
                if (currentYear > yearOfDate)
                    return false
                else if (currentYear == yearOfDate) {
                    if (currentMonth > monthOfDate)
                        return false
                    else if (currentMonth == monthOfDate)
                        break
                }
                currentMonth += max(1, recurringActivity.repetitionInterval) // count per month
                if (currentMonth > 12) {
                    currentMonth -= 12
                    currentYear += 1
                }
            }
        } else {
            // Yearly advances from the start year by repetitionInterval (at least 1). Date's year
            // must be hit exactly, and date's month must be in the months list.
            if (recurringActivity.months.isNullOrEmpty())
                return false

            val months = mutableListOf<Int>()
            recurringActivity.months?.split(",")?.let { stringMonths ->
                for (month in stringMonths) {
                    month.toIntOrNull()?.let { intMonth ->
                        months.add(intMonth)
                    }
                }
            }

            while (true) {
                if (currentYear > yearOfDate)
                    return false
                else if (currentYear == yearOfDate) {
                    var isMonthExist = false
                    months.forEach {
                        if (it == monthOfDate)
                            isMonthExist = true
                    }
                    if (isMonthExist)
                        break
                    else
                        return false
                }
                currentYear += max(1, recurringActivity.repetitionInterval)
            }
        }

        var isDateExist = false
        // The keyword day: date's day of month must equal repeatCount, or be the month's last day
        // when repeatCount is 6.
        if (recurringActivity.repeatDays == "day") {
            var day = date.currentDay()
            isDateExist = if (recurringActivity.repeatCount == 6) {
                day == date.numberOfDaysOfMonth()
            } else {
                day == recurringActivity.repeatCount
            }
            return isDateExist
        } else if (recurringActivity.repeatDays == "weekday") {
            if (date.isWeekendDay())
                return false
            // With 6, nthWeekDay() of the date a week later must be 1. The date must then be the
            // month's last day, or fall fewer than three days before it with the next day a
            // weekend day.
            if (recurringActivity.repeatCount == 6) {
                if (date.addDays(7).nthWeekDay() == 1) { // check last weekday
                    val numberOfDaysOfMonth = date.numberOfDaysOfMonth()
                    val currentDay = date.currentDay()
                    if (numberOfDaysOfMonth == currentDay) { // monday to friday
                        return true
                    } else {
                        if ((numberOfDaysOfMonth - currentDay) < 3) {
                            if (date.addDays(1).isWeekendDay()) // if date in weekend
                                return true
                        }
                    }
                }
            } else {
                // Otherwise the date must lie within the first seven days and equal the
                // repeatCount-th weekday found by the same walk as the list builder.
                val day = date.currentDay()
                if (day > 7)
                    return false
                var weekdayDate = date.firstDayOfMonth()
                when {
                    weekdayDate.weekDay() == 1 -> {
                        weekdayDate = weekdayDate.addDays(1)
                    }
                    weekdayDate.weekDay() == 7 -> {
                        weekdayDate = weekdayDate.addDays(2)
                    }
                }
                if (recurringActivity.repeatCount > 1) {
                    for (i in 0 until (recurringActivity.repeatCount - 1))
                        do {
                            weekdayDate = weekdayDate.addDays(1)
                        } while (weekdayDate.isWeekendDay())
                }
                return (date.removeTime() == weekdayDate.removeTime())
            }
        } else if (recurringActivity.repeatDays == "weekend_day") {
            if (!date.isWeekendDay())
                return false
            // weekend_day with 6: a date with weekDay() 1 qualifies when nthWeekDay() a week later
            // is 1 and currentDay() + 6 exceeds the month's length; any other weekend date
            // qualifies only as the month's last day.
            if (recurringActivity.repeatCount == 6) {
                val numberOfDaysOfMonth = date.numberOfDaysOfMonth()
                val dateWeekDay = date.weekDay()

                return if (dateWeekDay == 1) { // sunday
                    (date.addDays(7).nthWeekDay() == 1 && (date.currentDay() + 6) > numberOfDaysOfMonth)
                } else { // saturday
                    (date.currentDay() == numberOfDaysOfMonth)
                }
            } else {
                // Otherwise the date's position among the month's weekend days is rebuilt from
                // nthWeekDay() and must equal repeatCount. When the month's first day has
                // weekDay() 1, weekCount 2 gives position 3 for weekDay() 1 and 4 for the other
                // weekend day.
                val weekCount = date.nthWeekDay()
                val isFirstDayOfMonthSunday = date.firstDayOfMonth().weekDay() == 1
                val dayCount = if (isFirstDayOfMonthSunday) {
                    if (date.weekDay() == 1) {
                        weekCount + (weekCount - 1) // count of sundays
                    } else {
                        weekCount * 2 // count of saturdays
                    }
                } else {
                    if (date.weekDay() == 1) {
                        weekCount * 2 // count of sundays
                    } else {
                        weekCount  + (weekCount - 1)  // count of saturdays
                    }
                }
                return dayCount == recurringActivity.repeatCount
            }

        } else if (!recurringActivity.repeatDays.isNullOrEmpty()){
            // Numbered repeatDays: date's Monday-based weekday must be listed. Its nthWeekDay()
            // must then equal repeatCount; for 6, nthWeekDay() of the date a week later must be 1
            // instead.
            val index_of_date = getDayOfWeek(date)
            var isFound = false
            recurringActivity.repeatDays?.split(",")?.forEach {
                it.toIntOrNull()?.let {
                    if (it == index_of_date)
                        isFound = true
                }
            }
            if (!isFound)
                return false

            return if (recurringActivity.repeatCount == 6) {
                (date.addDays(7).nthWeekDay() == 1)
            } else {
                (date.nthWeekDay() == recurringActivity.repeatCount)
            }

        } else if (recurringActivity.repeatType == "Yearly"){
            // Yearly without day rules matches when date has the start's day of month.
            return (startDate.currentDay() == date.currentDay())
        }
        return false
    }

    // PeriodDays: the whole days between start and date must be a multiple of repeatCount. The
    // count is truncated toward zero and is negative here, since date is not before the start.
    // With repeatCount 3, dates 0, 3 and 6 days after the start match.
    if (recurringActivity.repeatType == "PeriodDays") { // check where days are within period
        val isOnPeriod = (TimeUnit.DAYS.convert((startDate.time - date.time), TimeUnit.MILLISECONDS) % recurringActivity.repeatCount == 0L)
        return isOnPeriod
    }
    return false
}

/**
 * Builds, per scheduled task id, the full occurrence list: every stored occurrence plus in-memory
 * occurrences for scheduled dates that have none. On-hold tasks keep an entry holding their stored
 * occurrences only. All TaskOccurrence rows are loaded once and matched by taskId, and the created
 * occurrences are not saved here.
 */
suspend fun occurrencesOfRecurringActivities(recurringActivities: List<Task>): Map<Long, MutableList<TaskOccurrence>> {
    val occurrenceMap = mutableMapOf<Long, MutableList<TaskOccurrence>>()
    val activities = mutableListOf<Task>()
    recurringActivities.forEach {
        if (it.isScheduled)
            activities.add(it)
    }
    if (activities.isEmpty())
        return occurrenceMap

    // Loads every stored occurrence, not only those of these tasks; the scan below keeps the
    // matches.
    val occurrences = TaskOccurrence.get().await()

    activities.forEach {
        occurrenceMap[it.objectId] = mutableListOf()
    }

    for (occurrence in occurrences) {
        val relatedActivity = activities.find { it.objectId == occurrence.taskId }
        // check if occurrence is related to the activity
        if (relatedActivity != null) {
            occurrence.task = relatedActivity
            occurrenceMap[relatedActivity.objectId]?.add(occurrence)
        }
    }

    val today = Date().removeTime()!!

    activities.forEach { activity ->
        if (!activity.isOnHold) {
            val scheduleDates = mutableListOf<Date>()
            val activityOccurrences = occurrenceMap[activity.objectId]!!
            // occurrenceDates comes from stored occurrences only, Rescheduled ones included, so a
            // date with a rescheduled entry is not treated as free. Occurrences created below are
            // not added to it.
            val occurrenceDates = activityOccurrences.mapNotNull { it.date }

            // check if activity is per week
            if (activity.repeatType == "PerWeek") {
                // PerWeek works through the end of the current week, today plus 7 - weekDay()
                // days, or the task's end date when that is earlier.
                var endDate = today.addDays(7 - today.weekDay())
                if (activity.endDate != null && activity.endDate?.before(endDate) == true) {
                    endDate = activity.endDate!!
                }
                val datesForEachWeek = scheduleDatesForPerWeekRecurringActivity(activity, endDate)
                datesForEachWeek.forEach { dates ->
                    val activeOccurrences = mutableListOf<TaskOccurrence>()
                    activityOccurrences.forEach {
                        // Rescheduled occurrences do not count toward a week's quota.
                        if (it.status != "Rescheduled" && dates.contains(it.date)) {
                            activeOccurrences.add(it)
                        }
                    }

                    if (activeOccurrences.size < activity.repeatCount) { // if number of occurrences for a week are less than repeat count
                        if (dates.contains(today)) { // if the related week is today check if there is available date before today add occurrence for it.
                            // In the current week, free days after today are left open; only when
                            // they cannot cover the shortfall are free days up to today filled,
                            // latest first. Example: quota 4, one active, shortfall 3 and one free
                            // day after today start the counter at 1. Today and yesterday, if
                            // free, are then filled and the counter reaches 3.
                            val diff = (activity.repeatCount - activeOccurrences.size)
                            if (diff > 0) {
                                var counter = 0
                                dates.forEach {
                                    if (it.after(today)) {
                                        if (!occurrenceDates.contains(it)) { // count available dates after today
                                            counter += 1
                                        }
                                    }
                                }
                                if (counter < diff) {
                                    for (date in dates.reversed()) {
                                        if (date.after(today))
                                            continue
                                        if (!occurrenceDates.contains(date)) {
                                            try {
                                                val occurrence = createOccurrenceForRecurringActivity(activity, date)
                                                activityOccurrences.add(occurrence)
                                            } catch (exception: Exception) {
                                                exception.printStackTrace()
                                            }
                                            counter += 1
                                        }
                                        if (counter == diff)
                                            break
                                    }
                                }
                            }
                        } else {
                            // Other weeks fill their last free days until the count reaches
                            // min(repeatCount, days in week). Here the existing count comes from
                            // occurrenceDates, so Rescheduled entries count, unlike in the quota
                            // check above.
                            val availableDates = mutableListOf<Date>()
                            dates.forEach {
                                if (!occurrenceDates.contains(it))
                                    availableDates.add(it)
                            }
                            val numberOfDaysWeHaveToAddOccurrences = minOf(activity.repeatCount, dates.size) - (dates.size - availableDates.size)
                            if ((dates.size - availableDates.size) < minOf(activity.repeatCount, dates.size)) {
                                try {
                                    for (i in (availableDates.size - numberOfDaysWeHaveToAddOccurrences)..(availableDates.size - 1)) {
                                        val dateToAddOccurrence = availableDates[i]
                                        val occurrence = createOccurrenceForRecurringActivity(activity, dateToAddOccurrence)
                                        activityOccurrences.add(occurrence)
                                    }
                                } catch (exception: Exception) {
                                    exception.printStackTrace()
                                }
                            }
                        }
                    } else if (activeOccurrences.size > activity.repeatCount) {
                        // A week over quota drops incomplete occurrences in list order until the
                        // count matches. Completed ones are always kept, so a week can stay over
                        // quota. Removal affects only the returned lists.
                        var index = 0
                        while (index < activeOccurrences.size) {
                            val occurrence = activeOccurrences[index]
                            if (occurrence.isCompleted)
                                index += 1
                            else {
                                activeOccurrences.remove(occurrence)
                                activityOccurrences.remove(occurrence)
                                if (activeOccurrences.size == activity.repeatCount)
                                    break
                            }
                        }
                    }
                }
            } else { // daily or weekly
                // Other types generate dates up to the task's end date or, without one, today. A
                // task end date later than today passes through unchanged, so future dates are
                // generated as well.
                val endDate = if (activity.endDate != null) activity.endDate!! else Date().removeTime()!!
                scheduleDates.addAll(scheduleDatesForRecurringActivity(activity, activity.repeatType!!, endDate))
                scheduleDates.forEach { scheduleDate ->
                    val occurrencesOnDate = activityOccurrences.filter { it.date == scheduleDate }
                    // Matching uses exact Date equality, so a stored occurrence blocks a duplicate
                    // only when it sits at the same time of day as the generated date.
                    if (occurrencesOnDate.isEmpty())
                        activityOccurrences.add(createOccurrenceForRecurringActivity(activity, scheduleDate))
                }
            }
        }
    }

    return occurrenceMap
}

/**
 * Same grouping as occurrencesOfRecurringActivities without generating anything; on-hold tasks get
 * no entry at all.
 */
suspend fun existingOccurrencesOfRecurringActivities(recurringActivities: List<Task>): Map<Long, MutableList<TaskOccurrence>> {
    val occurrenceMap = mutableMapOf<Long, MutableList<TaskOccurrence>>()
    val activities = mutableListOf<Task>()
    recurringActivities.forEach {
        if (it.isScheduled && !it.isOnHold)
            activities.add(it)
    }
    if (activities.isEmpty())
        return occurrenceMap

    val occurrences = TaskOccurrence.get().await()

    activities.forEach {
        occurrenceMap[it.objectId] = mutableListOf<TaskOccurrence>()
    }

    for (occurrence in occurrences) {
        val relatedActivity = activities.find { it.objectId == occurrence.taskId }
        // check if occurrence is related to the activity
        if (relatedActivity != null) {
            occurrence.task = relatedActivity
            occurrenceMap[relatedActivity.objectId]?.add(occurrence)
        }
    }
    return occurrenceMap
}

//Calculate Dashboard Stats

fun calculateMissedAndCompletedOccurrencesCountWithOccurrences(occurrences: List<TaskOccurrence>): MissedVSCompletedObject? {
    // Counts occurrences over the last 7, 30 and 365 days, measured from today's midnight, split
    // into completed and missed. Skipped and Rescheduled occurrences are left out, and any other
    // incomplete status counts as missed. The windows nest, so a miss 10 days ago adds to the
    // monthly and yearly counts but not the weekly one. Future dates give a negative difference
    // and are ignored.
    val missedVSCompletedObject = MissedVSCompletedObject()
    val today = (Date()).removeTime()!!
    for (occurrence in occurrences) {
        if (occurrence.date != null && occurrence.status != "Skipped" && occurrence.status != "Rescheduled") {
            val dayDifferences = TimeUnit.DAYS.convert((today.time - occurrence.date!!.time), TimeUnit.MILLISECONDS);
            if (0 <= dayDifferences && dayDifferences < 365) {
                if (occurrence.isCompleted)
                    missedVSCompletedObject.completedTasksCount_Yearly += 1
                else
                    missedVSCompletedObject.missedTasksCount_Yearly += 1
                if (0 <= dayDifferences && dayDifferences < 30) {
                    if (occurrence.isCompleted)
                        missedVSCompletedObject.completedTasksCount_Monthly += 1
                    else
                        missedVSCompletedObject.missedTasksCount_Monthly += 1
                    if (0 <= dayDifferences && dayDifferences < 7) {
                        if (occurrence.isCompleted)
                            missedVSCompletedObject.completedTasksCount_Weekly += 1
                        else
                            missedVSCompletedObject.missedTasksCount_Weekly += 1
                    }
                }
            }
        }
    }

    // null means nothing was counted; because the windows nest, the yearly pair alone already
    // decides it.
    return if ((missedVSCompletedObject.missedTasksCount_Weekly == 0 && missedVSCompletedObject.completedTasksCount_Weekly == 0) &&
                (missedVSCompletedObject.missedTasksCount_Monthly == 0 && missedVSCompletedObject.completedTasksCount_Monthly == 0) &&
                (missedVSCompletedObject.missedTasksCount_Yearly == 0 && missedVSCompletedObject.completedTasksCount_Yearly == 0))
        null
    else missedVSCompletedObject
}

/**
 * Returns status codes per day, newest first: 7 entries, then 30 in monthlyStats. The codes are 1
 * completed, 0 skipped, -1 missed, -2 any other status and -3 no occurrence. Only the first
 * occurrence found for a day is used.
 */
fun calculateWeeklyAndMonthlyStatsWithOccurrences(occurrences: List<TaskOccurrence>): Pair<List<Int>, List<Int>> {
    val weeklyStats = mutableListOf<Int>()
    val monthlyStats = mutableListOf<Int>()

    val occurrencesForLast7Days = mutableListOf<TaskOccurrence>()
    val occurrencesForLast30Days = mutableListOf<TaskOccurrence>()

    // currentDate keeps the current time of day for the window test. Each day's lookup compares
    // occurrence.date with that day's midnight, so only occurrences stored at midnight are found.
    val currentDate = Calendar.getInstance()
    for (occurrence in occurrences) {
        if (occurrence.date != null && occurrence.status != "Rescheduled") {
            // TimeUnit.convert truncates, so an occurrence at today's midnight has difference 0,
            // and one 29.9 days old still falls in the 30-day window.
            val dayDifferences = TimeUnit.DAYS.convert((currentDate.timeInMillis - occurrence.date!!.time), TimeUnit.MILLISECONDS);
            if (0 <= dayDifferences && dayDifferences < 30) {
                occurrencesForLast30Days.add(occurrence)
                if (0 <= dayDifferences && dayDifferences < 7) {
                    occurrencesForLast7Days.add(occurrence)
                }
            }
        }
    }
    //weekly stats
    for (i in 0..6) {
        var gatYet = 0

        for (occurrence in occurrencesForLast7Days) {
            if (occurrence.date == currentDate.time.removeTime()) {
                if (occurrence.isCompleted)
                    weeklyStats.add(1)
                else if (occurrence.status == "Skipped")
                    weeklyStats.add(0)
                else if (occurrence.status == "Missed")
                    weeklyStats.add(-1)
                else
                    weeklyStats.add(-2)
                gatYet = 1
                break
            }
        }
        if (gatYet == 0) {
            weeklyStats.add(-3)
        }

        currentDate.add(Calendar.DATE, -1)
    }
    //monthly stats
    currentDate.time = Date()
    // The weekly loop moved currentDate back seven days; it is reset to now before this 30-day
    // walk.
    for (i in 0..29) {
        var gatYet = 0

        for (occurrence in occurrencesForLast30Days) {
            if (occurrence.date == currentDate.time.removeTime()) {
                if (occurrence.isCompleted)
                    monthlyStats.add(1)
                else if (occurrence.status == "Skipped")
                    monthlyStats.add(0)
                else if (occurrence.status == "Missed")
                    monthlyStats.add(-1)
                else
                    monthlyStats.add(-2)
                gatYet = 1
                break
            }
        }
        if (gatYet == 0) {
            monthlyStats.add(-3)
        }
        currentDate.add(Calendar.DATE, -1)
    }
    return Pair(weeklyStats, monthlyStats)
}

/**
 * Fills the buckets from YearlyStatsObject.yearlyStatsObjectsWithNumberOfMonths(12), comparing
 * each bucket's month with the zero-based Calendar.MONTH. Occurrences done several times a day add
 * completionCount out of perDayFrequency. Others add one, counted as complete only when the status
 * is Completed. Dates outside every bucket are ignored, and the list is reversed before returning.
 */
fun calculateYearlyStatsWithOccurrences(occurrences: List<TaskOccurrence>): List<YearlyStatsObject> {
    val yearlyStatsObjects = YearlyStatsObject.yearlyStatsObjectsWithNumberOfMonths(numberOfMonths = 12)

    val calendar = Calendar.getInstance()
    for (occurrence in occurrences) {
        if (occurrence.date != null && occurrence.status != "Rescheduled") {
            calendar.time = occurrence.date!!
            val month = calendar.get(Calendar.MONTH)
            val year = calendar.get(Calendar.YEAR)
            for (yearlyStatsObject in yearlyStatsObjects) {
                if (month == yearlyStatsObject.month && year == yearlyStatsObject.year) {
                    if (occurrence.repeatsMoreThanOncePerDay) {
                        yearlyStatsObject.completedObjectsCount += occurrence.completionCount
                        yearlyStatsObject.allObjectsCount += occurrence.perDayFrequency
                    } else {
                        yearlyStatsObject.allObjectsCount += 1
                        if (occurrence.status == "Completed")
                            yearlyStatsObject.completedObjectsCount += 1
                    }
                    break
                }
            }
        }
    }
    return yearlyStatsObjects.reversed()
}

/**
 * Uses the same nested 7, 30 and 365-day windows as
 * calculateMissedAndCompletedOccurrencesCountWithOccurrences, measured from the current time
 * rather than midnight. The result holds weekly, monthly and yearly totals with their completed
 * counts. An empty input returns the three objects as constructed.
 */
fun calculateCompletedAndUncompletedOccurrencesCountWithOccurrences(occurrences: List<TaskOccurrence>): Triple<CompletedVSAllObject, CompletedVSAllObject, CompletedVSAllObject> {
    val weekly = CompletedVSAllObject()
    val monthly = CompletedVSAllObject()
    val yearly = CompletedVSAllObject()

    val currentDate = Date()

    for (occurrence in occurrences) {
        if (occurrence.date != null && occurrence.status != "Skipped" && occurrence.status != "Rescheduled") {
            val dayDifferences = TimeUnit.DAYS.convert((currentDate.time - occurrence.date!!.time), TimeUnit.MILLISECONDS);
            if (0 <= dayDifferences && dayDifferences < 365) {
                yearly.allTasksCount += 1
                if (occurrence.isCompleted)
                    yearly.completedTasksCount += 1
                if (0 <= dayDifferences && dayDifferences < 30) {
                    monthly.allTasksCount += 1
                    if (occurrence.isCompleted)
                        monthly.completedTasksCount += 1
                    if (0 <= dayDifferences && dayDifferences < 7) {
                        weekly.allTasksCount += 1
                        if (occurrence.isCompleted)
                            weekly.completedTasksCount += 1
                    }
                }
            }
        }
    }
    return Triple(weekly, monthly, yearly)
}

//Activities Performance

fun calculateYearlyStatsWithActivities(tasks: List<Task>): List<YearlyStatsObject> {
    // Counts tasks per month by task.date, skipping Rescheduled, with Completed status counted as
    // done. return@forEach ends only the current lambda call, so the remaining buckets are still
    // checked. Unlike the occurrence version, the list comes back in the factory's order, not
    // reversed.
    val yearlyStatsObjects = YearlyStatsObject.yearlyStatsObjectsWithNumberOfMonths(numberOfMonths = 12)

    val calendar = Calendar.getInstance()
    for (task in tasks) {
        if (task.date != null && task.status != "Rescheduled") {
            calendar.time = task.date!!
            val month = calendar.get(Calendar.MONTH)
            val year = calendar.get(Calendar.YEAR)
            yearlyStatsObjects.forEach {
                if (month == it.month && year == it.year) {
                    it.allObjectsCount += 1
                    if (task.status == "Completed")
                        it.completedObjectsCount += 1
                    return@forEach
                }
            }
        }
    }
    return yearlyStatsObjects
}

//Calculate Goal Progress

suspend fun Goal.calculateCompleteness(milestoneList: List<Goal>, taskList: List<Task>, goalProgressList: List<GoalProgress>) {
    // Recomputes this goal's currentResult, counts and progress in place from the given
    // milestones, tasks and progress entries; nothing here filters those lists by goal. Recurring
    // tasks contribute expected dates inside the goal's window as the total, and completed stored
    // occurrences within it as done.
    val goal = this

    // Only goals with parentObjectId 0 get currentResult and milestone counts here.
    val isParent = goal.parentObjectId == 0L // check if goal has no parent goal
    if (isParent) {
        goal.currentResult = 0.0
        if (goalProgressList.isNotEmpty()) {
            // A discrete target adds every entry to startingPoint, subtracting instead when the
            // target lies below the start: start 100, target 80 and entries 5 and 3 give 92. Other
            // targets sum the entries on the latest date, read as month/day/year; dates that do
            // not parse are ignored when finding it.
            if (goal.targetType == "discrete") {
                var sum = goal.startingPoint
                for (goalProgress in goalProgressList) {
                    if (goal.startingPoint > goal.quantitativeTarget)
                        sum -= goalProgress.progress
                    else
                        sum += goalProgress.progress
                }
                goal.currentResult = sum
            } else {
                var maxDate: Long = 0
                goalProgressList.forEach { goalProgress ->
                    goalProgress.date?.toDate()?.time?.let {
                        if (it > maxDate)
                            maxDate = it
                    }
                }
                goalProgressList.forEach { goalProgress ->
                    if (goalProgress.date?.toDate() == Date(maxDate))
                        goal.currentResult += goalProgress.progress
                }
            }
        } else if (goal.targetType != "discrete" && goal.startingPoint > 0)
            // With no entries a non-discrete goal shows its startingPoint, while a discrete one
            // stays at 0.
            goal.currentResult = goal.startingPoint
    }

    // All counters are reset before counting, so repeated calls do not accumulate.
    goal.progress = 0.0
    goal.milestonesCount = 0
    goal.completedMilestonesCount = 0
    goal.activitiesCount = 0
    goal.completedActivitiesCount = 0
    val recurringActivityList = mutableListOf<Task>()
    // Calculate Milestones Count
    if (isParent) {
        // Milestones that have a startingDate are not counted.
        milestoneList.forEach {
            if (it.startingDate != null)
                return@forEach
            if (it.status == "Completed")
                goal.completedMilestonesCount += 1
            goal.milestonesCount += 1
        }
    }

    for (task in taskList) {
        // A recurring task is counted only with a scheduleDate and some end, from the goal's
        // achieveDate or the task's own endDate. A one-off task counts once, as done when its
        // status is Completed.
        if (task.isRecurring) { // task is recurring and have schedule date and goal have achieve date or task have end date
            if (task.scheduleDate != null && (goal.achieveDate != null || task.endDate != null))
                recurringActivityList.add(task)
        } else { // casual activity
            if (task.status == "Completed")
                goal.completedActivitiesCount += 1
            goal.activitiesCount += 1
        }
    }

    // Calculate Recurring Activities Count
    val mapOfExistingOccurrences = existingOccurrencesOfRecurringActivities(recurringActivityList)
    // Occurrences come from existingOccurrencesOfRecurringActivities, which omits unscheduled and
    // on-hold tasks, so such a task adds expected dates but no completed ones.
    for (recurringActivity in recurringActivityList) {
        var occurrences: List<TaskOccurrence> = mapOfExistingOccurrences[recurringActivity.objectId] ?: listOf()

        // The window runs from the later of scheduleDate and the goal's startingDate to the
        // earlier of achieveDate and the task's endDate. A task whose window is empty or reversed
        // adds nothing.
        var startDate = recurringActivity.scheduleDate!!
        if (goal.startingDate != null)
            if (goal.startingDate!!.after(startDate))
                startDate = goal.startingDate!!
        var endDate = goal.achieveDate
        if (endDate == null)
            endDate = recurringActivity.endDate
        else if (recurringActivity.endDate != null)
            if (recurringActivity.endDate!!.before(endDate))
                endDate = recurringActivity.endDate
        if (startDate.before(endDate)) {
            for (occurrence in occurrences) {
                if (!occurrence.isCompleted || occurrence.status == "Rescheduled")
                    continue
                occurrence.date?.let {
                    if (!it.after(endDate) && !it.before(startDate))
                        goal.completedActivitiesCount += 1
                }
            }
            // numberOfDays counts both ends, so a window from day 0 to day 16 gives 17.
            val numberOfDays = TimeUnit.DAYS.convert((endDate!!.time - startDate.time), TimeUnit.MILLISECONDS) + 1
            if (recurringActivity.repeatType == "Weekly" || recurringActivity.repeatType == "Monthly" || recurringActivity.repeatType == "PerDay" || recurringActivity.repeatType == "Yearly" || recurringActivity.repeatType == "Weekly_Specific") {
                // Rule-based types count the generated schedule dates inside the window; PerDay
                // without repeatDays counts every day.
                if (!recurringActivity.repeatDays.isNullOrEmpty() || recurringActivity.repeatType == "Yearly") {
                    val days = scheduleDatesForRecurringActivity(recurringActivity, recurringActivity.repeatType!!, endDate)
                    for (date in days) {
                        if (!date.after(endDate) && !date.before(startDate))
                            goal.activitiesCount += 1
                    }
                } else if (recurringActivity.repeatType == "PerDay") {
                    goal.activitiesCount += numberOfDays
                }
            } else if (recurringActivity.repeatType == "PerWeek") {
                // PerWeek counts full weeks times the quota, plus the quota capped by the leftover
                // days. 17 days with repeatCount 3 give 2 * 3 + min(3, 3) = 9, and 10 days with
                // repeatCount 4 give 4 + min(4, 3) = 7.
                val numberOfWeeks = numberOfDays / 7
                val numberOfRemainedDays = numberOfDays % 7
                goal.activitiesCount += (numberOfWeeks * recurringActivity.repeatCount) + recurringActivity.repeatCount.toLong().coerceAtMost(numberOfRemainedDays)
            } else if (recurringActivity.repeatType == "PeriodDays") {
                // PeriodDays counts one per repeatCount days, rounded down: 17 days every 3 days
                // give 5.
                goal.activitiesCount += numberOfDays / recurringActivity.repeatCount
            }
        }
    }

    // Completed activities are capped at the expected count, so the activity percentage stays at
    // or below 100.
    goal.completedActivitiesCount = goal.activitiesCount.coerceAtMost(goal.completedActivitiesCount)
    if (goal.status == "Completed") {
        goal.progress = 100.0
    } else {
        // Automatic progress averages the milestone and activity percentages over whichever of
        // them exist. 2 of 4 milestones and 3 of 6 activities give 50 / 2 + 50 / 2 = 50; 1 of 2
        // milestones with no activities gives 50. When getProgressValue() is anything but false,
        // progress stays at 0 here.
        if (goal.getProgressValue() == false) { //automatic
            val denominator = (if (goal.milestonesCount > 0)
                1.0
            else
                0.0) + (if (goal.activitiesCount > 0)
                1.0
            else
                0.0)
            if (goal.milestonesCount > 0)
                goal.progress = goal.progress + (goal.completedMilestonesCount * 100 / goal.milestonesCount.toDouble()) / denominator
            if (goal.activitiesCount > 0)
                goal.progress = goal.progress + (goal.completedActivitiesCount * 100 / goal.activitiesCount.toDouble()) / denominator
        }
    }
}

suspend fun Goal.calculateCompletenessMilestone(milestoneList: List<Goal>, taskList: List<Task>, goalProgressList: List<GoalProgress>) {
    // milestoneList is counted as this goal's sub-milestones. A goal without a parent keeps its
    // currentResult and gets no milestone count, only the activity counts and progress.
    val goal = this

    // Here hasParent is true for goals that do have a parent. Otherwise this mirrors
    // calculateCompleteness, using progressValueMilestone.
    val hasParent = goal.parentObjectId != 0L // check if goal has a parent goal (means it's a milestone)
    if (hasParent) {
        goal.currentResult = 0.0
        if (goalProgressList.isNotEmpty()) {
            if (goal.targetType == "discrete") {
                var sum = goal.startingPoint
                for (goalProgress in goalProgressList) {
                    if (goal.startingPoint > goal.quantitativeTarget)
                        sum -= goalProgress.progress
                    else
                        sum += goalProgress.progress
                }
                goal.currentResult = sum
            } else {
                var maxDate: Long = 0
                goalProgressList.forEach { goalProgress ->
                    goalProgress.date?.toDate()?.time?.let {
                        if (it > maxDate)
                            maxDate = it
                    }
                }
                goalProgressList.forEach { goalProgress ->
                    if (goalProgress.date?.toDate() == Date(maxDate))
                        goal.currentResult += goalProgress.progress
                }
            }
        } else if (goal.targetType != "discrete" && goal.startingPoint > 0)
            goal.currentResult = goal.startingPoint
    }

    goal.progress = 0.0
    goal.milestonesCount = 0
    goal.completedMilestonesCount = 0
    goal.activitiesCount = 0
    goal.completedActivitiesCount = 0
    val recurringActivityList = mutableListOf<Task>()

    // Calculate Sub Milestones Count
    if (hasParent) {
        milestoneList.forEach {
            if (it.startingDate != null)
                return@forEach
            if (it.status == "Completed")
                goal.completedMilestonesCount += 1
            goal.milestonesCount += 1
        }
    }

    for (task in taskList) {
        if (task.isRecurring) { // task is recurring and have schedule date and goal have achieve date or task have end date
            if (task.scheduleDate != null && (goal.achieveDate != null || task.endDate != null))
                recurringActivityList.add(task)
        } else { // casual activity
            if (task.status == "Completed")
                goal.completedActivitiesCount += 1
            goal.activitiesCount += 1
        }
    }

    // Calculate Recurring Activities Count
    val mapOfExistingOccurrences = existingOccurrencesOfRecurringActivities(recurringActivityList)
    // As in calculateCompleteness, on-hold and unscheduled tasks add expected dates but no
    // completed occurrences, since the occurrence map omits them.
    for (recurringActivity in recurringActivityList) {
        var occurrences: List<TaskOccurrence> = mapOfExistingOccurrences[recurringActivity.objectId] ?: listOf()

        var startDate = recurringActivity.scheduleDate!!
        if (goal.startingDate != null)
            if (goal.startingDate!!.after(startDate))
                startDate = goal.startingDate!!
        var endDate = goal.achieveDate
        if (endDate == null)
            endDate = recurringActivity.endDate
        else if (recurringActivity.endDate != null)
            if (recurringActivity.endDate!!.before(endDate))
                endDate = recurringActivity.endDate
        if (startDate.before(endDate)) {
            for (occurrence in occurrences) {
                if (!occurrence.isCompleted || occurrence.status == "Rescheduled")
                    continue
                occurrence.date?.let {
                    if (!it.after(endDate) && !it.before(startDate))
                        goal.completedActivitiesCount += 1
                }
            }
            // Inclusive day count; the per-type totals below follow the same formulas as
            // calculateCompleteness.
            val numberOfDays = TimeUnit.DAYS.convert((endDate!!.time - startDate.time), TimeUnit.MILLISECONDS) + 1
            if (recurringActivity.repeatType == "Weekly" || recurringActivity.repeatType == "Monthly" || recurringActivity.repeatType == "PerDay" || recurringActivity.repeatType == "Yearly" || recurringActivity.repeatType == "Weekly_Specific") {
                if (!recurringActivity.repeatDays.isNullOrEmpty() || recurringActivity.repeatType == "Yearly") {
                    val days = scheduleDatesForRecurringActivity(recurringActivity, recurringActivity.repeatType!!, endDate)
                    for (date in days) {
                        if (!date.after(endDate) && !date.before(startDate))
                            goal.activitiesCount += 1
                    }
                } else if (recurringActivity.repeatType == "PerDay") {
                    goal.activitiesCount += numberOfDays
                }
            } else if (recurringActivity.repeatType == "PerWeek") {
                val numberOfWeeks = numberOfDays / 7
                val numberOfRemainedDays = numberOfDays % 7
                goal.activitiesCount += (numberOfWeeks * recurringActivity.repeatCount) + recurringActivity.repeatCount.toLong().coerceAtMost(numberOfRemainedDays)
            } else if (recurringActivity.repeatType == "PeriodDays") {
                goal.activitiesCount += numberOfDays / recurringActivity.repeatCount
            }
        }
    }

    goal.completedActivitiesCount = goal.activitiesCount.coerceAtMost(goal.completedActivitiesCount)
    if (goal.status == "Completed") {
        goal.progress = 100.0
    } else {
        if (goal.getProgressValueMilestone() == false) { //automatic
            val denominator = (if (goal.milestonesCount > 0)
                1.0
            else
                0.0) + (if (goal.activitiesCount > 0)
                1.0
            else
                0.0)
            if (goal.milestonesCount > 0)
                goal.progress = goal.progress + (goal.completedMilestonesCount * 100 / goal.milestonesCount.toDouble()) / denominator
            if (goal.activitiesCount > 0)
                goal.progress = goal.progress + (goal.completedActivitiesCount * 100 / goal.activitiesCount.toDouble()) / denominator
        }
    }
}

// Convert selected days to number, e.g. Monday is 1
fun getDayOfWeek(date: Date): Int {
    // Sunday maps to 7 and Saturday to 6, so weeks run Monday through Sunday on this scale, the
    // numbering repeatDays uses in the scheduling code. The else branch keeps 0, which DAY_OF_WEEK
    // never yields.
    var weekDay = 0
    val calendar = Calendar.getInstance()
    calendar.time = date
    val calendarDayOfWeek = calendar[Calendar.DAY_OF_WEEK]
    weekDay = when (calendarDayOfWeek) {
        Calendar.SATURDAY -> 6
        Calendar.SUNDAY -> 7
        Calendar.MONDAY -> 1
        Calendar.TUESDAY -> 2
        Calendar.WEDNESDAY -> 3
        Calendar.THURSDAY -> 4
        Calendar.FRIDAY -> 5
        else -> weekDay
    }
    return weekDay
}

/**
 * Selects rows of the table named by from that match where and belong to the current account, plus
 * rows flagged isDefault. from and where become part of the SQL text, and the account id is
 * written in as a number. Only params are bound, to the '?' placeholders in where.
 * Account.currentAccount()!! throws when it returns null.
 */
fun buildQuery(from: String, where: String, params: Array<Any>): SimpleSQLiteQuery {
    val account = Account.currentAccount()!!
    return SimpleSQLiteQuery("SELECT * FROM $from WHERE $where AND (accountId = ${account.objectId} OR isDefault)", params)
}

/**
 * Same account filter without bound parameters, so where must already be complete SQL.
 */
fun buildQuery(from: String, where: String): SimpleSQLiteQuery {
    val account = Account.currentAccount()!!
    return SimpleSQLiteQuery("SELECT * FROM $from WHERE $where AND (accountId = ${account.objectId} OR isDefault)")
}

/**
 * All rows of the table visible to the current account, isDefault rows included.
 */
fun buildQuery(from: String): SimpleSQLiteQuery {
    val account = Account.currentAccount()!!
    return SimpleSQLiteQuery("SELECT * FROM $from WHERE (accountId = ${account.objectId} OR isDefault)")
}

/**
 * Formats a reminder offset: 90 gives "1 h 30 m" and 45 gives "45 m before". The word before is
 * added only when there are no whole hours, and zero or negative input gives "0 m before".
 */
fun getFormattedInterval(minute: Int): String {
    val hourAndMinute = getHourAndMinuteFromMinutes(minute = minute)
    val hours = hourAndMinute.first
    val minutes = hourAndMinute.second
    return if (hours > 0)
        "" + hours + " h " + minutes + " m"
    else
        "" + minutes + " m before"
}

/**
 * Runs in GlobalScope, so the work is not tied to any screen's lifecycle and the returned Job is
 * the only handle to cancel or join it. On a new version, one-off tasks (isRecurring 0) get
 * reminders rebuilt first. Then each recurring task gets reminders from occurrences, and scheduled
 * ones are rescheduled. Occurrences and subtasks are loaded once and shared by every task.
 */
fun checkTaskReminders(isNewVersion: Boolean = false): Job = GlobalScope.launch {
    if (isNewVersion) {
        val tasksQuery = buildQuery("task", "isRecurring = ?", arrayOf(0))
        val onTimeTasks = Task.find(tasksQuery).await()
        for (task in onTimeTasks) {
            Reminder.addReminderFromOnTimeTask(task = task)
        }
    }

    val tasksQuery = buildQuery("task", "isRecurring = ?", arrayOf(1))
    val recurringTasks = Task.find(tasksQuery).await()
    val occurrences = TaskOccurrence.get().await()
    val subTasks = SubTasks.get().await()
    for (task in recurringTasks) {
        Reminder.addFromOccurrences(task = task, taskOccurrences = occurrences)
        if (task.isScheduled) {
            Reminder.reScheduleAllOccurrences(allOccurrences = occurrences, recurringTask = task, allSubTasks = subTasks)
        }
    }
}

/**
 * Rebuilds goal reminders from scratch: every reminder whose strId starts with goal is deleted,
 * then one is added for each goal visible to the current account.
 */
fun checkGoalReminders(): Job = GlobalScope.launch {
    val reminders = Reminder.get().await()
    val goalReminders = mutableListOf<Reminder>()
    for (reminder in reminders) {
        if (reminder.strId!!.startsWith("goal")) {
            goalReminders.add(reminder)
        }
    }
    for (reminder in goalReminders) {
        reminder.delete()
    }
    val goalsQuery = buildQuery("goal")
    val goals = Goal.find(goalsQuery).await()
    for (goal in goals) {
        Reminder.addReminderForGoal(goal = goal)
    }
}

/**
 * Schedules the morning alarm with fixed id 1 through DAL.instance.reminderManager; nothing
 * happens while ApplicationUtil.appContext is null.
 */
fun checkMorningRoutineReminder(date: Date) {
    val context = ApplicationUtil.appContext
    if (context != null) {
        DAL.instance.reminderManager.addAlarm(
                1,
                context.getString(R.string.good_morning),
                context.getString(R.string.morning_routine_message),
                date
        )
    }
}

/**
 * Evening counterpart of checkMorningRoutineReminder, using fixed id 2.
 */
fun checkEveningRoutineReminder(date: Date) {
    val context = ApplicationUtil.appContext
    if (context != null) {
        DAL.instance.reminderManager.addAlarm(
                2,
                context.getString(R.string.good_evening),
                context.getString(R.string.evening_routine_message),
                date
        )
    }
}

/**
 * Uses fixed id 3 and passes appName to the few_days_not_used_the_app string as its format
 * argument.
 */
fun checkUseAppNotification(appName: String, date: Date) {
    val context = ApplicationUtil.appContext
    if (context != null) {
        val message = context.getString(R.string.few_days_not_used_the_app, appName)
        DAL.instance.reminderManager.addAlarm(
                3,
                appName,
                message,
                date
        )
    }
}

//Time Tracking

fun Int.getDuration() : String {
    // Formats a minute count: 125 gives "2 h 5 m", 120 gives "2 h" and 5 gives "5 m", while 0 or
    // negative input gives an empty string. Any total from 1440 to 1499 has hours 24 and shows
    // "All Day"; totals of 1500 and more show plain hours again.
    val hours = if (this >= 60)
        this / 60
    else
        0
    val minutes = if (this > 0)
        this % 60
    else
        0

    return if (hours == 24){
        "All Day"
    }else if (hours > 0 && minutes > 0)
        "$hours h $minutes m"
    else if (hours > 0)
        "$hours h"
    else if (minutes > 0)
        "$minutes m"
    else
        ""
}

@JvmName("durationTimekeeperOf")
fun getDurationTimekeeper(duration: Int): String = duration.getDurationTimekeeper()

/**
 * Same split as getDuration with longer unit words; zero becomes "0 Min" instead of an empty
 * string.
 */
fun Int.getDurationTimekeeper() : String {
    val hours = if (this >= 60)
        this / 60
    else
        0
    val minutes = if (this > 0)
        this % 60
    else
        0

    return if (hours == 24){
        "All Day"
    }else if (hours > 0 && minutes > 0)
        "$hours Hours $minutes Min"
    else if (hours > 0)
        "$hours Hours"
    else if (minutes > 0)
        "$minutes Min"
    else
        "0 Min"
}

@JvmName("durationTimeLogOf")
fun getDurationTimeLog(duration: Int): String = duration.getDurationTimeLog()

/**
 * Zero-pads both parts to two digits: 65 gives "01 h : 05 m" and 120 gives "02 h : 00 m", while
 * zero gives an empty string.
 */
fun Int.getDurationTimeLog() : String {
    val hours = if (this >= 60)
        this / 60
    else
        0
    val minutes = if (this > 0)
        this % 60
    else
        0

    val hours_string = if (hours.toString().length == 1)
        "0$hours"
    else
        "" + hours

    val minutes_string = if (minutes.toString().length == 1)
        "0$minutes"
    else
        "" + minutes

    return if (hours == 24){
        "All Day"
    }else if (hours > 0 && minutes > 0)
        "$hours_string h : $minutes_string m"
    else if (hours > 0)
        "$hours_string h : 00 m"
    else if (minutes > 0)
        "00 h : $minutes_string m"
    else
        ""
}

/**
 * Takes seconds as a Double and drops the fraction. 3725.0 splits into 1 h, 2 m, 5 s and gives "01
 * h : 02 m : 05 s", and 3605.0 gives "01 h : 00 m : 05 s". Seconds are left out when zero, and 0
 * gives an empty string.
 */
fun Double.getTimeSpentTimeLog() : String {
    val hours = if (this >= 60 * 60)
        (this / (60 * 60)).toInt()
    else
        0
    val minutes = if (this >= 60)
        ((this % (60 * 60)) / 60).toInt()
    else
        0
    val seconds = if (this > 0)
        ((this % (60 * 60)) % 60).toInt()
    else
        0

    val hours_string = if (hours.toString().length == 1)
        "0$hours"
    else
        "" + hours

    val minutes_string = if (minutes.toString().length == 1)
        "0$minutes"
    else
        "" + minutes

    val seconds_string = if (seconds.toString().length == 1)
        "0$seconds"
    else
        "" + seconds

    return if (hours == 24){
        "All Day"
    } else if (hours > 0 && minutes > 0) {
        if (seconds > 0)
            "$hours_string h : $minutes_string m : $seconds_string s"
        else
            "$hours_string h : $minutes_string m"
    } else if (hours > 0) {
        if (seconds > 0)
            "$hours_string h : 00 m : $seconds_string s"
        else
            "$hours_string h : 00 m"
    } else if (minutes > 0) {
        if (seconds > 0)
            "00 h : $minutes_string m : $seconds_string s"
        else
            "00 h : $minutes_string m"
    } else if (seconds > 0)
        "00 h : 00 m : $seconds_string s"
    else
        ""
}

/**
 * Shows whole seconds as hours and minutes only, dropping leftover seconds: 3725 gives "01 h : 02
 * m", and anything under a minute gives "00 h : 00 m".
 */
fun Int.getTotalTimeLogSpentTime() : String {
    val hours = if (this >= 60 * 60)
        this / (60 * 60)
    else
        0
    val minutes = if (this >= 60)
        (this % (60 * 60)) / 60
    else
        0

    val hours_string = if (hours.toString().length == 1)
        "0$hours"
    else
        "" + hours

    val minutes_string = if (minutes.toString().length == 1)
        "0$minutes"
    else
        "" + minutes

    return if (hours == 24){
        "All Day"
    } else if (hours > 0 && minutes > 0) {
        "$hours_string h : $minutes_string m"
    } else if (hours > 0) {
        "$hours_string h : 00 m"
    } else if (minutes > 0) {
        "00 h : $minutes_string m"
    } else
        "00 h : 00 m"
}

@JvmName("secondOf")
fun getSecond(time: String): Int = time.getSecond()

/**
 * Reads fixed positions of HH:mm:ss text, so "01:02:03" gives 3723. Text too short or not numeric
 * throws inside the try and the result stays 0, as it does for empty text.
 */
fun String.getSecond(): Int{
    var second = 0
    if (this.isEmpty())
        return second
    try {
        val time_hour = this.substring(0, 2).toInt()
        val time_minute = this.substring(3, 5).toInt()
        val time_second = this.substring(6, 8).toInt()
        second = (time_hour * 60 * 60) + (time_minute * 60) + time_second
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return second
}

//Priority

fun getMenuByTaskPriority(task: Task): Int {
    // The when has no else branch, so it compiles only while these three cases cover every
    // PriorityType value. Any new priority needs a menu here and in
    // getMenuByTaskOccurrencePriority.
    return when (task.priorityLevel) {
        PriorityType.Normal -> {
            R.menu.swipe_menu_task_normal
        }
        PriorityType.High -> {
            R.menu.swipe_menu_task_high
        }
        PriorityType.Highest -> {
            R.menu.swipe_menu_task_highest
        }
    }
}

/**
 * Recurring tasks use their own swipe menu resources, chosen by priority in the same way.
 */
fun getMenuByTaskOccurrencePriority(task: Task): Int {
    return when (task.priorityLevel) {
        PriorityType.Normal -> {
            R.menu.swipe_menu_task_recurring_normal
        }
        PriorityType.High -> {
            R.menu.swipe_menu_task_recurring_high
        }
        PriorityType.Highest -> {
            R.menu.swipe_menu_task_recurring_highest
        }
    }
}

/**
 * Follows the user's 12/24-hour system setting, and falls back to the locale's default when that
 * setting is unset.
 */
fun is24HourFormat(context: Context): Boolean {
    return DateFormat.is24HourFormat(context)
}

@JvmName("is24HourFormatOf")
fun Context.is24HourFormat(): Boolean = is24HourFormat(this)

/**
 * Registers a layout listener that shows bulletContainer while the soft keyboard takes up the
 * screen. The keyboard height is the root view's height minus the visible frame's bottom, and more
 * than 15 percent of the root height counts as open. A 2000 px root with the visible bottom at
 * 1200 gives 800 > 300, so the bar shows. The listener is never removed, so each call adds
 * another.
 */
fun showBulletBar(noteContainer: RelativeLayout, bulletContainer: ConstraintLayout) {
    noteContainer.viewTreeObserver.addOnGlobalLayoutListener {
        val r = Rect()
        noteContainer.getWindowVisibleDisplayFrame(r)
        val screenHeight = noteContainer.rootView.height
        val keypadHeight = screenHeight - r.bottom

        if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
            bulletContainer.visibility = View.VISIBLE
        } else {
            bulletContainer.visibility = View.GONE
        }
    }
}

/**
 * SRC_IN keeps each pixel's alpha and replaces its colour with the resolved colour, tinting the
 * whole image in one colour.
 */
fun ImageView.setImageTintColor(context: Context ,colorId: Int){
    this.setColorFilter(
        ContextCompat.getColor(context, colorId),
            PorterDuff.Mode.SRC_IN
    )
}

fun Double.decimalTrackHabit(): String {
    val df = DecimalFormat("#.#", DecimalFormatSymbols(Locale.US))
    val number = df.format(this).toDouble()
    return if (number % 1 == 0.0)
        df.format(this).toDouble().plus("0.0".toDouble()).toString()
    else
        df.format(this).toString()
}


/**
 * Same rounding as decimalTrackHabit, but whole numbers lose the decimal: 3.04 gives "3" and 2.56
 * gives "2.6".
 */
fun Double.decimal(): String {
    val df = DecimalFormat("#.#", DecimalFormatSymbols(Locale.US))
    val number = df.format(this).toDouble()
    return if (number % 1 == 0.0)
        df.format(this).toLong().toString()
    else
        df.format(this).toString()
}

/**
 * Rounds to a whole number with DecimalFormat's default half-even mode, so 2.5 gives "2" and 3.5
 * gives "4"; symbols come from the default locale.
 */
fun Double.noDecimal(): String {
    val df = DecimalFormat("#")
    return df.format(this)
}
