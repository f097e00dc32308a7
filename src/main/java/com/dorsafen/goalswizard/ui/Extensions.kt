/*
 * Top-level helpers shared by the app's screens: span styling for text, dialogs, keyboard control,
 * weekday, ordinal and month labels, a camera-capture intent, task and occurrence time math with
 * sorting, goal-statistics series with the chart and bar views drawn from them, card expand
 * animation, and calendar-sync comparisons. Task.getDateTime and TaskOccurrence.getDateTime feed
 * getBegin, getEnd, getDurationTime and every sort helper, so a change there moves all of them.
 * getAllDatesForGoal yields the day axis that statsForDates turns into one integer per day, and
 * createLineChart and createTabChildLayout draw such integer lists. For calendar sync,
 * updateCalendarEvent stores a snapshot of both the remote task and the local task in a
 * CalendarEvent. calendarEventIsChanged and localTaskIsNotChanged compare against that snapshot,
 * and updateLocalTask copies remote values onto the local task. The two saveFromQuestionAnswer
 * helpers run on GlobalScope, so they outlive the screen that starts them.
 */
package com.dorsafen.goalswizard.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SearchView
import android.widget.TimePicker

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat

import com.db.williamchart.data.AxisType
import com.db.williamchart.view.LineChartView
import com.google.android.material.card.MaterialCardView
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.datamodels.GoalStatsAdapterModel
import com.dorsafen.goalswizard.extensions.addHours
import com.dorsafen.goalswizard.extensions.getH
import com.dorsafen.goalswizard.extensions.getM
import com.dorsafen.goalswizard.extensions.toDisplayTimeString
import com.dorsafen.goalswizard.ui.main.activities.ActivitySortTypes
import com.dorsafen.goalswizard.ui.main.activities.RecurringActivitySortTypes
import com.dorsafen.goalswizard.ui.main.utils.ChipItemState
import com.dorsafen.goalswizard.utils.CustomTypefaceSpan
import com.dorsafen.goalswizard.utils.ThemeManager
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.toTime
import com.dorsafen.goalswizard.wizard.database.calendarEvent.CalendarEvent
import com.dorsafen.goalswizard.wizard.database.emotionsmeter.EmotionsMeter
import com.dorsafen.goalswizard.wizard.database.models.ComparableWeekDayInt
import com.dorsafen.goalswizard.wizard.database.models.Diary
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.GoalProgress
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Colours the whole string. SPAN_EXCLUSIVE_INCLUSIVE means text later appended at the end also
 * takes the colour.
 */
fun String.setColor(color: Int): SpannableStringBuilder {
    val spannable = SpannableStringBuilder(this)
    spannable.setSpan(
        ForegroundColorSpan(color),
        0,
        spannable.length,
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
    )
    return spannable
}

/**
 * Styles only the first occurrence of this text inside text. For example, this "world" inside
 * "hello world" gives start 6 and end 11. If the word is missing, or styling throws, text comes
 * back unstyled.
 */
