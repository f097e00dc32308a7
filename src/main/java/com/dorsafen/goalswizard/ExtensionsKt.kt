/*
 * Gathers app-wide helpers and extension functions: span-based text styling, tweaks to SearchView,
 * EditText and TimePicker, alert dialogs, weekday and ordinal labels, progress-bar drawable
 * selection, camera capture file setup, expand and collapse animations for cards, and goal
 * statistics with their chart views. The functions share no state; each works only on its
 * arguments and receiver. The two diary savers run on GlobalScope and return the Job, so callers
 * may join it or ignore it. getAllDatesForGoal builds an ascending day-by-day list, and
 * statsForDates turns any such list into one integer per day, which is the kind of value list the
 * chart and bar builders at the end take.
 */
package com.dorsafen.goalswizard

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SearchView
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import com.db.williamchart.data.AxisType
import com.db.williamchart.view.LineChartView
import com.google.android.material.card.MaterialCardView
import com.dorsafen.goalswizard.datamodels.GoalStatsAdapterModel
import com.dorsafen.goalswizard.utils.CustomTypefaceSpan
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.toTime
import com.dorsafen.goalswizard.wizard.database.emotionsmeter.EmotionsMeter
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
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Wraps the whole string in one foreground color span; SPAN_EXCLUSIVE_INCLUSIVE lets text appended
 * at the end of the builder inherit the color.
 */
