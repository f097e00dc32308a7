/*
 * Turns the observed list of EmotionsMeter entries into three chart series for the mood screen.
 * The series are daily values for the last 7 days, daily values for the last 30 days, and monthly
 * averages for the last 13 months. All three MediatorLiveData objects listen to the same source,
 * and an emission runs buildData, which recomputes all three series and posts each to its own
 * mediator. Each series holds six Triples, one per mood scale, with (tick label, value) points
 * ordered oldest first plus the labels for the low and high ends. Days or months without an entry
 * are plotted as 5.
 */
package com.dorsafen.goalswizard.ui.main.journal.diary.mood.mymood

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.dorsafen.goalswizard.wizard.database.emotionsmeter.EmotionsMeter
import com.dorsafen.goalswizard.wizard.toStringFormat
import org.joda.time.DateTime
import java.util.ArrayList

class MyMoodViewModel : ViewModel() {

    private var emotionsMeterLiveData: LiveData<List<EmotionsMeter>> = EmotionsMeter.getLive()
    /**
     * Scratch value written by both builders just before the firstOrNull lambda that reads it, so
     * it carries nothing from one call to the next.
     */
    private var dateString = ""

    val dataSourceWeek: MediatorLiveData<Pair<MyMoodType, List<Triple<List<Pair<String, Int>>,
            String, String>>>> = MediatorLiveData()
    val dataSourceMonth: MediatorLiveData<Pair<MyMoodType, List<Triple<List<Pair<String, Int>>,
            String, String>>>> = MediatorLiveData()
    val dataSourceYear: MediatorLiveData<Pair<MyMoodType, List<Triple<List<Pair<String, Int>>,
            String, String>>>> = MediatorLiveData()

    /**
     * A mediator only observes its source while it has active observers, so with all three
     * observed one change runs buildData three times, each run posting fresh results to all three.
     */
    init {
        dataSourceWeek.addSource(emotionsMeterLiveData) { buildData() }
        dataSourceMonth.addSource(emotionsMeterLiveData) { buildData() }
        dataSourceYear.addSource(emotionsMeterLiveData) { buildData() }
    }

    private fun buildData() {
        // A null value posts nothing and leaves the previously posted series in place.
        emotionsMeterLiveData.value?.apply {
            getWeekList(this)
            getMonthList(this)
            getYearList(this)
        }
    }

    private fun getWeekList(emotionsMeters: List<EmotionsMeter>?) =
        getListDays(emotionsMeters, 7, "EEE").also {
            dataSourceWeek.postValue(Pair(MyMoodType.Week, it))
        }

    private fun getMonthList(emotionsMeters: List<EmotionsMeter>?) =
        getListDays(emotionsMeters, 30, "dd").also {
            dataSourceMonth.postValue(Pair(MyMoodType.Month, it))
        }

    private fun getListDays(emotionsMeters: List<EmotionsMeter>?,
                            dayCount: Int, dateFormat: String): List<Triple<List<Pair<String, Int>>,
            String, String>> {

        val listFinal = ArrayList<Triple<List<Pair<String, Int>>, String, String>>()
        val listHappy = ArrayList<Pair<String, Int>>()
        val listFocused = ArrayList<Pair<String, Int>>()
        val listMotivated = ArrayList<Pair<String, Int>>()
        val listRelaxed = ArrayList<Pair<String, Int>>()
        val listEnergetic = ArrayList<Pair<String, Int>>()
        val listProgress = ArrayList<Pair<String, Int>>()
        // i counts back from today, so with dayCount 7 the loop visits today first and six days
        // ago last.
        for (i in 0 until dayCount) {
            val changeDate = DateTime.now().minusDays(i).withTimeAtStartOfDay()
            // Entries are matched by comparing this string with EmotionsMeter.date, so only dates
            // stored as MM/dd/yyyy are found, and the first match for a day wins.
            dateString = changeDate.toDate().toStringFormat("MM/dd/yyyy")
            val tick = changeDate.toDate()
                .toStringFormat(if (dayCount == 30 && i == dayCount - 1) "MMM" else dateFormat)
            // A day with no entry yields a neutral 5 on every scale.
            val insert = emotionsMeters?.firstOrNull { it.date == dateString } ?: EmotionsMeter().also {
                it.happyOrSad = 5
                it.focusedOrConfused = 5
                it.inspiredOrDiscouraged = 5
                it.relaxedOrStressed = 5
                it.energeticOrExhausted = 5
                it.progressOrStuck = 5
            }
            // Inserting at index 0 reverses the loop order, so today's point ends up last and the
            // list runs from oldest to newest.
            listHappy.add(0, Pair(tick, insert.happyOrSad))
            listFocused.add(0, Pair(tick, insert.focusedOrConfused))
            listMotivated.add(0, Pair(tick, insert.inspiredOrDiscouraged))
            listRelaxed.add(0, Pair(tick, insert.relaxedOrStressed))
            listEnergetic.add(0, Pair(tick, insert.energeticOrExhausted))
            listProgress.add(0, Pair(tick, insert.progressOrStuck))
        }
        // Each Triple is (points, low-end label, high-end label), and the six scales are always
        // added in this order.
        listFinal.add(Triple(listHappy, "Depressed", "Happy"))
        listFinal.add(Triple(listFocused, "Confused", "Focused"))
        listFinal.add(Triple(listMotivated, "Discouraged", "Motivated"))
        listFinal.add(Triple(listRelaxed, "Stressed", "Relaxed"))
        listFinal.add(Triple(listEnergetic, "Exhausted", "Energetic"))
        listFinal.add(Triple(listProgress, "Stuck", "Making Progress"))
        return listFinal
    }

