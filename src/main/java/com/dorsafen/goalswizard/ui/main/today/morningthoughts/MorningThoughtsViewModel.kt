/*
 * Backs the morning-thoughts screen. It holds two lists: note and task sections grouped by note
 * type, and the day's question answers. Live queries and a menu of display options feed both lists
 * through MediatorLiveData sources. Each time note types or menu choices change, notes and tasks
 * are reloaded, the sections are rebuilt in memory and a filtered copy is posted. Editing
 * callbacks change the shared in-memory sections, save or delete items, and then refilter. The
 * screen must call questionInit to start loading questions.
 */
package com.dorsafen.goalswizard.ui.main.today.morningthoughts

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.sqlite.db.SimpleSQLiteQuery
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.datamodels.MenuItem
import com.dorsafen.goalswizard.datamodels.MenuManager
import com.dorsafen.goalswizard.saveFromQuestionAnswer
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.database.models.Diary
import com.dorsafen.goalswizard.wizard.database.models.Note
import com.dorsafen.goalswizard.wizard.database.models.NoteType
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import java.util.Date
import kotlinx.coroutines.runBlocking

/**
 * Section ids are note type objectIds, except the to-do section, which uses Long.MAX_VALUE. Every
 * item in the to-do section is a Task, and every item in any other section is a Note.
 */