fun String.setColor(color: Int): SpannableStringBuilder {
    val sBuilder = SpannableStringBuilder(this)
    sBuilder.setSpan(ForegroundColorSpan(color), 0, sBuilder.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    return sBuilder
}

/**
 * Styles the text field inside a SearchView, found by the framework id name search_src_text, and
 * makes an editor action on empty text collapse the view.
 */
fun SearchView.configure(context: Context){
    //locate edittext
    val searchEditId = this.context.resources.getIdentifier("android:id/search_src_text", null, null)
    // The safe cast skips styling when the id does not resolve to a TextView.
    val editText: TextView? = findViewById<View>(searchEditId) as? TextView
    if (editText != null) {
        val color = ContextCompat.getColor(context, R.color.textColorDark)
        val typeface = ResourcesCompat.getFont(context, R.font.sf_pro_display_regular)!!
        editText.typeface = typeface
        editText.textSize = 14f
        editText.setTextColor(color)
    }
    val searchEditText = findViewById<View>(searchEditId) as EditText
    // On any editor action with empty text, the search collapses to its icon and drops focus;
    // returning false leaves the action to the default handling.
    searchEditText.setOnEditorActionListener { view, actionId, event ->
        if (view.text.isNullOrEmpty()) {
            isIconified = true
            clearFocus()
        }
        false
    }
}
/**
 * Applies a font and/or a color over [start, end) of a copy of the string. A null argument skips
 * that span, so with both null the result carries no new styling. The default range covers the
 * whole string.
 */
fun String.setTextAppearance(font: Typeface? = null, color: Int? = null, start: Int = 0, end: Int = this.length): CharSequence {
    val sBuilder = SpannableStringBuilder(this)
    font?.let {
        sBuilder.setSpan(CustomTypefaceSpan("", font), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    }
    color?.let {
        sBuilder.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    }
    return sBuilder
}

/**
 * Same as the String overload but for any CharSequence; SpannableStringBuilder copies spans
 * already on a Spanned receiver, so existing styling stays under the new spans.
 */
fun CharSequence.setTextAppearance(font: Typeface? = null, color: Int? = null, start: Int = 0, end: Int = this.length): CharSequence {
    val sBuilder = SpannableStringBuilder(this)
    font?.let {
        sBuilder.setSpan(CustomTypefaceSpan("", font), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    }
    color?.let {
        sBuilder.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    }
    return sBuilder
}

/**
 * Styles character by character: each position whose isDigit() equals digit gets its own
 * one-character span. With digit = true, "Run 5 km" styles only "5"; with false, every other
 * character, spaces included.
 */
fun CharSequence.setTextAppearance(font: Typeface? = null, color: Int? = null, digit: Boolean = false): CharSequence {
    val sBuilder = SpannableStringBuilder(this)
    var lastIndex = 0
    for (x in this.indices) {
        // index takes the old lastIndex and lastIndex moves one ahead, so each span covers exactly
        // [x, x + 1).
        var index = lastIndex++
        if (this[x].isDigit() == digit) {
            font?.let {
                sBuilder.setSpan(CustomTypefaceSpan("", font), index, lastIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            color?.let {
                sBuilder.setSpan(ForegroundColorSpan(color), index, lastIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }
    }
    return sBuilder
}

/**
 * Calls listener when a press lands in the band at the right edge that is as wide as a compound
 * drawable; such a press is then consumed.
 */
fun EditText.setOnDrawableClickListener(listener: () -> Unit) {
    this.setOnTouchListener { v, event ->
        if (event.action == MotionEvent.ACTION_DOWN) {
            for (drawable in this.compoundDrawables) {
                drawable ?: continue
                // Compares the touch's raw (screen) x with the view's right edge minus the
                // drawable width; each non-null drawable is tested in compoundDrawables order and
                // the first match wins.
                if (event.rawX.toInt() >= (this.right - drawable.bounds.width())) {
                    listener()
                    return@setOnTouchListener true
                }
            }
        }
        // Unmatched touches return false, so the EditText still handles focus and cursor
        // placement.
        return@setOnTouchListener false
    }
}

/**
 * Writes the non-blank answers into a diary entry whose subject is the tag plus today's date in
 * "MMM dd, yyyy" form. Repeated calls on the same day find that subject and overwrite its body
 * rather than adding a second entry.
 */
fun Diary.Companion.saveFromQuestionAnswer(subjectTag: String, questionAnswerList: MutableList<QuestionAnswer>): Job = GlobalScope.launch {
    val calendar = Calendar.getInstance()
    val date = calendar.time
    val messageDate = date.toStringFormat("MMM dd, yyyy")
    val diaryDate = date.toStringFormat("MM/dd/yyyy")
    val diaryTime = date.toStringFormat("h:mm a")
    val subjectText = "$subjectTag ($messageDate)"
    var body = ""

    // Each question contributes its text followed by its non-blank values, each on its own line,
    // then a blank line; a question whose three values are all blank adds nothing.
    questionAnswerList.forEach { questionAnswer ->
        var ansStr = ""
        if (questionAnswer.value.isNullOrBlank().not())
            ansStr = "\n${questionAnswer.value}"
        if (questionAnswer.value2.isNullOrBlank().not())
            ansStr += "\n${questionAnswer.value2}"
        if (questionAnswer.value3.isNullOrBlank().not())
            ansStr += "\n${questionAnswer.value3}"
        if (ansStr.isNotBlank())
            body += "${questionAnswer.getQuestion()}$ansStr\n\n"
    }

    if (subjectText.isBlank()) return@launch
    // When no answer had content, nothing is saved.
    if (body.isBlank()) return@launch

    val query = buildQuery("diary", "messageSubject = ?", arrayOf(subjectText))
    val diaries = Diary.find(query).await()
    // Reuses the first diary with the same dated subject, otherwise starts a new one; the date and
    // time fields are refreshed either way.
    val diary = diaries.firstOrNull() ?: Diary()

    diary.messageSubject = subjectText
    diary.messageBody = body
    diary.messageDate = diaryDate
    diary.messageTime = diaryTime
    diary.save()
}

/**
 * Looks up a diary first under the dated subject, then under the bare tag, and saves it with the
 * bare tag as subject, an empty body and the current date and time.
 */
fun EmotionsMeter.Companion.saveFromQuestionAnswer(subjectTag: String): Job = GlobalScope.launch {
    val calendar = Calendar.getInstance()
    val date = calendar.time
    val messageDate = date.toStringFormat("MMM dd, yyyy")
    val diaryDate = date.toStringFormat("MM/dd/yyyy")
    val diaryTime = date.toStringFormat("h:mm a")
    val subjectText = "$subjectTag ($messageDate)"
    var body = ""

    if (subjectText.isBlank()) return@launch

    var diaries = Diary.find(buildQuery("diary", "messageSubject = ?", arrayOf(subjectText))).await()
    var diary = diaries.firstOrNull()
    if (diary == null) {
        // Fallback lookup by the undated tag, creating a new Diary when neither query matches.
        diaries = Diary.find(buildQuery("diary", "messageSubject = ?", arrayOf(subjectTag))).await()
        diary = diaries.firstOrNull() ?: Diary()
    }

    diary.messageSubject = subjectTag
    diary.messageBody = body
    diary.messageDate = diaryDate
    diary.messageTime = diaryTime
    diary.save()
}

/**
 * From API 23 (M) TimePicker exposes hour and minute; older releases only have currentHour and
 * currentMinute, so this setter and the two getters below branch on SDK_INT.
 */
fun TimePicker.set(hour: Int, minute: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        this.hour = hour
        this.minute = minute
    } else {
        this.currentHour = hour
        this.currentMinute = minute
    }
}
fun TimePicker.getH(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        this.hour
    } else {
        this.currentHour
    }
}
fun TimePicker.getM(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        this.minute
    } else {
        this.currentMinute
    }
}

/**
 * Single-button message dialog. It is not cancelable, so only the OK button closes it, and that
 * button does nothing else.
 */
fun showDialog(context: Context, message: String) {
    val builder = AlertDialog.Builder(ContextThemeWrapper(context, R.style.AlertDialogCustom))
    builder
        .setMessage(message)
        .setPositiveButton(context.getString(R.string.ok)) { dialogInterface, _ -> }
        .setCancelable(false)
        .create()
        .show()
}

/**
 * Two-button dialog that cannot be dismissed by back or outside touch, so one of the two buttons
 * ends it; negativeCallback is optional and skipped when null.
 */
fun showDialog(context: Context, title: String, message: String, positiveTitle: String, negativeTitle: String = "", positiveCallback: () -> Unit, negativeCallback: (() -> Unit)? = null) {
    AlertDialog.Builder(ContextThemeWrapper(context, R.style.AlertDialogCustom)).apply {
        setCancelable(false)
        setTitle(title)
        setMessage(message)
        setPositiveButton(positiveTitle) { _, _ ->
            positiveCallback()
        }
        setNegativeButton(negativeTitle) { _, _ ->
            negativeCallback?.invoke()
        }
    }.create()
        .show()
}

/**
 * Reports the choice through one callback: 0 for positive, 1 for negative, and -1 when the dialog
 * is cancelled by back or outside touch, which setCancelable(true) allows.
 */
fun showDialog(context: Context, title: String, message: String, positiveTitle: String, negativeTitle: String = "", callback: (Int?) -> (Unit)) {
    AlertDialog.Builder(ContextThemeWrapper(context, R.style.AlertDialogCustom)).apply {
        setCancelable(true)
        setTitle(title)
        setMessage(message)
        setPositiveButton(positiveTitle) { _, _ ->
            callback(0)
        }
        setNegativeButton(negativeTitle) { _, _ ->
            callback(1)
        }
        setOnCancelListener {
            callback(-1)
        }
    }.create()
    .show()
}

/**
 * Turns day numbers 1 to 7 into two-letter labels joined by ", ", with 7 always moved to the
 * front. Example: [1, 3, 7] builds "Mo", then "Mo, We", then "Su, Mo, We". Numbers outside 1 to 7
 * add no label but can still add a separator.
 */
fun repeatDays(values: List<Int>): String {
    var value = ""
    values.forEach {
        // The separator is skipped for 7 because that branch prepends its own.
        if (value.length > 0 && (it != 7))  value += ", "
        when (it) {
            1 -> value += "Mo"
            2 -> value += "Tu"
            3 -> value += "We"
            4 -> value += "Th"
            5 -> value += "Fr"
            6 -> value += "Sa"
            7 -> {
                value = "Su" + (if (value.length > 0) ", " else "") + value
            }
        }
    }
    return value
}

/**
 * Single-letter variant separated by "/"; 2 and 4 both give "T", and 6 and 7 both give "S".
 * Example: [2, 4, 7] gives "T/T", then "S/T/T".
 */
fun repeatDaysShort(values: List<Int>): String {
    var value = ""
    values.forEach {
        if (value.length > 0 && (it != 7)) value += "/"
        when (it) {
            1 -> value += "M"
            2 -> value += "T"
            3 -> value += "W"
            4 -> value += "T"
            5 -> value += "F"
            6 -> value += "S"
            7 -> {
                value = "S" + (if (value.length > 0) "/" else "") + value
            }
        }
    }
    return value
}

/**
 * Ordinal suffix for positions: 1, 2 and 3 get "st", "nd" and "rd"; every other value gets "th",
 * e.g. 4 gives "4th".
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
 * Maps 1 to 5 to ordinals and 6 to "last"; any other number gets "st" appended.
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
 * Restyles the SearchView text field with hint and text colors, a 16sp size and a font; if the
 * field is not found, the view is left unchanged.
 */
fun SearchView.init() {
    val searchEditId = context.resources.getIdentifier("android:id/search_src_text", null, null)
    val editText = findViewById<EditText>(searchEditId)
    if (editText != null) {
        editText.setHintTextColor(ContextCompat.getColor(context, R.color.bali_hai))
        editText.setTextColor(ContextCompat.getColor(context, R.color.search_text_color))
        editText.textSize = 16f
        editText.typeface = ResourcesCompat.getFont(context, R.font.sf_pro_text_regular)
    }
}

/**
 * Picks one of three circular drawables by range: up to 33, 34 to 66, above 66. Example: 50
 * selects the second.
 */
fun ProgressBar.invalidateDrawable(progress: Int) {
    if (progress <= 33)
        progressDrawable = context.getDrawable(R.drawable.circular_progress_bar_1)
    else if (progress <= 66)
        progressDrawable = context.getDrawable(R.drawable.circular_progress_bar_2)
    else
        progressDrawable = context.getDrawable(R.drawable.circular_progress_bar_3)
}
/**
 * Same three ranges for the vertical bar drawables, loaded through ContextCompat.
 */
fun ProgressBar.setDrawable(progress: Int) {
    if (progress <= 33)
        progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_bar_vertical_1)
    else if (progress <= 66)
        progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_bar_vertical_2)
    else
        progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_bar_vertical_3)
}
/**
 * Keeps the same range split, though all three ranges assign one drawable resource.
 */
fun ProgressBar.setGoalStatsDrawable(progress: Int) {
    if (progress <= 33)
        progressDrawable = ContextCompat.getDrawable(context, R.drawable.goal_stats_pb_vertical_3)
    else if (progress <= 66)
        progressDrawable = ContextCompat.getDrawable(context, R.drawable.goal_stats_pb_vertical_3)
    else
        progressDrawable = ContextCompat.getDrawable(context, R.drawable.goal_stats_pb_vertical_3)
}

/**
 * Builds, without launching, an image-capture intent. When a camera app resolves and the file can
 * be created, the intent carries a FileProvider URI and the returned path names the file the
 * full-size photo goes to; otherwise the path is null and the intent has no output extra.
 */
fun dispatchTakePictureIntent(context: Context): Pair<Intent, String?> {
    var intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    var filepath: String? = null
    if (intent.resolveActivity(context.packageManager) != null) {
        var photoFile: File? = null
        try {
            // An IOException here is swallowed, so the caller sees only the null path.
            photoFile = createImageFile(context)
        } catch (_: IOException) {}
        if (photoFile != null) {
            filepath = photoFile.absolutePath
            // The authority is the package name plus ".provider", so a provider with that
            // authority must be declared for this call to succeed.
            val photoURI = FileProvider.getUriForFile(context, "${context.packageName}.provider", photoFile)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        }
    }

    return Pair(intent, filepath)
}

/**
 * Creates an empty, uniquely named JPEG file in the app's external Pictures folder; createTempFile
 * inserts random characters between prefix and suffix, so two calls in the same second still
 * differ. A null directory makes createTempFile use the system temp folder.
 */
@Throws(IOException::class)
fun createImageFile(context: Context): File {
    // Create an image file name
    val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
    val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    return File.createTempFile(
        "JPEG_${timeStamp}_", /* prefix */
        ".jpg", /* suffix */
        storageDir /* directory */
    )
}

/**
 * Decodes the whole file at full size in ARGB_8888, four bytes per pixel; BitmapFactory returns
 * null for data it cannot decode.
 */
fun File.toBitmap(): Bitmap {
    val bmOptions = BitmapFactory.Options().apply {
        inPreferredConfig = Bitmap.Config.ARGB_8888
    }
    val bitmap = BitmapFactory.decodeFile(this.path, bmOptions)
    return bitmap
}

/**
 * Epoch milliseconds of the task's date plus the milliseconds that toTime() gives for its time
 * string; a missing date or time counts as zero.
 */
fun Task.getDateTime(): Long {
    val dateTime = (this.date?.time ?: 0L) + (time?.toTime()?.time ?: 0L)
    return dateTime
}

/**
 * Same sum, with the time already held as a Date.
 */
fun TaskOccurrence.getDateTime(): Long {
    val dateTime = (this.date?.time ?: 0L) + (time?.time ?: 0L)
    return dateTime
}

/**
 * Returns the view's top-left corner in screen coordinates as (x, y).
 */
fun View.getPositionOnScreen(): Pair<Int, Int> {
    val locationOfViewInWindow = IntArray(2)
    this.getLocationOnScreen(locationOfViewInWindow)
    val x = locationOfViewInWindow[0]
    val y = locationOfViewInWindow[1]
    return Pair(x, y)
}

/**
 * Animates the card's height over 200 ms by the summed heights of the group's views, growing when
 * isExpanded is true and shrinking otherwise; updateListener gets true at the start and false at
 * the end.
 */
fun MaterialCardView.setExpanded(
    isExpanded: Boolean,
    group: Group,
    updateListener: (Boolean) -> Unit
) {

    val closeHeight = this.measuredHeight

    // The group is made visible first so its views can be measured and stay visible while a
    // collapse animates.
    group.visibility = View.VISIBLE
    var totalHeight = 0
    group.referencedIds?.forEach { id ->
        val view = findViewById<ViewGroup>(id)
        // Each referenced view is measured in UNSPECIFIED mode, so the spec does not limit its
        // height and measuredHeight reflects the height it asks for.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(
                this.height,
                View.MeasureSpec.UNSPECIFIED
            ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        totalHeight += view.measuredHeight
    }

    // Pins the card at its current height so that showing the group does not enlarge it before the
    // first frame.
    this.layoutParams.height = closeHeight

    val animator = ValueAnimator.ofInt(
        closeHeight, if (isExpanded) closeHeight + totalHeight else closeHeight - totalHeight
    )
        .apply {
            addUpdateListener {
                // Reassigning layoutParams on every frame requests a new layout at the animated
                // height.
                this@setExpanded.layoutParams =
                    this@setExpanded.layoutParams.apply { height = it.animatedValue as Int }
            }

            duration = 200
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    updateListener(true)
                }

                // Android calls onAnimationEnd after a cancel as well, so this cleanup also runs
                // then. Expanding ends at WRAP_CONTENT so later content changes resize the card;
                // collapsing hides the group and keeps the final fixed height.
                override fun onAnimationEnd(animator: Animator) {
                    if (isExpanded)
                        this@setExpanded.layoutParams = this@setExpanded.layoutParams.apply {
                            height = ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                    else {
                        group.visibility = View.GONE
                    }

                    updateListener(false)
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        }
    animator.start()
}

/**
 * Instant variant: it only toggles the group's visibility, with no animation and no change to the
 * card's height.
 */
fun MaterialCardView.setExpanded(
    isExpanded: Boolean,
    group: Group
) {

    group.visibility = if (isExpanded) View.VISIBLE else View.GONE
}

/**
 * Animated expand and collapse of a footer under a main container. Expanding animates from the
 * main container's height to main plus footer plus the footer's top margin; e.g. 120, 80 and 8
 * give 120 to 208. Collapsing animates from the card's measured height down to the main
 * container's.
 */
fun MaterialCardView.setExpanded(isExpand: Boolean, mainContainerId: Int, footerContainerId: Int, updateListener: (Boolean) -> Unit) {
    val mainContainer = findViewById<ViewGroup>(mainContainerId)
    val footerContainer = findViewById<ViewGroup>(footerContainerId)
    var animator: ValueAnimator? = null
    if (isExpand) {
        layoutParams = layoutParams.apply {
            // Fixes the card at the main container's height so the footer, made visible next, is
            // revealed only by the animation.
            height = mainContainer.measuredHeight
        }

        footerContainer.visibility = View.VISIBLE
        // Passing MeasureSpec.UNSPECIFIED as a whole spec means size 0 in UNSPECIFIED mode, so the
        // footer is measured at its natural size.
        footerContainer.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        animator = ValueAnimator.ofInt(
            mainContainer.measuredHeight,
            mainContainer.measuredHeight + footerContainer.measuredHeight + ((footerContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
        )
    } else {
        animator = ValueAnimator.ofInt(
            this.measuredHeight,
            mainContainer.measuredHeight
        )
    }

    animator.addUpdateListener {
        this@setExpanded.layoutParams =
            this@setExpanded.layoutParams.apply { height = it.animatedValue as Int }
    }

    animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
            updateListener(true)
        }

        // Both directions end at WRAP_CONTENT; the collapse hides the footer first so that
        // wrapping yields the main container's height.
        override fun onAnimationEnd(animator: Animator) {
            if (isExpand.not()) {
                footerContainer.visibility = View.GONE
            }

            this@setExpanded.layoutParams = this@setExpanded.layoutParams.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            updateListener(false)
        }

        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationRepeat(animator: Animator) {}
    })

    animator.duration = 200
    animator.start()
}

/**
 * Sets the expanded state at once: shows or hides the footer and lets the card wrap its content.
 */
fun MaterialCardView.updateExpanded(isExpanded: Boolean, footerContainerId: Int) {
    val footerContainer = findViewById<ViewGroup>(footerContainerId)
    footerContainer.visibility = if (isExpanded) View.VISIBLE else View.GONE

    this.layoutParams = this.layoutParams.apply {
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}

/**
 * Hides the soft keyboard for the window this view is attached to; flags 0 sets no conditions.
 */
fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Turns goal progress into one integer per date, matching entries by their "MM/dd/yyyy" date
 * string. Discrete goals accumulate from the starting point; other goals use per-day totals, with
 * zero days filled in by interpolation.
 */
fun statsForDates(dates: List<Date>, goal: Goal, goalProgressList: List<GoalProgress>): List<Int> {
    val dateValues = mutableListOf<Int>()
    if (goal.targetType == "discrete") {
        dates.forEachIndexed { index, date ->
            val calendarDate = date.toStringFormat("MM/dd/yyyy")
            // Discrete values carry over: the first date starts at the starting point and later
            // dates at the previous day's value. Example: start 10, target 20, progress 2 on day
            // one and 3 on day three gives [12, 12, 15].
            var count = if (index == 0) goal.startingPoint else dateValues.last().toDouble()
            goalProgressList.forEach {goalProgress ->
                if (goalProgress.date == calendarDate) {
                    // A starting point above the target marks a decreasing goal, so progress is
                    // subtracted; e.g. start 80, target 70, progress 1.5 gives 78.5, stored as 78.
                    if (goal.startingPoint > goal.quantitativeTarget)
                        count -= goalProgress.progress
                    else
                        count += goalProgress.progress
                }
            }
            // toInt truncates, and the next day resumes from the stored integer, so fractions do
            // not carry forward.
            dateValues.add(count.toInt())
        }

        return dateValues
    }

    dates.forEach { date ->
        val calendarDate = date.toStringFormat("MM/dd/yyyy")
        var count = 0.0
        goalProgressList.forEach {goalProgress ->
            if (goalProgress.date == calendarDate) count += goalProgress.progress
        }

        // Only the first date falls back to the starting point when it has no progress.
        if (dateValues.isEmpty() && count == 0.0)
            count = goal.startingPoint
        // After each date is appended the whole list is rescanned, so a gap stays at zero until a
        // later positive value exists to interpolate toward.
        dateValues.add(count.toInt())

        // Check for unfilled zero gaps
        for (index in 0 until dateValues.size) {
            val value = dateValues[index]
            if (value == 0) {
                // Leading gap: values between index 0 and the first positive value v at i ramp up
                // as j * v / i, while index 0 itself stays zero. Example: [0, 0, 0, 9] becomes [0,
                // 3, 6, 9].
                if (index == 0) {
                    for (i in 0 until dateValues.size) {
                        val v = dateValues[i]
                        if (v > 0) {
                            if (i > 1) {
                                for (j in 1 until i) {
                                    val pv = j * v / i
                                    dateValues[j] = pv
                                }
                            }
                            break
                        }
                    }
                } else {
                    val prev = dateValues[index - 1]
                    // A zero just before this position ends the whole scan for this pass.
                    if (prev == 0)
                        break
                    // Inner gap: positions from index up to the next positive value at i step
                    // linearly from prev toward v using integer division. Example: [4, 0, 0, 10]
                    // becomes [4, 6, 8, 10], and [10, 0, 4] becomes [10, 7, 4].
                    for (i in index until dateValues.size) {
                        val v = dateValues[i]
                        if (v > 0) {
                            val minVal = Math.min(prev,v)
                            val maxVal = Math.max(prev,v)
                            val diff = Math.abs(v - prev)
                            for (j in index until i) {
                                if (v > prev)
                                    dateValues[j] = minVal + (diff * (j - index + 1) / (i - index + 1))
                                else if (v < prev)
                                    dateValues[j] = maxVal - (diff * (j - index + 1) / (i - index + 1))
                                else
                                    dateValues[j] = minVal
                            }
                            break
                        }
                    }
                }
            }
        }
    }

    return dateValues
}

/**
 * Lists every day from the goal's start to today in ascending order. The start is the earlier of
 * the goal's startingDate and the first progress entry's date, so the list is expected to hold its
 * earliest entry first. An empty progress list, no usable start, or a start after today gives an
 * empty list.
 */
fun getAllDatesForGoal(goal: Goal, goalProgressList: List<GoalProgress>): List<Date> {
    val allDates = mutableListOf<Date>()

    if (goalProgressList.isEmpty()) return allDates
    val c = Calendar.getInstance()
    val endDate = goal.startingDate
    val firstProgressDate = goalProgressList[0].date?.toDate()
    val startDate: Date? = if (firstProgressDate != null && ((endDate != null && firstProgressDate.before(endDate)) || endDate == null))
        firstProgressDate
    else
        endDate ?: return allDates

    // Today's date passed through removeTime; a null result ends with an empty list.
    val currentDate = c.time.removeTime() ?: return allDates
    if (startDate!!.after(currentDate)) return allDates
    allDates.add(currentDate)

    // Walks back one day at a time from yesterday, adding each day still after the start, then the
    // start itself; the list is built newest first and reversed below. Example: a start two days
    // before today yields [start, yesterday, today], while a start equal to today leaves only
    // today.
    if (startDate.before(currentDate)) {
        currentDate.let {
            c.add(Calendar.DAY_OF_MONTH, -1)
            var date = c.time.removeTime()
            while (date != null && date.after(startDate)) {
                allDates.add(date)
                c.add(Calendar.DAY_OF_MONTH, -1)
                date = c.time.removeTime()
            }
            allDates.add(startDate)
        }
    }

    allDates.reverse()

    return allDates
}

/**
 * Builds a line chart of values with a gradient chosen by div: below 1/3 the first pair, below 2/3
 * the second, otherwise the third; e.g. 0.5 selects the second. The returned view is not attached;
 * the caller adds it to a layout.
 */
fun createLineChart(context: Context, div: Double, values: MutableList<Int>, minValue: Int, lineViewContainer: LinearLayout, statType: String): LineChartView {
    // Create chart view
    val lineChartView = LineChartView(context)
    // LinkedHashMap keeps insertion order, so the points "label0", "label1" and so on are drawn in
    // list order.
    val pointHashMap = LinkedHashMap<String, Float>()
    lineChartView.layoutParams = RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT
    )

    lineChartView.gradientFillColors = (
        when {
            div < 1.0 / 3 -> intArrayOf(Color.parseColor("#F35050"), Color.parseColor("#4E94C8"))
            div < 2.0 / 3 -> intArrayOf(Color.parseColor("#FF9500"), Color.parseColor("#4E94C8"))
            else -> intArrayOf(Color.parseColor("#73CC4E"), Color.parseColor("#4E94C8"))
        })
    lineChartView.animation.duration = 1000
    lineChartView.axis = AxisType.NONE
    lineChartView.lineColor = ContextCompat.getColor(context, android.R.color.transparent)
    lineChartView.smooth = false

    // Zeros in values are replaced by minValue in place, so the caller's list changes too.
    values.forEachIndexed { index, value ->
        if (value == 0)
            values[index] = minValue
    }

    // For "Weekly" and "Yearly" each value also adds one divider view to lineViewContainer; other
    // stat types add none.
    values.forEachIndexed { index, value ->
        pointHashMap["label$index"] = value.toFloat()
        when(statType) {
            ("Weekly"), ("Yearly") -> lineViewContainer.addView(createLineView(context, values, index))
        }
    }
    // Starts the chart's entry animation, set above to 1000 ms, with the collected points.
    lineChartView.animate(pointHashMap)

    return lineChartView
}

/**
 * Weight 1 gives every divider an equal share of the container's width; the last index gets its
 * own drawable.
 */
fun createLineView(context: Context, values: MutableList<Int>, index: Int): View {
    val lineView = View(context)
    lineView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT).apply {
        weight = 1f
    }
    lineView.background = if (values.lastIndex == index) {
        ContextCompat.getDrawable(context, R.drawable.goal_stats_pb_vertical_4)
    } else {
        ContextCompat.getDrawable(context, R.drawable.goal_stats_pb_vertical_2)
    }

    return lineView
}