    private fun getYearList(emotionsMeters: List<EmotionsMeter>?) {

        val listFinal = ArrayList<Triple<List<Pair<String, Int>>, String, String>>()
        val listHappy = ArrayList<Pair<String, Int>>()
        val listFocused = ArrayList<Pair<String, Int>>()
        val listMotivated = ArrayList<Pair<String, Int>>()
        val listRelaxed = ArrayList<Pair<String, Int>>()
        val listEnergetic = ArrayList<Pair<String, Int>>()
        val listProgress = ArrayList<Pair<String, Int>>()

        val now = DateTime.now()
        val todayDayOfMonth = now.withTimeAtStartOfDay().dayOfMonth.toInt()
        // Day cursor that keeps walking backwards from today across all months
        var dayCursor = now.plusDays(1).withTimeAtStartOfDay()
        for (month in 0 until 13) {
            // The current month covers only today back to the 1st. Each earlier month covers its
            // full length, so the cursor steps through whole months with no gaps. Example: on
            // March 10, month 0 walks Mar 10 to Mar 1 and month 1 walks all of February.
            val daysInMonth = if (month != 0) now.minusMonths(month)
                .withTimeAtStartOfDay().dayOfMonth().maximumValue
            else todayDayOfMonth

            // Ticks use "MMM yyyy" because the 13 months span two instances of the current month
            // name.
            val tick = now.minusMonths(month).toDate().toStringFormat("MMM yyyy")

            var countMonth = 0
            var stateHappy = 0
            var stateFocused = 0
            var stateMotivated = 0
            var stateRelaxed = 0
            var stateEnergetic = 0
            var stateProgress = 0
            for (day in 0 until daysInMonth) {
                val changeDateDay = dayCursor.minusDays(1).withTimeAtStartOfDay()
                dayCursor = changeDateDay
                dateString = changeDateDay.toDate().toStringFormat("MM/dd/yyyy")
                // Only days with an entry add to the sums and to countMonth. Missing days do not
                // pull the average toward 5.
                val insert = emotionsMeters?.firstOrNull { it.date == dateString }
                insert?.apply {
                    stateHappy += happyOrSad
                    stateFocused += focusedOrConfused
                    stateMotivated += inspiredOrDiscouraged
                    stateRelaxed += relaxedOrStressed
                    stateEnergetic += energeticOrExhausted
                    stateProgress += progressOrStuck
                    countMonth++
                }
            }
            // Integer division truncates, so entries of 7 and 8 average to 15 / 2 = 7. A month
            // with no entries shows 5.
            val happy = if (countMonth == 0) 5 else stateHappy / countMonth
            listHappy.add(0, Pair(tick, happy))
            val focused = if (countMonth == 0) 5 else stateFocused / countMonth
            listFocused.add(0, Pair(tick, focused))
            val motivated = if (countMonth == 0) 5 else stateMotivated / countMonth
            listMotivated.add(0, Pair(tick, motivated))
            val relaxed = if (countMonth == 0) 5 else stateRelaxed / countMonth
            listRelaxed.add(0, Pair(tick, relaxed))
            val energetic = if (countMonth == 0) 5 else stateEnergetic / countMonth
            listEnergetic.add(0, Pair(tick, energetic))
            val progress = if (countMonth == 0) 5 else stateProgress / countMonth
            listProgress.add(0, Pair(tick, progress))
        }
        listFinal.add(Triple(listHappy, "Depressed", "Happy"))
        listFinal.add(Triple(listFocused, "Confused", "Focused"))
        listFinal.add(Triple(listMotivated, "Discouraged", "Motivated"))
        listFinal.add(Triple(listRelaxed, "Stressed", "Relaxed"))
        listFinal.add(Triple(listEnergetic, "Exhausted", "Energetic"))
        listFinal.add(Triple(listProgress, "Stuck", "Making Progress"))

        // The year series holds 13 points per scale, oldest month first, because each month was
        // inserted at index 0.
        dataSourceYear.postValue(Pair(MyMoodType.Year, listFinal))
    }
}
