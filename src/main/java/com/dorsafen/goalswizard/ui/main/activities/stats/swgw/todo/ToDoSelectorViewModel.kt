/*
 * Holds the selected to-do date as LiveData and maps each change to a styled label through
 * getDate, where a null date ("someday") gives a null label. Today and tomorrow are computed once,
 * when the model is created, and passed through removeTime. isToday and isTomorrow compare the
 * current value against them by exact milliseconds. They therefore match dates set by setToday or
 * setTomorrow, and also setDate results that normalize to the same instant. The one calendar is
 * reused for the init computations and for every setDate call.
 */
package com.dorsafen.goalswizard.ui.main.activities.stats.swgw.todo

import android.app.Application
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.setTextAppearance
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toStringFormat
import java.util.Calendar
import java.util.Date

class ToDoSelectorViewModel(app: Application) : AndroidViewModel(app) {
    private val fontSFProTextSemibold: Typeface = ResourcesCompat.getFont(app, R.font.sf_pro_text_semi_bold)!!
    private val fontSFProTextRegular: Typeface = ResourcesCompat.getFont(app, R.font.sf_pro_text_regular)!!
    private val calendar: Calendar = Calendar.getInstance()
    val dateLiveData = MutableLiveData<Date>()
    val dateLabelLiveData: LiveData<CharSequence> = Transformations.map(dateLiveData) { selectedDate -> getDate(selectedDate) }
    private val todayDate: Date
    private val tomorrowDate: Date

    /**
     * False when the date is null. todayDate stays the creation day, so a model that lives past
     * midnight keeps comparing against the old day.
     */
    val isToday get() = dateLiveData.value?.time == todayDate.time

    val isTomorrow get() = dateLiveData.value?.time == tomorrowDate.time

    init {
        calendar.timeInMillis = System.currentTimeMillis()
        todayDate = calendar.time.removeTime()!!
        calendar.timeInMillis = System.currentTimeMillis()
        calendar.add(Calendar.DATE, 1)
        tomorrowDate = calendar.time.removeTime()!!
    }

    fun setToday() {
        dateLiveData.value = todayDate
    }

    fun setTomorrow() {
        dateLiveData.value = tomorrowDate
    }

    fun setSomeday() {
        dateLiveData.value = null
    }

    fun setDate(year: Int, month: Int, dayOfMonth: Int) {
        // Calendar.set leaves the hour, minute and second from the calendar's last use, and month
        // is zero-based. removeTime runs afterwards so the time fields do not leak into the
        // result.
        calendar.set(year, month, dayOfMonth)
        dateLiveData.value = calendar.time.removeTime()
    }

    private fun getDate(selectedDate: Date?): CharSequence? {
        selectedDate?.let {
            val formatDate = selectedDate.toStringFormat("MMM d, yyyy")
            val formatDayOfWeek = selectedDate.toStringFormat("EEEE")
            var dateSpan: CharSequence = formatDayOfWeek + " | " + formatDate
            dateSpan = dateSpan.setTextAppearance(fontSFProTextSemibold, end = formatDayOfWeek.length)
            // lastIndex + 3 equals the weekday length + 2. For a six-letter weekday that is index
            // 8, the space after the bar. Indices 6 and 7 (space and bar) get neither font.
            dateSpan = dateSpan.setTextAppearance(fontSFProTextRegular, start = formatDayOfWeek.lastIndex + 3, end = dateSpan.length)
            return dateSpan
        }
        return null
    }
}