fun CharSequence.setTextFont(
    typeface: Typeface?,
    text: CharSequence
): CharSequence {
    try {
        val wordStartIndex = text.toString().indexOf(this.toString())
        // This holds the exclusive end index (start plus length), not a length.
        val wordLength: Int = wordStartIndex + this.toString().length

        return if (wordStartIndex != -1) {
            // text is a CharSequence, so the start/end overload of setTextAppearance is the one
            // called.
            text.setTextAppearance(typeface = typeface, start = wordStartIndex, end = wordLength)
        } else text
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return text
}

/**
 * Applies a typeface span and/or a colour span over [start, end). A null argument skips that span,
 * and the defaults cover the whole string. The result is a new builder.
 */
fun String.setTextAppearance(
    typeface: Typeface? = null,
    color: Int? = null,
    start: Int = 0,
    end: Int = length
): CharSequence {
    val sb = SpannableStringBuilder(this)
    when {
        typeface != null -> sb.setSpan(
            CustomTypefaceSpan("", typeface),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
    }

    when {
        color != null -> sb.setSpan(
            ForegroundColorSpan(color),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
    }
    return sb
}

/**
 * Same as the String overload, but for any CharSequence. The SpannableStringBuilder constructor
 * copies spans already on a Spanned source, so earlier styling is kept under the new spans.
 */
fun CharSequence.setTextAppearance(
    typeface: Typeface? = null,
    color: Int? = null,
    start: Int = 0,
    end: Int = length
): CharSequence {
    val sb = SpannableStringBuilder(this)
    when {
        typeface != null -> sb.setSpan(
            CustomTypefaceSpan("", typeface),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
    }

    when {
        color != null -> sb.setSpan(
            ForegroundColorSpan(color),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
    }
    return sb
}

/**
 * Styles single characters instead of a range. digit = true styles only digits, and false styles
 * everything else. For example, "12 min" with digit = true gets spans on indices 0 and 1 only, one
 * span per character and per style.
 */
fun CharSequence.setTextAppearance(
    typeface: Typeface? = null,
    color: Int? = null,
    digit: Boolean = false
): CharSequence {
    val sb = SpannableStringBuilder(this)
    for (i in indices) {
        val c = get(i)
        if (c.isDigit() == digit) {
            when {
                typeface != null -> sb.setSpan(
                    CustomTypefaceSpan("", typeface),
                    i,
                    i + 1,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }

            when {
                color != null -> sb.setSpan(
                    ForegroundColorSpan(color),
                    i,
                    i + 1,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
        }
    }
    return sb
}

/**
 * Formats this template with the styled arg in its place: the spans of arg are kept.
 */
fun String.formatKeepingSpans(arg: CharSequence): CharSequence {
    val template = String.format(this, "\uFFFC")
    val start = template.indexOf('\uFFFC')
    return if (start < 0) template else SpannableStringBuilder(template).replace(start, start + 1, arg)
}

/**
 * for DrawableRight
 */
fun EditText.setOnDrawableClickListener(listener: () -> Unit) {
    // Taps are detected by position only, on ACTION_DOWN. Later events of the same gesture fall
    // through to the normal handling.
    setOnTouchListener { _, event ->
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Each non-null compound drawable is tested against the same strip at the view's right
            // edge, whose width is that drawable's width.
            compoundDrawables.forEach {
                it?.let {
                    // rawX is in screen coordinates and is compared with right, the view's edge
                    // inside its parent.
                    if (event.rawX.toInt() >= (this.right - it.bounds.width())) {
                        // Drawable clicked
                        listener()
                        // Returning true consumes the touch, so the tap that hits the icon does
                        // not also move the cursor.
                        return@setOnTouchListener true
                    }
                }
            }
        }
        // false lets the EditText handle every other touch as usual.
        false
    }
}

/**
 * for Diary Entry
 */
fun Diary.Companion.saveFromQuestionAnswer(
    subjectTag: String,
    questionAnswerList: List<QuestionAnswer>
) = GlobalScope.launch {

    val nowDate = Calendar.getInstance().time
    val nowDateString = nowDate.toStringFormat("MMM dd, yyyy")
    val messageDateString = nowDate.toStringFormat("MM/dd/yyyy")
    val messageTimeString = nowDate.toStringFormat("h:mm a")

    val messageSubject = "$subjectTag ($nowDateString)"
    var messageBody = ""
    questionAnswerList.forEach { questionAnswer ->
        var answer = questionAnswer.value?.let { if (it.isNotBlank()) "\n$it" else "" }.orEmpty()
        questionAnswer.value2?.let { if (it.isNotBlank()) answer += "\n$it" }
        questionAnswer.value3?.let { if (it.isNotBlank()) answer += "\n$it" }

        if (answer.isNotBlank()) {
            val question = questionAnswer.getQuestion()
            messageBody += "$question$answer\n\n"
        }
    }

    // The subject always contains the parenthesised date, so in practice this returns only when no
    // question had an answer.
    if (messageSubject.isBlank() || messageBody.isBlank()) {
        return@launch
    }

    // Looking up the exact subject first makes a second save on the same day overwrite that day's
    // body instead of adding a duplicate. If several entries match, the first one returned is
    // reused.
    val diary = Diary.find(
        buildQuery(
            "diary",
            "messageSubject = ?",
            arrayOf(messageSubject)
        )
    ).await().firstOrNull() ?: Diary()
    diary.apply {
        this.messageSubject = messageSubject
        this.messageBody = messageBody
        this.messageDate = messageDateString
        this.messageTime = messageTimeString
    }.save().await()
}

/**
 * for Metrics
 * saveFromQuestionAnswer
 */
fun EmotionsMeter.Companion.saveFromQuestionAnswer(
    subjectTag: String
) = GlobalScope.launch {

    val nowDate = Calendar.getInstance().time
    val nowDateString = nowDate.toStringFormat("MMM dd, yyyy")
    val messageDateString = nowDate.toStringFormat("MM/dd/yyyy")
    val messageTimeString = nowDate.toStringFormat("h:mm a")

    val messageSubject = "$subjectTag ($nowDateString)"
    val messageBody = ""

    // The subject always contains the date, so this never returns. It only mirrors the Diary
    // variant.
    if (messageSubject.isBlank()) {
        return@launch
    }

    val diary = Diary.find(
        buildQuery(
            "diary",
            "messageSubject = ?",
            arrayOf(messageSubject)
        )
    ).await().firstOrNull() ?: Diary.find(
        buildQuery(
            "diary",
            "messageSubject = ?",
            arrayOf(subjectTag)
        )
    ).await().firstOrNull() ?: Diary()

    // messageSubject is used only for the lookup. When the first lookup matches, that entry's
    // subject is replaced by the bare tag and its body is emptied.
    diary.apply {
        this.messageSubject = subjectTag
        this.messageBody = messageBody
        this.messageDate = messageDateString
        this.messageTime = messageTimeString
    }.save().await()
}

/**
 * for TimePicker
 * set (Version Check)
 */
fun TimePicker.set(hour: Int, minute: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        this.hour = hour
        this.minute = minute
    } else {
        @Suppress("DEPRECATION")
        this.currentHour = hour
        @Suppress("DEPRECATION")
        this.currentMinute = minute
    }
}

/**
 * Dialog
 */
fun showDialog(context: Context, message: String) {
    AlertDialog.Builder(ContextThemeWrapper(context, R.style.AlertDialogCustom))
        .setMessage(message)
        .setPositiveButton(context.getString(R.string.ok)) { _, _ ->

        }
        .setCancelable(false)
        .create()
        .show()
}

/**
 * Not cancelable, so one of the two callbacks always decides the outcome. AppCompat's AlertDialog
 * hides a button whose text is empty, so the default empty negativeTitle gives a single-button
 * dialog. A null negativeCallback makes the negative button just dismiss.
 */
fun showDialog(
    context: Context,
    title: String,
    message: String,
    positiveTitle: String,
    negativeTitle: String = "",
    positiveCallback: () -> Unit,
    negativeCallback: (() -> Unit)? = null
) {
    val dialogBuilder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.AlertDialogCustom))

    // set message of alert dialog
    dialogBuilder.setCancelable(false)
    dialogBuilder.setTitle(title)
    dialogBuilder.setMessage(message)

    dialogBuilder.setPositiveButton(
        positiveTitle
    ) { _, _ -> positiveCallback() }

    dialogBuilder.setNegativeButton(
        negativeTitle
    ) { _, _ -> negativeCallback?.invoke() }

    val alert = dialogBuilder.create()
    alert.show()
}

/**
 * Reports the outcome as one code: 0 for positive, 1 for negative, and -1 when the dialog is
 * cancelled by back or an outside tap. That last case is possible because this dialog is
 * cancelable.
 */
fun showDialog(
    context: Context,
    title: String,
    message: String,
    positiveTitle: String,
    negativeTitle: String = "",
    callback: (Int) -> Unit
) {
    val dialogBuilder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.AlertDialogCustom))

    // set message of alert dialog
    dialogBuilder.setCancelable(true)
    dialogBuilder.setTitle(title)
    dialogBuilder.setMessage(message)

    dialogBuilder.setPositiveButton(
        positiveTitle
    ) { _, _ -> callback(0) }

    dialogBuilder.setNegativeButton(
        negativeTitle
    ) { _, _ -> callback(1) }

    dialogBuilder.setOnCancelListener {
        callback(-1)
    }

    val alert = dialogBuilder.create()
    alert.show()
}

/**
 * for repeatDays
 */
fun repeatDays(values: List<Int>) =
    values.sortedWith(ComparableWeekDayInt).mapNotNull {
        when (it) {
            1 -> "Mo"
            2 -> "Tu"
            3 -> "We"
            4 -> "Th"
            5 -> "Fr"
            6 -> "Sa"
            7 -> "Su"
            else -> null
        }
    }.joinToString(", ")

/**
 * Single-letter form joined by "/". "T" stands for both 2 and 4, and "S" for both 6 and 7, so the
 * text alone cannot be mapped back to days.
 */
fun repeatDaysShort(values: List<Int>) =
    values.sortedWith(ComparableWeekDayInt).mapNotNull {
        when (it) {
            1 -> "M"
            2 -> "T"
            3 -> "W"
            4 -> "T"
            5 -> "F"
            6 -> "S"
            7 -> "S"
            else -> null
        }
    }.joinToString("/")

/**
 * Special suffixes apply to 1, 2 and 3 only. Any other value gets "th", for example 4 gives "4th".
 */
fun Int.positionName(): String {
    return when (this) {
        1 -> "1st"
        2 -> "2nd"
        3 -> "3rd"
        else -> "${this}th"
    }
}

/**
 * A six-slot scale in which 6 is shown as "last", for example 5 gives "5th" and 6 gives "last".
 */
fun numberName(num: Int): String {
    return when (num) {
        1 -> "1st"
        2 -> "2nd"
        3 -> "3rd"
        4 -> "4th"
        5 -> "5th"
        6 -> "last"
        else -> "${num}st"
    }
}

/**
 * for SearchView
 */
fun SearchView.init() {
    // Looks up the platform's inner text field of the SearchView by resource name. When no such
    // view is found, the let skips the styling.
    val searchText =
        findViewById<EditText>(context.resources.getIdentifier("android:id/search_src_text", null, null))
    searchText?.let {
        it.setHintTextColor(ContextCompat.getColor(context, R.color.edit_text_color))
        it.setTextColor(ContextCompat.getColor(context, R.color.search_text_color))
        it.textSize = 16f
        it.typeface = ResourcesCompat.getFont(context, R.font.sf_pro_text_regular)
    }
}

/**
 * for ProgressBar
 */
fun ProgressBar.invalidateDrawable(progress: Int) {
    progressDrawable = when {
        progress <= 33 -> ContextCompat.getDrawable(context, R.drawable.circular_progress_bar_1)
        progress <= 66 -> ContextCompat.getDrawable(context, R.drawable.circular_progress_bar_2)
        else -> ContextCompat.getDrawable(context, R.drawable.circular_progress_bar_3)
    }
}

/**
 * Same thresholds as invalidateDrawable, but with the vertical bar drawables.
 */
fun ProgressBar.setDrawable(progress: Int) {
    progressDrawable = when {
        progress <= 33 -> ContextCompat.getDrawable(context, R.drawable.progress_bar_vertical_1)
        progress <= 66 -> ContextCompat.getDrawable(context, R.drawable.progress_bar_vertical_2)
        else -> ContextCompat.getDrawable(context, R.drawable.progress_bar_vertical_3)
    }
}

/**
 * for Camera
 */
fun dispatchTakePictureIntent(context: Context): Pair<Intent, String?> {
    // Returns the capture intent and the absolute path of the file the camera should write to. The
    // path is null when no camera activity resolves or the file cannot be created, and then the
    // intent carries no EXTRA_OUTPUT. The caller reads the photo from the path after the capture
    // returns.
    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    var path: String? = null
    // Ensure that there's a camera activity to handle the intent
    takePictureIntent.resolveActivity(context.packageManager)?.also {
        // Create the File where the photo should go
        val photoFile: File? = try {
            createImageFile(context)
        } catch (ex: IOException) {
            null
        }
        // Continue only if the File was successfully created
        photoFile?.also {
            path = it.absolutePath
            // The authority is packageName + ".provider". It must match a FileProvider declared in
            // the manifest, or getUriForFile throws IllegalArgumentException.
            val photoURI: Uri = FileProvider.getUriForFile(
                context,
                context.packageName + ".provider",
                it
            )
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        }
    }
    return Pair(takePictureIntent, path)
}

@Throws(IOException::class)
fun createImageFile(context: Context): File {
    // Create an image file name
    val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
    val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    return File.createTempFile(
        "JPEG_${timeStamp}_", /* prefix */
        ".jpg", /* suffix */
        storageDir /* directory */
    )
}

/**
 * Decodes the full-size image as ARGB_8888. BitmapFactory returns null when the file is missing or
 * not a decodable image.
 */
fun File.toBitmap(): Bitmap? {
    val options = BitmapFactory.Options()
    options.inPreferredConfig = Bitmap.Config.ARGB_8888
    return BitmapFactory.decodeFile(this.path, options)
}

/**
 * for Task
 */
fun Task.getDateTime() =
    (this.date?.time ?: 0L) + (this.safeTime?.let { it.toTime() }?.time ?: 0L)

/**
 * for TaskOccurrence
 */
fun TaskOccurrence.getDateTime(): Long {
    // Like Task.getDateTime, but the time part depends on the occurrence. Nothing is added when
    // occurrenceTimeIsNotNull() is false. The occurrence's own time is used when the task has no
    // times list. Otherwise one entry of task.times is chosen by completionCount.
    var result: Long = this.date?.time ?: 0L
    result += if (!occurrenceTimeIsNotNull()) {
        0L
    } else {
        if (this.task?.times.isNullOrEmpty()) {
            this.time?.time ?: 0L
        } else {
            val timesCount = this.task?.times?.size ?: 0
            // completionCount is clamped into the list's index range. With three times, a count of
            // 0 or less uses index 0, 1 uses index 1, and 5 uses index 2, so extra completions
            // keep reading the last time.
            val position = if (completionCount <= 0) 0 else if (
                completionCount >= timesCount
            ) timesCount - 1 else completionCount
            this.task?.times?.get(position)?.let { it.toTime()?.time ?: 0L } ?: 0L
        }
    }
    return result
}

/**
 * Adds the default zone's raw offset (which ignores daylight saving) to getDateTime. It then
 * subtracts the difference from checkTimeHoursDifference via addHours. For example, getH values of
 * 11 for the shifted date and 9 for the task time give 2, so two hours are taken off. A task
 * without date or time begins at 0.
 */
fun Task.getBegin(): Long {
    val dateTime = this.getDateTime()
    return if (dateTime <= 0) 0 else {
        val date = Date(dateTime + getTimeZoneMillis())
        val hoursDifference = checkTimeHoursDifference(date)
        date.addHours(
            -hoursDifference
        ).time
    }
}

/**
 * Same steps as Task.getBegin. The time part and the difference both come from the occurrence's
 * selected time.
 */
fun TaskOccurrence.getBegin(): Long {
    val dateTime = this.getDateTime()
    return if (dateTime <= 0) 0 else {
        val date = Date(dateTime + getTimeZoneMillis())
        val hoursDifference = checkTimeHoursDifference(date)
        date.addHours(
            -hoursDifference
        ).time
    }
}

fun TaskOccurrence.getEnd(): Long {
    // With no task, duration is 0 and the end equals the begin. Otherwise minutes become millis,
    // for example 45 minutes adds 2,700,000 ms.
    val duration = this.task?.duration ?: 0
    return this.getBegin() + duration * 60 * 1000
}

/**
 * Minutes to millis on top of getBegin, for example 90 minutes adds 5,400,000 ms.
 */
fun Task.getEnd() = this.getBegin() + this.duration * 60 * 1000

fun Task.getDurationTime(): Int {
    // A 30-minute floor applies to the returned value, but the midnight check below uses the raw
    // duration.
    val duration = if (this.duration < 30) 30 else this.duration
    val taskStarts = getBegin()
    // The begin's offset into the day in ms, built from getH and getM as (60 * h + m) minutes. For
    // example, h 23 and m 0 give 82,800,000.
    val getStartMillis = (60 * getH(Date(taskStarts)) + getM(Date(taskStarts))) * 60 * 1000
    val endMillis = getStartMillis + this.duration * 60 * 1000
    //1439 * 60 * 1000 = 86 340 000
    val result =
        if (endMillis > 86399999) ((86400000 - getStartMillis) / 60) / 1000 else duration
    return result
}

/**
 * Sorts in place, and Kotlin's sortWith is stable, so equal keys keep their order. Oldest sorts by
 * ascending getDateTime, Custom by orderIndex, and any other option by descending getDateTime. The
 * size check only skips trivial lists.
 */
fun MutableList<Task>.sortBy(sortOption: ActivitySortTypes) {
    when (sortOption) {
        ActivitySortTypes.Oldest -> {
            if (this.size > 1) {
                this.sortWith(compareBy { it.getDateTime() })
            }
        }
        ActivitySortTypes.Custom -> {
            if (this.size > 1) {
                // An orderIndex of -1 means none was set, and the negated objectId is used
                // instead. For example, objectId 10 gives key -10, which sorts before any
                // orderIndex of 0 or more, and larger ids sort earlier.
                this.sortWith(compareBy { if (it.orderIndex != -1L) it.orderIndex else -(it.objectId) })
            }
        }
        else -> {
            if (this.size > 1) {
                this.sortWith(compareByDescending { it.getDateTime() })
            }
        }
    }
}

/**
 * Same three orderings as sortBy, but returns a new list and leaves the receiver untouched.
 */
fun List<Task>.sortedBy(sortOption: ActivitySortTypes): List<Task> {
    return when (sortOption) {
        ActivitySortTypes.Oldest -> {
            this.sortedWith(compareBy { it.getDateTime() })
        }
        ActivitySortTypes.Custom -> {
            this.sortedWith(compareBy { if (it.orderIndex != -1L) it.orderIndex else -(it.objectId) })
        }
        else -> {
            this.sortedWith(compareByDescending { it.getDateTime() })
        }
    }
}

/**
 * Day sorts in place by descending getDateTime. Custom uses the orderIndex rule from sortBy. Any
 * other option sorts ascending, with Long.MAX_VALUE pushing tasks without safeTime to the end.
 */
fun MutableList<Task>.recurringSortBy(sortOption: RecurringActivitySortTypes) {
    when (sortOption) {
        RecurringActivitySortTypes.Day -> {
            this.sortWith(compareByDescending { it.getDateTime() })
        }
        RecurringActivitySortTypes.Custom -> {
            if (this.size > 1) {
                this.sortWith(compareBy { if (it.orderIndex != -1L) it.orderIndex else -(it.objectId) })
            }
        }
        else -> {
            this.sortWith(compareBy {
                if (it.safeTime.isNullOrEmpty()) Long.MAX_VALUE else it.getDateTime()
            })
        }
    }
}

/**
 * Unlike recurringSortBy, here Day is ascending and the other options are descending, with no
 * special placement for tasks lacking safeTime.
 */
fun List<Task>.recurringSortedBy(sortOption: RecurringActivitySortTypes): List<Task> {
    return when (sortOption) {
        RecurringActivitySortTypes.Day -> {
            this.sortedWith(compareBy { it.getDateTime() })
        }
        RecurringActivitySortTypes.Custom -> {
            this.sortedWith(compareBy { if (it.orderIndex != -1L) it.orderIndex else -(it.objectId) })
        }
        else -> {
            this.sortedWith(compareByDescending { it.getDateTime() })
        }
    }
}

/**
 * Raw offset of the default zone in ms, without daylight saving. For example, UTC+2 gives
 * 7,200,000.
 */
fun getTimeZoneMillis() = TimeZone.getDefault().rawOffset

/**
 * Returns 0 when occurrenceTimeIsNotNull() is false. Otherwise it returns getH of date minus getH
 * of the time chosen as in getDateTime (own time, or the clamped entry of task.times). A missing
 * time counts as 0.
 */
fun TaskOccurrence.checkTimeHoursDifference(date: Date): Int {
    return if (!occurrenceTimeIsNotNull()) 0 else {
        val timeHour = if (this.task?.times.isNullOrEmpty()) {
            this.time?.let { getH(it) } ?: 0
        } else {
            val timesCount = this.task?.times?.size ?: 0
            val position = if (completionCount <= 0) 0 else if (
                completionCount >= timesCount
            ) timesCount - 1 else completionCount
            val currentTime =
                this.task?.times?.get(position)?.let { it.toTime() }
            currentTime?.let { getH(it) } ?: 0
        }
        val dateHour = getH(date)
        dateHour - timeHour
    }
}

/**
 * There is no guard here. Without a safeTime the subtracted value is 0, so the result is getH of
 * date itself.
 */
fun Task.checkTimeHoursDifference(date: Date): Int {
    val currentTime = this.safeTime?.let { it.toTime() }
    val dateHour = getH(date)
    val timeHour = currentTime?.let { getH(it) } ?: 0
    return dateHour - timeHour
}

/**
 * Display label chosen in order: the clamped entry of task.times, then the occurrence's own time,
 * then "All Day", then the task's first dayPart. A null context turns the first two cases into "".
 * The last case gives "" when there are no dayParts.
 */
fun TaskOccurrence.getOccurrenceTime(context: Context?): String {
    return when {
        // The comparison is true only for a non-null, non-empty times list.
        this.task?.times?.isNullOrEmpty() == false -> {
            val timesCount = this.task?.times?.size ?: 0
            val position = if (completionCount <= 0) 0 else if (
                completionCount >= timesCount
            ) timesCount - 1 else completionCount
            context?.let { context ->
                this.task?.times?.get(position)?.let { it.toTime() }?.let {
                    it.toDisplayTimeString(context)
                }
            }.orEmpty()
        }
        this.time != null -> {
            context?.let { this.time?.let { it1 -> it1.toDisplayTimeString(context) } }
                .orEmpty()
        }
        isAllDayActivity() -> {
            "All Day"
        }
        else -> {
            this.task?.dayParts?.firstOrNull().orEmpty()
        }
    }
}


/**
 * for View
 * getPositionOnScreen
 */
fun View.getPositionOnScreen(): Pair<Int, Int> {
    // x and y in screen pixels, as filled in by getLocationOnScreen.
    val location = IntArray(2)
    this.getLocationOnScreen(location)
    return Pair(location[0], location[1])
}

/**
 * for MaterialCardView
 * setExpanded
 */
fun MaterialCardView.setExpanded(
    isExpand: Boolean,
    mainContainerId: Int,
    footerContainerId: Int,
    updateListener: (Boolean) -> Unit
) {
    val mainContainer = this.findViewById<ViewGroup>(mainContainerId)
    val footerContainer = this.findViewById<ViewGroup>(footerContainerId)
    val valueAnimator = if (isExpand) {
        layoutParams.apply {
            // The height is pinned before the footer becomes visible, so the card does not jump to
            // full size before the animation starts.
            height = mainContainer.measuredHeight

        }.let {
            layoutParams = it
            footerContainer.visibility = View.VISIBLE
            // UNSPECIFIED specs let the footer report its natural height even though it was just
            // switched from hidden.
            footerContainer.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )

            ValueAnimator.ofInt(
                mainContainer.measuredHeight,
                mainContainer.measuredHeight + footerContainer.measuredHeight + ((footerContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
            )
        }
    } else {
        ValueAnimator.ofInt(measuredHeight, mainContainer.measuredHeight)
    }
    valueAnimator.addUpdateListener {
        val animatedValue = it.animatedValue as Int
        // Reassigning layoutParams triggers a layout pass for each frame. Only changing the height
        // field would not.
        layoutParams = layoutParams.apply { height = animatedValue }
    }
    valueAnimator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            // When collapsing, the footer stays visible until the end so it is clipped gradually
            // rather than vanishing at once.
            if (!isExpand) {
                footerContainer.visibility = View.GONE
            }
            // Returning to WRAP_CONTENT lets later content changes resize the card without another
            // animation.
            layoutParams = layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
            updateListener(false)
        }

        // Animator.cancel also fires onAnimationEnd afterwards, so the end handling and
        // updateListener(false) still run.
        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
            updateListener(true)
        }
    })
    valueAnimator.duration = 200
    valueAnimator.start()
}

