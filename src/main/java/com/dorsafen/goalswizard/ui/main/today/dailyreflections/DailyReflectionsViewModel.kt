/*
 * Loads the reflection questions for today or yesterday and exposes them, filtered by a display
 * menu, through dataSetLiveData. initialize must be called first: it sets calendar and
 * currentDate, which buildData, save and getReflectionType read. It queries the weekday's question
 * set together with manual reflections and rebuilds the list whenever the database emits. Both the
 * query observer and the menu LiveData funnel into hideQuestions, which posts the filtered list.
 * Positions passed to get, delete and hide refer to that posted list.
 */
package com.dorsafen.goalswizard.ui.main.today.dailyreflections

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.datamodels.MenuItem
import com.dorsafen.goalswizard.datamodels.MenuManager
import com.dorsafen.goalswizard.extensions.addHours
import com.dorsafen.goalswizard.saveFromQuestionAnswer
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.database.models.Diary
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer
import com.dorsafen.goalswizard.wizard.toStringFormat
import java.util.Calendar

class DailyReflectionsViewModel(
    app: Application
    
) : AndroidViewModel(app) {

    private var calendar: Calendar? = null
    private var isYesterdayReflection = false
    var currentDate: String? = null
        private set

    var dataSetLiveData = MediatorLiveData<List<QuestionAnswer>>()
    private val data = mutableListOf<QuestionAnswer>()

    val menuManagerDailyRef = MenuManager(app, R.menu.display_options_daily_ref)
    val hideQuestionsDisplayOptionsLiveData: MutableLiveData<List<MenuItem>> = menuManagerDailyRef.menuLiveData


    init {
        // Adding the menu LiveData as a source makes a menu selection change refilter the already
        // loaded data without querying again.
        dataSetLiveData.addSource(hideQuestionsDisplayOptionsLiveData) {
            hideQuestions()
        }
    }

    fun initialize(lifecycleOwner: LifecycleOwner, isYesterday: Boolean) {
        calendar = Calendar.getInstance()
        isYesterdayReflection = isYesterday
        if (isYesterdayReflection) {
            calendar?.add(Calendar.DATE, -1)
        }

        // The reflection day starts at 4 AM
        currentDate = calendar
            ?.time
            ?.addHours(-4)
            ?.toStringFormat("MM/dd/yyyy")


        val type = getReflectionType()

        // Matches the day's set of questions plus every manual reflection.
        val query = buildQuery("questionAnswer", "(type = ? OR type = ?)", arrayOf(type, "reflections_manual"))

        QuestionAnswer.findLive(query).observe(lifecycleOwner, Observer<List<QuestionAnswer>> {
            buildData(it)
        })

    }

    private fun buildData(questionAnswers: List<QuestionAnswer>) {
        data.clear()

        questionAnswers.forEach { questionAnswer ->

            // Answers from another day are shown empty
            if (questionAnswer.date != currentDate) {
                // The loaded objects themselves are blanked, so the list keeps every question, but
                // stale answers are not shown.
                questionAnswer.value = ""
                questionAnswer.value2 = ""
                questionAnswer.value3 = ""
            }
            data.add(questionAnswer)
        }

        hideQuestions()
    }

    private fun hideQuestions() {
        // Until the menu has a value that contains the display group, nothing is posted.
        val menuLiveDate = hideQuestionsDisplayOptionsLiveData.value ?: return
        val opt = menuLiveDate.firstOrNull { it.id == R.id.display_options_daily_ref_group_display.toLong() } ?: return

        val manual = opt.items.filter { it.isSelected }.map { it.id }

        // If any item in the display group is selected, only manual reflections are shown and the
        // hidden flag is ignored; otherwise every question not marked hidden is shown.
        if (manual.isNotEmpty()) {
            dataSetLiveData.postValue(data.filter { it.type == "reflections_manual" })
        } else {
            dataSetLiveData.postValue(data.filter { !it.hideQuestion })
        }
    }

    fun save() {
        val data = dataSetLiveData.value ?: return

        data.forEach { q ->

            if (q.getModifiedProperties().length() > 0) {
                q.date = currentDate
                q.save()
            }
        }

        Diary.saveFromQuestionAnswer("Reflections", data.toMutableList())
    }

    fun delete(position: Int) {
        val data = dataSetLiveData.value ?: return
        data.getOrNull(position)?.delete()
    }

    private fun getReflectionType(): String {
        // The clone keeps the shared calendar unshifted. At 2 AM on a Tuesday, subtracting 4 hours
        // gives Monday, so the result is reflections_1, and Sunday falls through to reflections_5.
        return when ((calendar?.clone() as Calendar?)?.apply { add(Calendar.HOUR_OF_DAY, -4) }?.get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY, Calendar.THURSDAY -> "reflections_1"
            Calendar.TUESDAY, Calendar.FRIDAY -> "reflections_3"
            Calendar.WEDNESDAY -> "reflections_2"
            Calendar.SATURDAY -> "reflections_4"
            else -> "reflections_5"

        }
    }

    fun get(position: Int): QuestionAnswer? {
        return dataSetLiveData.value?.getOrNull(position)
    }


    fun hide(position: Int) {
        val data = dataSetLiveData.value ?: return
        data.getOrNull(position)?.let { q ->
            if (q.type in listOf("reflections_1", "reflections_2", "reflections_3", "reflections_4", "reflections_5")) {
                q.hideQuestion = true
                q.save()
            }
        }
    }

    fun unHideQuestion() {
        data.forEach { q ->
            if (q.hideQuestion) {
                q.hideQuestion = false
                q.save()
            }


        }

        // Posts the full list, bypassing the menu filter until hideQuestions runs again.
        dataSetLiveData.postValue(data)
    }

}