class MorningThoughtsViewModel(application: Application) :
    AndroidViewModel(application) {

    private val account = Account.currentAccount()

    /**
     * Keeps every note type whose strId is neither of the two listed values, and also any whose
     * strId is null, because the inequality test alone would drop nulls.
     */
    private val noteTypeQuery: SimpleSQLiteQuery =
        buildQuery("noteType", "(strId != ? AND strId != ?) OR strId IS NULL ",
            arrayOf("note", "concern"))
    /**
     * The date in this query is fixed when the ViewModel is built. A screen left open past
     * midnight keeps loading the previous day's morning notes.
     */
    private val noteQuery: SimpleSQLiteQuery =
    buildQuery("note", "isMorning AND date = ?", arrayOf(Date().toStringFormat("MM/dd/yyyy")))
    /**
     * Loads both the regular and the manual morning-thought questions for the current account.
     */
    private val questionAnswerQuery: SimpleSQLiteQuery =
        buildQuery("questionAnswer", "accountId = ? AND (type = ? OR type = ?)",
            arrayOf(account!!.objectId,"morning_thoughts","morning_thoughts_manual"))

    val menuManager = MenuManager(application, R.menu.display_options_morning_thoughts)
    val displayOptionsDataSet: MutableLiveData<List<MenuItem>> = menuManager.menuLiveData
    val sectionsDataSetLiveData = MediatorLiveData<List<Section>>()
    private val sectionsDataSet = mutableListOf<Section>()
    val dataSetLiveData = MediatorLiveData<List<QuestionAnswer>>()
    val questionAnswer = mutableListOf<QuestionAnswer>()
    private var noteTypeDataSet: List<NoteType>? = null
    private var notesDataSet: List<Note>? = null
    private var taskDataSet: List<Task>? = null

    /**
     * Fixed when the ViewModel is built, like noteQuery; buildData compares answer dates against
     * it.
     */
    private val currentDate = Date().toStringFormat("MM/dd/yyyy")

    init {
        // Sorts the note types once, turns them into the category entries of the options menu, and
        // rebuilds the sections.
        sectionsDataSetLiveData.addSource(NoteType.findLive(noteTypeQuery)) {
            noteTypeDataSet = it.sortedBy {
                    noteType -> noteType.orderForMorningThoughts
            }
            menuManager.addItemsToSection(
                R.id.display_options_morning_thoughts_group_display_categories,
                MenuItem.parse(noteTypeDataSet ?: return@addSource),
                false)
            initialize()
        }

        // A change to the display options rebuilds the sections against the new category selection
        // and refilters the questions.
        sectionsDataSetLiveData.addSource(displayOptionsDataSet) {
            initialize()
            hideQuestions()
        }

        // hideQuestions posts to dataSetLiveData. This source lets the question list react to menu
        // changes even when no one observes sectionsDataSetLiveData.
        dataSetLiveData.addSource(displayOptionsDataSet){
            hideQuestions()
        }
    }

    /**
     * runBlocking blocks the calling thread, which for LiveData callbacks is the main thread,
     * until both loads finish. Both loads start before either is awaited, so they can overlap.
     */
    private fun initialize() = runBlocking {

        val noteDeferred = Note.find(noteQuery)
        val taskDeferred = Task.get()

        notesDataSet = noteDeferred.await()
        // Keeps only today's one-off morning tasks that are not completed. removeTime is compared
        // with task.date, so the stored dates are expected to have no time part.
        taskDataSet = taskDeferred.await()
            .filter { task ->
                task.date == Date().removeTime() &&
                !task.isRecurring &&
                task.status != "Completed" &&
                task.type == "morning"
            }

        buildDataSet()
    }

    /**
     * Questions stay empty until this is called, and updates stop when the given owner's lifecycle
     * ends.
     */
    fun questionInit(lifecycleOwner: LifecycleOwner) {

        QuestionAnswer.findLive(questionAnswerQuery).observe(lifecycleOwner) {
            buildData(it)
        }
    }

    /**
     * An answer dated other than currentDate has its three values blanked in memory only.
     * Yesterday's question then shows empty, and save later stamps it with today's date.
     */
    private fun buildData(questionAnswers:List<QuestionAnswer>) {

        questionAnswer.clear()
        questionAnswers.forEach { questionAnswer ->

            if(questionAnswer.date != currentDate) {
                questionAnswer.value = ""
                questionAnswer.value2 = ""
                questionAnswer.value3 = ""
            }
            this.questionAnswer.add(questionAnswer)
        }
        hideQuestions()
    }

    /**
     * Until all three sources have loaded, this does nothing. Section order is default note types,
     * then To-Do's, then non-default note types.
     */
    private fun buildDataSet() {

        val noteTypes = noteTypeDataSet ?: return
        val notes = notesDataSet ?: return
        val tasks = taskDataSet ?: return

        sectionsDataSet.clear()
        setNotesWithSections(noteTypes, notes, sectionsDataSet, true)
        // The to-do section is identified by Long.MAX_VALUE
        sectionsDataSet += Section(Long.MAX_VALUE, "To-Do's").also {
            it.items.addAll(tasks)
        }
        setNotesWithSections(noteTypes, notes, sectionsDataSet, false)

        filter()
    }

    /**
     * If any entry under the display group is selected, only manual questions are shown; otherwise
     * all questions not flagged hidden are shown. With no menu or no display group, nothing is
     * posted.
     */
    private fun hideQuestions() {

        val menu = displayOptionsDataSet.value ?: return
        val item = menu
            .firstOrNull { item ->
                item.id == R.id.display_options_morning_thoughts_group_display.toLong()
            }

        item?.let { menuItems ->

            val ids = menuItems
                .items
                .filter { it.isSelected}
                .map { it.id }

            if(ids.isNotEmpty()){
                dataSetLiveData.postValue(
                    questionAnswer.filter {
                        it.type == "morning_thoughts_manual"
                    })
            } else {
                dataSetLiveData
                    .postValue(
                        questionAnswer
                            .filter {
                                !it.hideQuestion
                            })
            }
        }
    }

    /**
     * Note types with objectId Long.MAX_VALUE are skipped so that no section can share the to-do
     * section's id. Each matching note gets its noteType set, and the type's notes list is
     * replaced with these notes sorted by creation time.
     */
    private fun setNotesWithSections(
        noteTypes: List<NoteType>,
        notes: List<Note>,
        sectionsDataSet: MutableList<Section>,
        isDefault: Boolean
    ) {

        noteTypes
            .filter { it.isDefault == isDefault && it.objectId != Long.MAX_VALUE }
            .sortedBy { it.orderForMorningThoughts }
            .forEach { noteType ->

                notes
                    .filter { it.noteTypeId == noteType.objectId }
                    .sortedBy { it.createdAt }
                    .apply {
                        forEach {
                            it.noteType = noteType
                        }
                    }
                    .also {
                        noteType.notes.clear()
                        noteType.notes.addAll(it)
                    }

                sectionsDataSet += Section(
                    noteType.objectId,
                    noteType.nameForMorningThoughts
                ).also { section ->
                    section.items.clear()
                    section.items.addAll(noteType.notes)
                }
            }
    }

    /**
     * Posts only the sections whose id matches a selected category entry. The to-do section passes
     * only if a selected entry has the id Long.MAX_VALUE.
     */
    fun filter() {

        val menu = displayOptionsDataSet.value ?: return
        val categoriesItem = menu
            .firstOrNull { item ->
                item.id == R.id.display_options_morning_thoughts_group_display_categories.toLong()
            }

        categoriesItem?.let {
             val ids = it
                 .items
                 .filter { menuItem -> menuItem.isSelected }
                 .map { menuItem -> menuItem.id }

            sectionsDataSetLiveData
                .postValue(
                    sectionsDataSet
                        .filter { section ->
                        section.id in ids
                    })
        }
    }

    /**
     * First saves or discards every existing item, then appends an unsaved blank placeholder to
     * the clicked section. This keeps at most one blank row alive across all sections.
     */
    fun onSectionClick(sectionId: Long) {

        updateAllList()

        sectionsDataSet.firstOrNull { it.id == sectionId }?.apply {
            val placeholder: DataModel? =
            if(sectionId == Long.MAX_VALUE) getPlaceholderTask()
            else getPlaceholderNote(sectionId)

            placeholder?.let { items.add(it) }
            filter()
        }
    }

    /**
     * section.items.map builds a copy, so removing from section.items inside the loop does not
     * break the iteration. Items with a positive objectId are deleted from storage; others are
     * only dropped from the list.
     */
    private fun updateAllList() {

        sectionsDataSet.forEach { section ->
            section.items.map { it as DataModel }.forEach { item ->
                if(section.id == Long.MAX_VALUE) {
                    val t = (item as Task)
                    if(t.name.isNullOrBlank()) {
                        section.items.remove(item)
                        if(item.objectId > 0) item.delete()
                    } else {
                        t.save()
                    }
                } else {
                    val tn = item as Note
                    if(tn.value.isNullOrBlank()) {
                        section.items.remove(item)
                        if(item.objectId > 0) item.delete()
                    } else {
                        tn.save()
                    }
                }
            }
        }

        filter()
    }

    /**
     * Applies the same rule as updateAllList, but to the single item that lost focus: a blank item
     * is removed, anything else is saved.
     */
    fun onItemFocusChange(sectionId: Long, itemId: Long) {

        sectionsDataSet.firstOrNull { it.id == sectionId }?.apply {
            items.map { it as DataModel }.firstOrNull { it.objectId == itemId }?.let { item ->
                if(id == Long.MAX_VALUE) {
                    val t = (item as Task)
                    if(t.name.isNullOrBlank()) {
                        items.remove(item)
                        if(item.objectId > 0) item.delete()
                    } else {
                        t.save()
                    }
                } else {
                    val tn = item as Note
                    if(tn.value.isNullOrBlank()) {
                        items.remove(item)
                        if(item.objectId > 0) item.delete()
                    } else {
                        tn.save()
                    }
                }

                filter()
            }
        }
    }

    /**
     * Only an item that has text is saved. onSectionClick then flushes all sections and adds a
     * fresh placeholder to this one. A blank item leaves everything unchanged.
     */
    fun onItemAddClickListener(sectionId: Long, itemId: Long) {

        sectionsDataSet.firstOrNull { it.id == sectionId }?.apply {
            items.map { it as DataModel }.firstOrNull { it.objectId == itemId }?.let { item ->
                if(id == Long.MAX_VALUE) {
                    val t = (item as Task)
                    if (!t.name.isNullOrBlank()) {
                        t.save()
                        onSectionClick(id)
                    }
                } else {
                    val tn = (item as Note)
                    if (!tn.value.isNullOrBlank()) {
                        tn.save()
                        onSectionClick(id)
                    }
                }
            }
        }
    }

    /**
     * Searches every section. If more than one item has the same objectId, the last match wins.
     * With no match, nothing happens.
     */
    fun onRemoveClick(itemId: Long) {

        var item: DataModel? = null
        var sectionToRemoveItem: Section? = null

        sectionsDataSet.forEach { section ->
            section.items.forEach { element ->
                val dataModel = element as DataModel
                if(dataModel.objectId == itemId) {
                    item = dataModel
                    sectionToRemoveItem = section
                }
            }
        }

        sectionToRemoveItem?.let {
            it.items.remove(item ?: return)
            // The visible list is refiltered only after the deletion job completes.
            item?.delete()?.invokeOnCompletion {
                filter()
            }
        }
    }

    /**
     * Returns null when the id is not among the loaded note types, and in that case onSectionClick
     * adds no placeholder.
     */
    private fun getPlaceholderNote(noteTypeId: Long): Note? {

        val result = noteTypeDataSet
            ?.firstOrNull {
                it.objectId == noteTypeId
            }?.let {
                Note(date = Date().toStringFormat("MM/dd/yyyy"), isMorning = true, noteTypeId = it.objectId)
                    .apply {
                        this.noteType = it
                    }
            }

        return result
    }

    private fun getPlaceholderTask(): Task {

        return Task(date = Date().removeTime(), type = "morning")
    }

    /**
     * Saves only the questions currently shown, each stamped with today's date, then writes them
     * all into one diary entry titled "Morning Thoughts".
     */
    fun save() {
        dataSetLiveData.value?.run {
            forEach {
                it.date = Date().toStringFormat("MM/dd/yyyy")
                it.save()
            }
            Diary.saveFromQuestionAnswer("Morning Thoughts", this.toMutableList())
        }
    }

    /**
     * Positions refer to the filtered list last posted. An index out of range is ignored.
     */
    fun delete(position: Int) {
      dataSetLiveData.value
          ?.getOrNull(position)
          ?.delete()
    }

    fun get(position: Int): QuestionAnswer? = dataSetLiveData.value?.getOrNull(position)

    /**
     * Only regular morning-thought questions can be hidden. Manual ones stay visible.
     */
    fun hide(position: Int) {
        dataSetLiveData.value?.getOrNull(position)?.run {
            if (type == "morning_thoughts") {
                hideQuestion = true
                save()
            }
        }
    }

    /**
     * Posts the full question list directly, without the display-option filter of hideQuestions.
     */
    fun unHideQuestion() {
        questionAnswer.forEach {
            if (it.hideQuestion) {
                it.hideQuestion = false
                it.save()
            }
        }
        dataSetLiveData.postValue(questionAnswer)
    }
}