/**
 * Applies the expanded or collapsed state at once, with no animation and no listener calls.
 */
fun MaterialCardView.updateExpanded(isExpanded: Boolean, footerContainerId: Int) {
    val footerContainer = this.findViewById<ViewGroup>(footerContainerId)
    footerContainer.visibility = if (isExpanded) View.VISIBLE else View.GONE
    layoutParams = layoutParams.apply {
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}

/**
 * for keyboard
 * hideKeyboard
 */
fun View.hideKeyboard() {
    // windowToken is null while the view is detached, and then no keyboard is hidden.
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * for GoalStats
 */
fun statsForDates(
    dates: List<Date>,
    goal: Goal,
    goalProgressList: List<GoalProgress>
): MutableList<Int> {
    val tempValuesList: MutableList<Int> = mutableListOf()
    if (goal.targetType == "discrete") {
        dates.forEachIndexed { i, date ->
            val dateString = date.toStringFormat("MM/dd/yyyy")
            // The first date starts from startingPoint, and each later date carries on from the
            // previous day's stored result.
            var progressingValueForDate: Double =
                if (i == 0) goal.startingPoint else tempValuesList.last().toDouble()
            goalProgressList.forEach { goalProgress ->
                val (_, value, progressDate) = goalProgress
                // Progress dates are compared as "MM/dd/yyyy" strings, so several entries on one
                // day all count.
                if (progressDate == dateString) {
                    // A starting point above the target marks a decreasing goal, so progress is
                    // subtracted. For example, start 10, target 5 and a progress of 2 give 8 on
                    // that day.
                    if (goal.startingPoint > goal.quantitativeTarget) {
                        progressingValueForDate -= value
                    } else {
                        progressingValueForDate += value
                    }
                }
            }
            tempValuesList.add(progressingValueForDate.toInt())
        }
    } else {
        dates.forEach { date ->
            val dateString = date.toStringFormat("MM/dd/yyyy")
            var progressingValueForDate: Double = 0.0
            goalProgressList.forEach { goalProgress ->
                val (_, value, progressDate) = goalProgress
                if (progressDate == dateString) {
                    progressingValueForDate += value
                }
            }
            // Only a zero on the very first date falls back to startingPoint.
            if (tempValuesList.isEmpty() && progressingValueForDate == 0.0) {
                progressingValueForDate = goal.startingPoint
            }
            tempValuesList.add(progressingValueForDate.toInt())
            // After every added day the whole list is rescanned, so zeros are rewritten as soon as
            // a later positive value arrives. The scan stops at the first zero preceded by another
            // zero. Trailing zeros stay until a positive value follows.
            for (firstValuePosition in tempValuesList.indices) {
                if (tempValuesList[firstValuePosition] == 0) {
                    if (firstValuePosition == 0) {
                        // fill the leading zeros proportionally up to the first positive value
                        for (nextValuePosition in tempValuesList.indices) {
                            val nextValue = tempValuesList[nextValuePosition]
                            if (nextValue > 0) {
                                if (nextValuePosition > 1) {
                                    for (i in 1 until nextValuePosition) tempValuesList[i] =
                                        (i * nextValue) / nextValuePosition
                                }
                                break
                            }
                        }
                        continue
                    }
                    // Run of zeros after a non-zero value, filled in steps toward the next
                    // positive value.
                    val previousValue = tempValuesList[firstValuePosition - 1]
                    if (previousValue != 0) {
                        // interpolate the run of zeros between the previous and the next positive value
                        for (nextValuePosition in firstValuePosition until tempValuesList.size) {
                            val nextValue = tempValuesList[nextValuePosition]
                            if (nextValue > 0) {
                                val bottom = min(previousValue, nextValue)
                                val top = max(previousValue, nextValue)
                                val middle = abs(nextValue - previousValue)
                                for (i in firstValuePosition until nextValuePosition) tempValuesList[i] =
                                    if (nextValue > previousValue)
                                        // Rising example: [4, 0, 0, 10] has bottom 4, middle 6 and
                                        // divisor 3, giving 4 + 6/3 = 6 and 4 + 12/3 = 8. Falling
                                        // example: [10, 0, 4] gives 10 - 6/2 = 7. Equal neighbours
                                        // fill the run with that value.
                                        bottom + ((i - firstValuePosition + 1) * middle) / (nextValuePosition - firstValuePosition + 1)
                                    else if (nextValue < previousValue)
                                        top - ((i - firstValuePosition + 1) * middle) / (nextValuePosition - firstValuePosition + 1)
                                    else bottom
                                break
                            }
                        }
                        continue
                    }
                    break
                }
            }
        }
    }
    return tempValuesList
}

/**
 * Returns every day from the start to today in chronological order. It is empty when there is no
 * progress or when the start lies after today.
 */
fun getAllDatesForGoal(
    goal: Goal,
    goalProgressList: List<GoalProgress>
): List<Date> {
    val goalDates: MutableList<Date> = mutableListOf()
    if (goalProgressList.isEmpty()) {
        return goalDates
    }

    val calendar = Calendar.getInstance()
    // The start is the earlier of goal.startingDate and the first progress entry's date. Only
    // element 0 of the list is considered, so the earliest entry must come first.
    val startingDate = listOfNotNull(
        goal.startingDate,
        goalProgressList[0].date?.toDate()
    ).sortedBy { it.time }.firstOrNull() ?: return goalDates

    val currentDate = calendar.time.removeTime() ?: return goalDates
    if (startingDate.after(currentDate)) {
        return goalDates
    }

    goalDates.add(currentDate)
    // Walks back one day at a time from yesterday while the day is still after the start, then
    // appends the start itself. For a start three days back this collects today, -1, -2 and then
    // the start, which reverses to [start, -2, -1, today]. A start equal to today yields only
    // today.
    if (startingDate.before(currentDate)) {
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        var prevDate = calendar.time.removeTime()
        while (prevDate?.after(startingDate) == true) {
            goalDates.add(prevDate)
            calendar.add(Calendar.DAY_OF_MONTH, -1)
            prevDate = calendar.time.removeTime()
        }

        goalDates.add(startingDate)
    }

    return goalDates.reversed()
}

/**
 * Builds a LineChartView that fills its parent and returns it for the caller to add. value picks
 * the gradient start colour, for example 0.5 selects line_chart_view_color_start_2. For "Weekly"
 * and "Yearly", one vertical line view per point is added to lineViewContainer.
 */
fun createLineChart(
    context: Context,
    value: Double,
    values: MutableList<Int>,
    minValue: Int,
    lineViewContainer: LinearLayout,
    statType: String
): LineChartView {
    val lineSet: LinkedHashMap<String, Float> = linkedMapOf()
    var chartView = LineChartView(context)

    val layoutParams = RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
    )
    chartView.layoutParams = layoutParams
    val gradientColors = intArrayOf(
        ContextCompat.getColor(
            context, when {
                value < (1 / 3.0) -> R.color.line_chart_view_color_start_1
                value < (2 / 3.0) -> R.color.line_chart_view_color_start_2
                else -> R.color.line_chart_view_color_start_3
            }
        ),
        ContextCompat.getColor(context, R.color.line_chart_view_color_end)
    )
    chartView.gradientFillColors = gradientColors
    chartView.animation.duration = 1000
    chartView.axis = AxisType.NONE
    // A transparent line with no axis leaves only the gradient fill visible.
    chartView.lineColor = ContextCompat.getColor(context, android.R.color.transparent)
    chartView.smooth = false
    // Zeros are replaced by minValue inside the caller's list, not a copy, and this happens before
    // the points and line views are built.
    values.forEachIndexed { i, j -> if (j == 0) values[i] = minValue }
    values.forEachIndexed { i, j ->
        lineSet["label$i"] = j.toFloat()
        if (statType == "Weekly" || statType == "Yearly") lineViewContainer.addView(
            createLineView(
                context, values, i
            )
        )
    }
    chartView.animate(lineSet)
    return chartView
}

/**
 * One equal-weight, full-height column. Only the column for the last index gets the
 * goal_stats_pb_vertical_4 background.
 */
fun createLineView(context: Context, values: List<Int>, i: Int): View {
    val view = View(context)
    val params = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
    )
    params.weight = 1f
    view.layoutParams = params
    view.background =
        ContextCompat.getDrawable(
            context, if (values.lastIndex == i) R.drawable.goal_stats_pb_vertical_4
            else R.drawable.goal_stats_pb_vertical_2
        )
    return view
}

