/*
 * Shows the midday check-in questions and saves their answers. initialize starts observing the
 * stored midday and midday_manual answers, and buildData turns each emission into the full list in
 * data. hideQuestions then filters that list into dataSource, using the display-options menu. Menu
 * changes go through the same filter, via the mediator source. save, hide and unHideQuestion write
 * changes back to the rows held in data.
 */
package com.dorsafen.goalswizard.ui.main.journal.diary.middaycheckin

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.sqlite.db.SimpleSQLiteQuery
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.adapters.QuestionAnswersAdapter
import com.dorsafen.goalswizard.datamodels.MenuItem
import com.dorsafen.goalswizard.datamodels.MenuManager
import com.dorsafen.goalswizard.saveFromQuestionAnswer
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.database.models.Diary
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer
import com.dorsafen.goalswizard.wizard.toStringFormat
import java.util.Date
import kotlin.comparisons.compareBy
import kotlin.collections.sortedWith

class MidDayCheckInViewModel(app: Application) : AndroidViewModel(app) {

        /**
         * Loads the display-options menu. Its LiveData drives the filtering in hideQuestions.
         */
        val menuManagerMidDay = MenuManager(app, R.menu.display_options_mid_day)
        val hideQuestionsDisplayOptionsLiveData: MutableLiveData<List<MenuItem>> = menuManagerMidDay.menuLiveData
        /**
         * Computed once, when the ViewModel is created. Every date comparison and save stamp in
         * this class uses this value.
         */
        val currentDate = Date().toStringFormat("MM/dd/yyyy")
        private val questionAnswerQuery: SimpleSQLiteQuery = buildQuery("questionAnswer",
                "(type = ? OR type = ?)",
                arrayOf("midday", "midday_manual"))
        /**
         * The unfiltered, sorted list from the last query emission. dataSource only ever receives
         * filtered subsets of it, or all of it.
         */
        private val data = mutableListOf<Pair<QuestionAnswersAdapter.ViewType, QuestionAnswer>>()

        val dataSource = MediatorLiveData<List<Pair<QuestionAnswersAdapter.ViewType, QuestionAnswer>>>().apply {
                // Until the menu has a value, hideQuestions returns early, so built data is not
                // published before the options arrive.
                addSource(hideQuestionsDisplayOptionsLiveData) { hideQuestions() }
        }

        fun initialize(lifecycleOwner: LifecycleOwner) {
                // Each emission fully rebuilds data, so nothing appears until initialize is called
                // with an active owner.
                QuestionAnswer.findLive(questionAnswerQuery).observe(lifecycleOwner) { questionAnswerList ->
                        buildData(questionAnswerList)
                }
        }

        private fun buildData(questionAnswerList: List<QuestionAnswer>) {
                data.clear()
                // Sorting by type puts "midday" before "midday_manual", then orders each group by
                // creation time.
                questionAnswerList
                    .sortedWith(compareBy(QuestionAnswer::type, QuestionAnswer::createdAt))
                    .forEach { item ->
                        // Answers from another day are shown empty
                        if (item.date != currentDate) {
                                // This clears the in-memory object only. It is persisted just if
                                // save later finds it modified.
                                item.value = ""
                                item.value2 = ""
                                item.value3 = ""
                        }
                        // Only the row with key "50" uses the three-answer layout.
                        val viewType = if (item.key == "50") {
                                QuestionAnswersAdapter.ViewType.Answer3
                        } else {
                                QuestionAnswersAdapter.ViewType.Answer1
                        }
                        data.add(Pair(viewType, item))
                }
                hideQuestions()
        }

        private fun hideQuestions() {
                val displayOptions = hideQuestionsDisplayOptionsLiveData.value ?: return
                // Without the display group in the menu, dataSource is left unchanged.
                val displayOptionsGroup = displayOptions.firstOrNull { item -> item.id == R.id.display_options_mid_day_group_display.toLong() } ?: return
                val selectedList = displayOptionsGroup.items.filter { item -> item.isSelected }
                val displayOptionManual = selectedList.map { item -> item.id }

                // If any option in the group is selected, only manual questions are shown, and
                // their hideQuestion flags are ignored.
                if (displayOptionManual.isNotEmpty()) {
                        val filterData = data.filter { item -> item.second.type == "midday_manual" }
                        // postValue delivers on the main thread later, so dataSource.value may
                        // still be stale right after this call.
                        dataSource.postValue(filterData)
                        return
                }

                val filterHideQuestions = data.filter { item -> !item.second.hideQuestion }
                dataSource.postValue(filterHideQuestions)
        }

        fun save() {
                for (item in data) {
                        // Only rows with pending modifications get today's date and a database
                        // write.
                        if (item.second.getModifiedProperties().length() > 0) {
                                item.second.date = currentDate
                                item.second.save()
                        }
                }

                // The diary entry receives every answer, including unchanged and blanked ones.
                val answers = data.map { item -> item.second }.toMutableList()
                Diary.saveFromQuestionAnswer("Daily Check-In", answers)
        }

        /**
         * The position indexes the filtered list; an out-of-range position throws.
         */
        fun get(position: Int) = dataSource.value?.get(position)

        fun hide(position: Int) {
                val questionAnswer = dataSource.value?.getOrNull(position)?.second ?: return
                // Manual questions cannot be hidden. The change is saved, but dataSource is not
                // re-posted here.
                if (questionAnswer.type == "midday") {
                        questionAnswer.hideQuestion = true
                        questionAnswer.save()
                }
        }

        fun unHideQuestion() {
                data.forEach { item ->
                        if (item.second.hideQuestion) {
                                item.second.hideQuestion = false
                                item.second.save()
                        }
                }

                // This posts the whole list and bypasses the display-option filter until the next
                // rebuild or menu change.
                dataSource.postValue(data)
        }
}
