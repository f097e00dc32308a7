/*
 * Holds the state of a repetition picker and turns it into a styled summary for display. The state
 * lives in per-type LiveData fields, and typeLiveData chooses which group is read. initialize
 * loads stored task values into these fields. The set methods switch the type and seed its
 * defaults, and the get methods turn the current group back into stored strings and counts. In
 * init, every input LiveData is added as a source of repetitionLabelLiveData. While that mediator
 * is observed, any change reruns bindRepetitionLabels, which sends the work to a single bind
 * method chosen by the current type.
 */
package com.dorsafen.goalswizard.ui.main.activities

import android.app.Application
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.extensions.month
import com.dorsafen.goalswizard.monthName
import com.dorsafen.goalswizard.numberName
import com.dorsafen.goalswizard.repeatDays
import com.dorsafen.goalswizard.repeatDaysShort
import com.dorsafen.goalswizard.setTextAppearance
import com.dorsafen.goalswizard.wizard.database.models.SpecificType
import com.dorsafen.goalswizard.wizard.database.models.Task
import java.util.Calendar
import java.util.Date

class RecurringSelectorViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Both fonts are loaded once when the view model is built, and the `!!` throws if either font
     * resource cannot be loaded.
     */
    private val fontSFProTextSemibold =
        ResourcesCompat.getFont(app, R.font.sf_pro_text_semi_bold)!!
    private val fontSFProTextRegular =
        ResourcesCompat.getFont(app, R.font.sf_pro_text_regular)!!

    /**
     * Holds a repeat type string such as "PerDay", "Weekly", "PerWeek", "Monthly",
     * "Weekly_Specific", "Yearly" or "PeriodDays". Any other value or null selects no group, so no
     * label is built.
     */
    val typeLiveData = MutableLiveData<String>()

    var dailyRepetitionCount = MutableLiveData<Int>()
    val dailyRepetitionLabel = MutableLiveData<CharSequence>()
    var dailyRepetitionWeekDays = MutableLiveData<List<Int>>()

    var periodicRepetitionCount = MutableLiveData<Int>()
    val periodicRepetitionLabel = MutableLiveData<CharSequence>()

    var weeklyRepetitionCount = MutableLiveData<Int>()
    val weeklyRepetitionLabel = MutableLiveData<CharSequence>()

    /**
     * The stored repeat count becomes the month interval here, so "every 2 months" keeps 2 in
     * monthlyRepetitionMonth.
     */
    var monthlyRepetitionDay = MutableLiveData<List<Int>>()
    var monthlyRepetitionMonth = MutableLiveData<Int>()
    val monthlyRepetitionLabel = MutableLiveData<CharSequence>()

    /**
     * The "Weekly" and "Weekly_Specific" types share this weekday list, so each type's setter
     * clears the other's selection.
     */
    var specificDaysRepetitionWeekDays = MutableLiveData<List<Int>>()
    var specificDaysRepetitionWeekPerWeeks = MutableLiveData<Int>()

    val repetitionLabelLiveData = MediatorLiveData<CharSequence>()

    /**
     * Ordinal of the week within the period, passed to numberName when the label is built.
     */
    var specificDaysRepetitionWeekSpecificWeek = MutableLiveData<Int>()

    // 1 = specific week days, 2 = day, 3 = weekday, 4 = weekend day
    var specificDaysRepetitionWeekSpecificWeekType = MutableLiveData<Int>()

    /**
     * Shared interval for "Weekly_Specific" (in months) and "Yearly" (in years);
     * getRepetitionInterval reads it for either type.
     */
    var repetitionIntervalLiveData = MutableLiveData<Int>()
    val repetitionIntervalUnitLabel = MutableLiveData<CharSequence>()
    val repetitionIntervalLabel = MutableLiveData<CharSequence>()

    /**
     * These fields mirror the specific-week fields, adding a list of months that is written to the
     * separate months string.
     */
    var yearlyRepetitionWeekDays = MutableLiveData<List<Int>>()
    var yearlyRepetitionMonths = MutableLiveData<List<Int>>()
    var yearlyRepetitionWeekSpecificWeekType = MutableLiveData<Int>()
    var yearlyRepetitionWeekSpecificWeek = MutableLiveData<Int>()

    /**
     * Registering every input as a source means a change to any field, including one that belongs
     * to an inactive type, rebuilds the summary for the current type.
     */
    init {
        repetitionLabelLiveData.addSource(typeLiveData) { bindRepetitionLabels() }

        repetitionLabelLiveData.addSource(dailyRepetitionCount) { bindRepetitionLabels() }
        repetitionLabelLiveData.addSource(periodicRepetitionCount) { bindRepetitionLabels() }

        repetitionLabelLiveData.addSource(dailyRepetitionWeekDays) { bindRepetitionLabels() }

        repetitionLabelLiveData.addSource(weeklyRepetitionCount) { bindRepetitionLabels() }

        repetitionLabelLiveData.addSource(monthlyRepetitionDay) { bindRepetitionLabels() }
        repetitionLabelLiveData.addSource(yearlyRepetitionMonths) { bindRepetitionLabels() }
        repetitionLabelLiveData.addSource(monthlyRepetitionMonth) { bindRepetitionLabels() }

        repetitionLabelLiveData.addSource(specificDaysRepetitionWeekDays) {
            bindRepetitionLabels()
        }
        repetitionLabelLiveData.addSource(specificDaysRepetitionWeekPerWeeks) {
            bindRepetitionLabels()
        }

        repetitionLabelLiveData.addSource(specificDaysRepetitionWeekSpecificWeek) {
            bindRepetitionLabels()
        }

        repetitionLabelLiveData.addSource(specificDaysRepetitionWeekSpecificWeekType) {
            bindRepetitionLabels()
        }

        repetitionLabelLiveData.addSource(repetitionIntervalLiveData) { bindRepetitionLabels() }

        repetitionLabelLiveData.addSource(yearlyRepetitionWeekDays) { bindRepetitionLabels() }
        repetitionLabelLiveData.addSource(yearlyRepetitionWeekSpecificWeekType) {
            bindRepetitionLabels()
        }
        repetitionLabelLiveData.addSource(yearlyRepetitionWeekSpecificWeek) {
            bindRepetitionLabels()
        }
    }
    //region Methods
    fun initialize(
        repeatType: String?,
        repeatCount: Int,
        repeatDays: String?,
        months: String?,
        repetitionInterval: Int
    ) {
        // The type is set before the per-type values, so label rebuilds started by the later
        // assignments already send the work to the new type's binder.
        typeLiveData.value = repeatType
        when (repeatType) {
            "PerDay" -> {
                // Splits the comma list and drops tokens that are not integers, so "1,x,3" gives
                // [1, 3]. A null string gives an empty list.
                val days = ArrayList<Int>()
                repeatDays?.split(",")?.forEach {
                    it.toIntOrNull()?.let { day ->
                        days.add(day)
                    }
                }
                dailyRepetitionWeekDays.value = days
                dailyRepetitionCount.value = repeatCount
            }
            "Weekly" -> {
                val days = ArrayList<Int>()
                repeatDays?.split(",")?.forEach {
                    it.toIntOrNull()?.let { day ->
                        days.add(day)
                    }
                }
                specificDaysRepetitionWeekDays.value = days
                // For "Weekly", the stored count is the number of weeks between repeats.
                specificDaysRepetitionWeekPerWeeks.value = repeatCount
            }
            "PerWeek" -> weeklyRepetitionCount.value = repeatCount
            "Monthly" -> {
                val days = ArrayList<Int>()
                repeatDays?.split(",")?.forEach {
                    it.toIntOrNull()?.let { day ->
                        days.add(day)
                    }
                }
                monthlyRepetitionDay.value = days
                monthlyRepetitionMonth.value = repeatCount
            }
            "Weekly_Specific" -> {
                // Task.getSpecificType decides whether repeatDays holds day numbers (WeekOfMonth)
                // or a type token. Day, Weekday and WeekendDay map to codes 2, 3 and 4, and any
                // other result falls back to code 1. In that fallback branch, the weekday list
                // keeps its previous value.
                val specificType = Task.getSpecificType(repeatDays)
                if (specificType == SpecificType.WeekOfMonth) {
                    val days = ArrayList<Int>()
                    repeatDays?.split(",")?.forEach {
                        it.toIntOrNull()?.let { day ->
                            days.add(day)
                        }
                    }
                    specificDaysRepetitionWeekDays.value = days
                    specificDaysRepetitionWeekSpecificWeekType.value = 1
                } else {
                    specificDaysRepetitionWeekSpecificWeekType.value = when (specificType) {
                        SpecificType.Day -> 2
                        SpecificType.Weekday -> 3
                        SpecificType.WeekendDay -> 4
                        else -> 1
                    }
                }

                // Only the "Weekly_Specific" and "Yearly" types use the repetition interval, so
                // only they read the argument.
                repetitionIntervalLiveData.value = repetitionInterval
                specificDaysRepetitionWeekSpecificWeek.value = repeatCount
            }
            "Yearly" -> {
                val specificType = Task.getSpecificType(repeatDays)
                if (specificType == SpecificType.WeekOfMonth) {
                    val days = ArrayList<Int>()
                    repeatDays?.split(",")?.forEach {
                        it.toIntOrNull()?.let { day ->
                            days.add(day)
                        }
                    }
                    yearlyRepetitionWeekDays.value = days
                    yearlyRepetitionWeekSpecificWeekType.value = 1
                } else {
                    yearlyRepetitionWeekSpecificWeekType.value = when (specificType) {
                        SpecificType.Day -> 2
                        SpecificType.Weekday -> 3
                        SpecificType.WeekendDay -> 4
                        else -> 1
                    }
                }
                // Months are parsed like the days, so "1,x,6" gives [1, 6].
                val monthDays = ArrayList<Int>()
                months?.split(",")?.forEach {
                    it.toIntOrNull()?.let { month ->
                        monthDays.add(month)
                    }
                }
                repetitionIntervalLiveData.value = repetitionInterval
                yearlyRepetitionMonths.value = monthDays
                yearlyRepetitionWeekSpecificWeek.value = repeatCount
            }
            "PeriodDays" -> {
                periodicRepetitionCount.value = repeatCount
            }
        }
        // After all fields are loaded, the summary is set to an empty string. A later change to
        // any source rebuilds it.
        repetitionLabelLiveData.value = ""
    }

    /**
     * Starting with no weekdays makes bindDailyLabels post a null summary until at least one day
     * is chosen.
     */
    fun setDaily() {
        typeLiveData.value = "PerDay"
        dailyRepetitionWeekDays.value = listOf()
        dailyRepetitionCount.value = 1
    }

    fun setWeekly() {
        typeLiveData.value = "PerWeek"
        weeklyRepetitionCount.value = 1
    }

    /**
     * Defaults to today's day of the month every month, so on the 15th the list is [15] with an
     * interval of 1.
     */
    fun setMonthly() {
        typeLiveData.value = "Monthly"
        monthlyRepetitionDay.value = listOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
        monthlyRepetitionMonth.value = 1
    }

    fun setSpecificDays() {
        typeLiveData.value = "Weekly"
        specificDaysRepetitionWeekDays.value = listOf()
        specificDaysRepetitionWeekPerWeeks.value = 1
    }

    /**
     * Resets to code 1 (specific week days) with no days chosen, so the summary stays null until
     * days are picked.
     */
    fun setSpecificWeek() {
        typeLiveData.value = "Weekly_Specific"
        specificDaysRepetitionWeekDays.value = listOf()

        repetitionIntervalLiveData.value = 1
        specificDaysRepetitionWeekSpecificWeek.value = 1
        specificDaysRepetitionWeekSpecificWeekType.value = 1
    }

    fun setPeriodic() {
        typeLiveData.value = "PeriodDays"
        periodicRepetitionCount.value = 1
    }

    /**
     * Seeds the month list with the current month from the month() extension, and starts with no
     * weekdays and an interval of 1.
     */
    fun setYearly() {
        typeLiveData.value = "Yearly"
        yearlyRepetitionMonths.value = listOf(Date().month())
        yearlyRepetitionWeekDays.value = listOf()

        repetitionIntervalLiveData.value = 1
        yearlyRepetitionWeekSpecificWeek.value = 1
        yearlyRepetitionWeekSpecificWeekType.value = 1

    }

    /**
     * Returns the field that is stored as the repeat count for the current type. For example,
     * "Monthly" with an interval of 3 returns 3. An unknown type or an unset field gives 0.
     */
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    fun getRepeatCount(): Int {
        return when (typeLiveData.value) {
            "PeriodDays" -> periodicRepetitionCount.value
            "PerDay" -> dailyRepetitionCount.value
            "Weekly" -> specificDaysRepetitionWeekPerWeeks.value
            "Yearly" -> yearlyRepetitionWeekSpecificWeek.value
            "Monthly" -> monthlyRepetitionMonth.value
            "Weekly_Specific" -> specificDaysRepetitionWeekSpecificWeek.value
            "PerWeek" -> weeklyRepetitionCount.value
            else -> 0
        } ?: 0
    }

    /**
     * Reverses the parsing in initialize: day lists are joined with commas, so [1, 3] gives "1,3".
     * For the specific-week types with a code other than 1, the stored value is the token from
     * specificDaysTypeString instead of a day list. The `!!` throws if that code was never set.
     * "PerWeek", "PeriodDays" and unknown types give "".
     */
    fun getRepeatDays(): String {
        return when (typeLiveData.value) {
            "PerDay" -> {
                dailyRepetitionWeekDays.value?.joinToString(separator = ",")
            }
            "Weekly" -> {
                specificDaysRepetitionWeekDays.value?.joinToString(separator = ",")
            }
            "Yearly" -> {
                if (yearlyRepetitionWeekSpecificWeekType.value == 1) {
                    yearlyRepetitionWeekDays.value?.joinToString(separator = ",")
                } else {
                    with(Task) { yearlyRepetitionWeekSpecificWeekType.value!!.specificDaysTypeString() }
                }
            }
            "Monthly" -> {
                monthlyRepetitionDay.value?.joinToString(separator = ",")
            }
            "Weekly_Specific" -> {
                if (specificDaysRepetitionWeekSpecificWeekType.value == 1) {
                    specificDaysRepetitionWeekDays.value?.joinToString(separator = ",")
                } else {
                    with(Task) { specificDaysRepetitionWeekSpecificWeekType.value!!.specificDaysTypeString() }
                }
            }
            else -> {
                ""
            }
        }.orEmpty()
    }

    /**
     * Only "Yearly" stores months. Every other type, and an unset list, gives "".
     */
    fun getRepeatMonths(): String {
        return when (typeLiveData.value) {
            "Yearly" -> yearlyRepetitionMonths.value?.joinToString(",")
            else -> ""
        }.orEmpty()
    }

    fun getRepeatType(): String {
        return typeLiveData.value.orEmpty()
    }

    /**
     * Gives 0 until an interval has been set by initialize, setSpecificWeek or setYearly.
     */
    fun getRepetitionInterval(): Int {
        return repetitionIntervalLiveData.value ?: 0
    }

    /**
     * With no branch for an unknown or null type, the summary keeps its last value.
     */
    private fun bindRepetitionLabels() {
        when (typeLiveData.value) {
            "PeriodDays" -> bindPeriodicLabels()
            "PerDay" -> bindDailyLabels()
            "Weekly" -> bindSpecificDaysLabels()
            "Yearly" -> bindYearlyLabels()
            "Monthly" -> bindMonthlyLabels()
            "Weekly_Specific" -> bindSpecificWeeksLabels()
            "PerWeek" -> bindWeeklyLabels()
        }
    }

    /**
     * The label is built only when both the weekday list and the count are set. A count of 2 gives
     * "2 times per day", and the weekday names follow on a new line. An empty weekday list sets
     * the summary to null. The text is styled twice, with the regular and semibold fonts split by
     * the digit flag.
     */
    private fun bindDailyLabels() {
        dailyRepetitionWeekDays.value?.let { weekDays ->
            dailyRepetitionCount.value?.let { count ->
                val days = repeatDays(weekDays)

                val timeText = (if (count > 1) "times" else "time") + " per day"
                dailyRepetitionLabel.value = timeText

                if (weekDays.isNotEmpty()) {
                    repetitionLabelLiveData.value = "$count $timeText${if (days.isNotEmpty()) "\n" else ""} $days"
                        .setTextAppearance(fontSFProTextRegular, digit = false)
                        .setTextAppearance(fontSFProTextSemibold, digit = true)
                } else {
                    repetitionLabelLiveData.value = null
                }
            }
        }
    }

    /**
     * A count of 1 gives "1 time per week", and a count of 3 gives "3 times per week".
     */
    private fun bindWeeklyLabels() {
        weeklyRepetitionCount.value?.let { count ->
            val timeText = (if (count > 1) "times" else "time") + " per week"

            weeklyRepetitionLabel.value = timeText
            repetitionLabelLiveData.value = "$count $timeText"
                .setTextAppearance(fontSFProTextRegular, digit = false)
                .setTextAppearance(fontSFProTextSemibold, digit = true)
        }
    }

    /**
     * Days [5, 20] with an interval of 2 give "On 5,20 every 2 months". The unit label gets only
     * the singular or plural word.
     */
    private fun bindMonthlyLabels() {
        monthlyRepetitionDay.value?.let { days ->
            monthlyRepetitionMonth.value?.let { count ->
                val periodText = if (count > 1) "months" else "month"

                monthlyRepetitionLabel.value = periodText
                repetitionLabelLiveData.value = "On ${days.joinToString(",")} every $count $periodText"
                    .setTextAppearance(fontSFProTextRegular, digit = false)
                    .setTextAppearance(fontSFProTextSemibold, digit = true)
            }
        }
    }

    /**
     * An empty day list sets the summary to null. Otherwise the regular font covers the day names,
     * up to daysName.length, and the semibold font covers the rest.
     */
    private fun bindSpecificDaysLabels() {
        specificDaysRepetitionWeekDays.value?.let { days ->
            specificDaysRepetitionWeekPerWeeks.value?.let { count ->
                if (days.isNotEmpty()) {
                    repeatDays(days).let { daysName ->
                        val weekText = if (count > 1) "weeks" else "week"

                        repetitionLabelLiveData.value =
                            "$daysName ${if (daysName.isNotEmpty()) "\n" else ""} every $count $weekText"
                                .setTextAppearance(
                                    fontSFProTextRegular,
                                    start = 0,
                                    end = daysName.length
                                )
                                .setTextAppearance(
                                    fontSFProTextSemibold,
                                    start = daysName.length
                                )
                    }
                } else {
                    repetitionLabelLiveData.value = null
                }
            }
        }
    }

    /**
     * Needs the week number, the type code and the interval. The weekday list may be null. An
     * interval of 1 gives "Month", and an interval of 3 gives "3 months". Comparing the text
     * against the current label's string rewrites the styled interval labels only when the text
     * changes. Code 1 with no days sets the summary to null and returns before anything else is
     * built.
     */
    private fun bindSpecificWeeksLabels() {
        specificDaysRepetitionWeekSpecificWeek.value?.let { number ->
            specificDaysRepetitionWeekSpecificWeekType.value?.let { typ ->
                repetitionIntervalLiveData.value?.let { interval ->
                    val days = specificDaysRepetitionWeekDays.value
                    val repText = if (interval > 1) "$interval months" else "Month"
                    if (repText != repetitionIntervalLabel.value.toString()) {
                        repetitionIntervalLabel.value = repText.setTextAppearance(
                            fontSFProTextSemibold,
                            start = 0
                        )
                        repetitionIntervalUnitLabel.value =
                            if (interval > 1) "months" else "month"
                    }

                    // Code 1 shows short weekday names from repeatDaysShort. Codes 2 to 4 show the
                    // name from specificDaysTypeName.
                    val dayLabel = if (typ == 1) {
                        if (days.isNullOrEmpty()) {
                            repetitionLabelLiveData.value = null
                            return
                        } else {
                            repeatDaysShort(days)
                        }
                    } else {
                        with(Task) { typ.specificDaysTypeName() }
                    }

                    val periodText = if (interval > 1) "$interval months" else "month"

                    val specificDays = "${numberName(number)} $dayLabel"
                    // With number 2, code 3 and an interval of 1, the result is "On the " plus
                    // numberName(2) and the type name, then "\nof every month". The part up to the
                    // newline is regular, and the rest is semibold.
                    repetitionLabelLiveData.value =
                        "On the $specificDays\nof every $periodText"
                            .setTextAppearance(
                                fontSFProTextRegular,
                                start = 0,
                                end = "On the $specificDays".length
                            )
                            .setTextAppearance(
                                fontSFProTextSemibold,
                                start = "On the $specificDays".length
                            )
                }
            }
        }
    }

    /**
     * A count of 1 gives "every day", and a count of 4 gives "every 4 days". Both styling passes
     * use the semibold font.
     */
    private fun bindPeriodicLabels() {
        periodicRepetitionCount.value?.let { count ->
            val periodText = if (count > 1) "days" else "day"

            periodicRepetitionLabel.value = periodText
            val beginText = if (count > 1) "every $count $periodText" else "every $periodText"
            repetitionLabelLiveData.value = beginText
                .setTextAppearance(fontSFProTextSemibold, digit = false)
                .setTextAppearance(fontSFProTextSemibold, digit = true)
        }
    }

    /**
     * Builds a label only when the interval, months, week number and type code are all set. The
     * interval labels follow the same change check as in the month-based version, with "Year" or
     * "N years".
     */
    private fun bindYearlyLabels() {
        repetitionIntervalLiveData.value?.let { interval ->
            yearlyRepetitionMonths.value?.let { months ->
                yearlyRepetitionWeekSpecificWeek.value?.let { number ->
                    yearlyRepetitionWeekSpecificWeekType.value?.let { typ ->
                        val days = yearlyRepetitionWeekDays.value
                        val repText = if (interval > 1) "$interval years" else "Year"
                        if (repText != repetitionIntervalLabel.value.toString()) {
                            repetitionIntervalLabel.value = repText.setTextAppearance(
                                fontSFProTextSemibold,
                                start = 0
                            )
                            repetitionIntervalUnitLabel.value =
                                if (interval > 1) "years" else "year"
                        }

                        // Unlike the month-based version, code 1 with no days does not clear the
                        // summary. It gives an empty day label, and the sentence then starts with
                        // "In".
                        val dayLabel = if (typ == 1) {
                            if (days.isNullOrEmpty()) {
                                ""
                            } else {
                                repeatDaysShort(days)
                            }
                        } else {
                            with(Task) { typ.specificDaysTypeName() }
                        }

                        val specificDays = "${numberName(number)} $dayLabel"
                        val monthsText = months.joinToString(", ") { monthName(it) }
                        // The month names are joined with ", ". An interval of 2 ends with "every
                        // 2 years", and an interval of 1 ends with "every year". This summary is
                        // assigned as plain text, with no font styling.
                        repetitionLabelLiveData.value = "${if (dayLabel.isEmpty()) "In" else "On the $specificDays of"} $monthsText every ${if (interval > 1) "$interval years" else "year"}"
                    }
                }
            }
        }
    }
    //endregion
}