/**
 * Adds one vertical bar column for stat to rootLayout. The bar's range comes from the view model's
 * minValue and maxValue. The column for the last stat is narrower and uses its own drawable.
 */
fun createTabChildLayout(
    rootLayout: LinearLayout,
    stat: Int,
    viewModel: GoalStatsAdapterModel,
    context: Context,
    index: Int,
    from: String
) {

    val maxValue = viewModel.maxValue
    val minValue = viewModel.minValue
    val stats = viewModel.stats
    val tabChild = LinearLayout(context)
    val tabChildLayoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT
    )
    tabChildLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
    tabChildLayoutParams.weight = 1f
    tabChild.layoutParams = tabChildLayoutParams

    val progressBar = createProgressBar(stat, maxValue, context, minValue)

    // tabChildLayoutParams is already attached to tabChild. Changing its width and weight here
    // still takes effect because the column is laid out only after being added below.
    progressBar.progressDrawable = if (stats.lastIndex == index) {
        tabChildLayoutParams.width = 1
        // Width 1 with weight 0.2 against weight 1 for the others makes the last column about a
        // fifth as wide.
        tabChildLayoutParams.weight = .2f
        ContextCompat.getDrawable(context, R.drawable.goal_stats_pb_vertical_1)
    } else {
        if (from == "Goal" || from == "Monthly") ContextCompat.getDrawable(
            context,
            R.drawable.goal_stats_pb_vertical_3
        )
        else ContextCompat.getDrawable(context, R.drawable.goal_stats_pb_vertical_2)
    }
    tabChild.addView(progressBar)
    rootLayout.addView(tabChild)
}