/**
 * Adds one vertical bar for stat to rootLayout inside its own weighted column; called once per
 * index, the columns appear left to right in call order.
 */
fun createTabChildLayout(rootLayout: LinearLayout, stat: Int, viewModel: GoalStatsAdapterModel, context: Context, index: Int, from: String) {
    val maxValue = viewModel.maxValue
    val minValue = viewModel.minValue
    val dateValues = viewModel.stats
    // Create time range bar container
    val parentLayout = LinearLayout(context).apply {
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            weight = 1f
        }
    }

    // Create time range bar
    val progressBar = createProgressBar(stat, maxValue, context, minValue)
    // The last index shrinks its column to width 1 with weight 0.2, giving it a smaller share of
    // spare width than the weight-1 columns, and uses a distinct drawable; other columns pick
    // their drawable by from.
    progressBar.progressDrawable = if (dateValues.lastIndex == index) {
        parentLayout.layoutParams = (parentLayout.layoutParams as LinearLayout.LayoutParams).apply {
            width = 1
            weight = 0.2f
        }
        ContextCompat.getDrawable(context, R.drawable.goal_stats_pb_vertical_1)
    } else {
        when(from) {
            ("Monthly"), ("Goal") -> ContextCompat.getDrawable(context, R.drawable.goal_stats_pb_vertical_3)
            else -> ContextCompat.getDrawable(context, R.drawable.goal_stats_pb_vertical_2)
        }
    }
    parentLayout.addView(progressBar)
    rootLayout.addView(parentLayout)
}

/**
 * The bar's range is 0 to maxValue - minValue; stat is set as given, and ProgressBar clamps it to
 * that range. Example: max 120 and min 20 give a range of 0 to 100.
 */
private fun createProgressBar(stat: Int, maxValue: Int, context: Context, minValue: Int) : ProgressBar {
    val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    progressBar.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT).apply {
        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    }
    progressBar.isIndeterminate = false
    progressBar.progress = 0
    progressBar.max = maxValue - minValue
    progressBar.progress = stat
    return progressBar
}

/**
 * Plays the completion sound once and releases the player when it finishes; no reference is kept,
 * so it cannot be stopped early.
 */
fun playCompleteAudio(context: Context) {
    MediaPlayer.create(context, R.raw.nice_complete).apply {
        setOnCompletionListener { it.release() }
        start()
    }
}

/**
 * Three-letter month names for 1 to 12; any other number returns an empty string.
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