/**
 * Determinate horizontal bar spanning maxValue - minValue. stat is set as given. For example, min
 * 10 and max 60 give max 50, and a stat of 25 fills half. ProgressBar clamps progress into 0..max.
 */
private fun createProgressBar(
    stat: Int,
    maxValue: Int,
    context: Context,
    minValue: Int
): ProgressBar {
    val progressBar = ProgressBar(
        context,
        null,
        android.R.attr.progressBarStyleHorizontal
    )
    val progressBarLayoutParams = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
    )
    progressBarLayoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    progressBar.layoutParams = progressBarLayoutParams
    progressBar.isIndeterminate = false
    progressBar.progress = 0
    progressBar.max = maxValue - minValue
    progressBar.progress = stat
    return progressBar
}

/**
 * for MP
 **/
fun playCompleteAudio(context: Context) {
    // Each call creates its own player, which releases itself once playback completes.
    val mediaPlayer = MediaPlayer.create(context, R.raw.nice_complete)
    mediaPlayer.setOnCompletionListener { it.release() }
    mediaPlayer.start() // no need to call prepare(); create() does that for you
}

/**
 * Marks the activity window's keyboard as always hidden, then hides a keyboard that is already
 * showing. Exceptions are printed and swallowed.
 */
fun hideKeyboard(activity: Activity) {
    try {
        // This soft-input mode stays on the window after this call returns.
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        // Without a focused view that has a window token there is no window to hide the keyboard
        // from. The mode set above still applies.
        if (activity.currentFocus == null || activity.currentFocus!!.windowToken == null) {
            return
        }
        val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun showKeyboard(context: Context) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // toggleSoftInput flips the current state, so calling this while the keyboard is open hides
    // it.
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
}

fun openURL(context: Context, url: String) {
    // startActivity throws ActivityNotFoundException when no installed app handles the URI.
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

fun showKeyboard(context: Context?, editText: EditText?) {
    // Focus is requested first so the keyboard attaches to this field. A null context or service
    // makes the method return after only that step.
    editText?.requestFocus()
    val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Dims the content behind the popup to 30 percent. The root view carries
 * WindowManager.LayoutParams only while the popup is showing, so call this after showing it.
 */
internal fun PopupWindow.dimBehind() {
    val container = contentView.rootView
    val context = contentView.context
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val layoutParams = container.layoutParams as WindowManager.LayoutParams

    layoutParams.apply {
        flags = flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        dimAmount = .3f
    }
    wm.updateViewLayout(container, layoutParams)
}

/**
 * A null task or a target of 0 or less gives false. Otherwise the result also depends on the app
 * flavor.
 */
fun showTarget(task: Task?) = (task?.numericalTarget ?: 0.0) > 0 && numericalTargetShowApp()

fun numericalTargetShowApp(): Boolean {
    // True only for the SuccessWizard and GoalsWizard flavors.
    return ApplicationUtil.flavor == Wizard.ApplicationType.SuccessWizard.name || ApplicationUtil.flavor == Wizard.ApplicationType.GoalsWizard.name
}

fun showStartActivityView(task: Task, value: Int): Boolean {
    // Both the task's duration and value must be positive.
    return task.duration > 0 && value > 0
}

/**
 * Returns resource ids, not resolved colours: first a colour resource for the text, then a
 * drawable resource for the background. Completed wins over on-hold, which wins over picture.
 * PictureDone applies only in light mode, and Picture needs statsRecurring as well. For example, a
 * completed chip with an image in dark mode gives text_light with chip_background_done. context is
 * not read.
 */
fun chipTextAndBackgroundColor(
    context: Context,
    isCompleted: Boolean,
    hasImage: Boolean,
    isOnHold: Boolean,
    statsRecurring: Boolean
): Pair<Int, Int> {
    val isDarkMode = ThemeManager.isDarkMode()

    val chipState = when {
        isCompleted -> {
            if (hasImage && !isDarkMode) ChipItemState.PictureDone
            else ChipItemState.Done
        }
        isOnHold -> ChipItemState.Hold
        hasImage && statsRecurring -> ChipItemState.Picture
        else -> ChipItemState.Default
    }
    return Pair(
        when (chipState) {
            ChipItemState.Default -> R.color.chip_subtitle
            ChipItemState.Picture -> R.color.white_80
            ChipItemState.PictureDone -> R.color.white_70
            else -> R.color.text_light
        },
        when (chipState) {
            ChipItemState.Done -> R.drawable.chip_background_done
            ChipItemState.PictureDone -> R.drawable.chip_background_picture_done
            ChipItemState.Picture -> R.drawable.chip_background_picture
            else -> R.drawable.chip_background_non_picture
        }
    )
}

/**
 * for GoogleCalendarEvent
 */
fun calendarEventIsChanged(task: Task, calendarEvent: CalendarEvent?): Boolean {
    return (
            task.name != calendarEvent?.googleName ||
                    task.date != calendarEvent?.googleDate ||
                    task.notes != calendarEvent?.googleNotes ||
                    task.safeTime != calendarEvent?.googleTime ||
                    !(calendarEvent != null && task.duration == calendarEvent.googleDuration) ||
                    task.isRecurring != calendarEvent!!.googleIsRecurring ||
                    task.safeScheduleDate != calendarEvent!!.googleScheduleDate ||
                    task.safeRepeatCount != calendarEvent!!.googleRepeatCount ||
                    task.safeRepeatType != calendarEvent!!.googleRepeatType ||
                    task.safeRepetitionInterval != calendarEvent!!.googleRepetitionInterval ||
                    task.safeRepeatDays != calendarEvent!!.googleRepeatDays ||
                    task.safeMonths != calendarEvent!!.googleMonths ||
                    task.safeEndDate != calendarEvent!!.googleEndDate ||
                    task.googleCalendarEventId != calendarEvent!!.googleCalendarEventId ||
                    (task.googleCalendarId != calendarEvent!!.googleCalendarId && task.googleCalendarId != "primary")
            )
}

/**
 * True when there is no snapshot to compare, or when every field of the local task equals the
 * task* snapshot. The same "primary" exception applies to the calendar id.
 */
fun localTaskIsNotChanged(localTask: Task, calendarEvent: CalendarEvent?): Boolean {
    return calendarEvent == null || (
            localTask.name == calendarEvent.taskName &&
                    localTask.date == calendarEvent.taskDate &&
                    localTask.notes == calendarEvent.taskNotes &&
                    localTask.safeTime == calendarEvent.taskTime &&
                    localTask.duration == calendarEvent.taskDuration &&
                    localTask.isRecurring == calendarEvent.taskIsRecurring &&
                    localTask.safeScheduleDate == calendarEvent.taskScheduleDate &&
                    localTask.safeRepeatCount == calendarEvent.taskRepeatCount &&
                    localTask.safeRepeatType == calendarEvent.taskRepeatType &&
                    localTask.safeRepetitionInterval == calendarEvent.taskRepetitionInterval &&
                    localTask.safeRepeatDays == calendarEvent.taskRepeatDays &&
                    localTask.safeMonths == calendarEvent.taskMonths &&
                    localTask.safeEndDate == calendarEvent.taskEndDate &&
                    localTask.googleCalendarEventId == calendarEvent.googleCalendarEventId &&
                    (localTask.googleCalendarId == calendarEvent.googleCalendarId || localTask.googleCalendarId == "primary")
            )
}

/**
 * Writes the remote task into the google* fields and the local task into the task* fields. The ids
 * are taken from the remote task. A passed event is changed in place. Nothing is saved here.
 */
fun updateCalendarEvent(
    localTask: Task,
    googleTask: Task,
    calendarEvent: CalendarEvent? = null
): CalendarEvent =
    (calendarEvent ?: CalendarEvent()).apply {
        this.googleName = googleTask.name
        this.googleDate = googleTask.date
        this.googleNotes = googleTask.notes
        this.googleTime = googleTask.safeTime
        this.googleDuration = googleTask.duration
        this.googleIsRecurring = googleTask.isRecurring
        this.googleScheduleDate = googleTask.safeScheduleDate
        this.googleRepeatCount = googleTask.safeRepeatCount
        this.googleRepeatType = googleTask.safeRepeatType
        this.googleRepetitionInterval = googleTask.safeRepetitionInterval
        this.googleRepeatDays = googleTask.safeRepeatDays
        this.googleMonths = googleTask.safeMonths
        this.googleEndDate = googleTask.safeEndDate
        this.taskName = localTask.name
        this.taskDate = localTask.date
        this.taskNotes = localTask.notes
        this.taskTime = localTask.safeTime
        this.taskDuration = localTask.duration
        this.taskIsRecurring = localTask.isRecurring
        this.taskScheduleDate = localTask.safeScheduleDate
        this.taskRepeatCount = localTask.safeRepeatCount
        this.taskRepeatType = localTask.safeRepeatType
        this.taskRepetitionInterval = localTask.safeRepetitionInterval
        this.taskRepeatDays = localTask.safeRepeatDays
        this.taskMonths = localTask.safeMonths
        this.taskEndDate = localTask.safeEndDate
        this.googleCalendarEventId = googleTask.googleCalendarEventId
        this.googleCalendarId = googleTask.googleCalendarId
    }

/**
 * Copies the remote task's fields onto the local task in place and returns that same instance
 * without saving it.
 */
fun updateLocalTask(localTask: Task, googleTask: Task): Task =
    localTask.apply {
        this.name = googleTask.name
        this.date = googleTask.date
        this.notes = googleTask.notes
        this.safeTime = googleTask.safeTime
        this.duration = googleTask.duration
        this.googleCalendarEventId = googleTask.googleCalendarEventId
        this.googleCalendarId = googleTask.googleCalendarId
        this.isRecurring = googleTask.isRecurring
        this.safeScheduleDate = googleTask.safeScheduleDate
        this.repeatCount = googleTask.safeRepeatCount
        this.safeRepeatType = googleTask.safeRepeatType
        this.safeRepetitionInterval = googleTask.safeRepetitionInterval
        this.safeRepeatDays = googleTask.safeRepeatDays
        this.safeMonths = googleTask.safeMonths
        this.safeEndDate = googleTask.safeEndDate
    }

/**
 * Three-letter English names for 1 to 12, and "" for anything else. Calendar.MONTH counts from 0,
 * so such a value needs 1 added first.
 */
fun monthName(num: Int): String {
    return when (num) {
        1 -> "Jan"
        2 -> "Feb"
        3 -> "Mar"
        4 -> "Apr"
        5 -> "May"
        6 -> "Jun"
        7 -> "Jul"
        8 -> "Aug"
        9 -> "Sep"
        10 -> "Oct"
        11 -> "Nov"
        12 -> "Dec"
        else -> ""
    }
}
