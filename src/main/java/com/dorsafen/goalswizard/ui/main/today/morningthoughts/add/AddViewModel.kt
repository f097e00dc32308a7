/*
 * Holds the add screen's type, question type and typed text, maps the type to title and hint
 * strings, and on save builds and saves either a QuestionAnswer or a NoteType from the text.
 */
package com.dorsafen.goalswizard.ui.main.today.morningthoughts.add

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.database.models.NoteType
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer

class AddViewModel(private val app: Application): AndroidViewModel(app) {
    /**
     * 0 means a question and 1 a category; any other value gives empty strings and makes save do
     * nothing.
     */
    var type: Int = 0
    var questionType: String? = null
    /**
     * Latest text from the fragment's watcher; null until the first edit.
     */
    var value: String? = null

    fun getTitle(): String {
        return when (type) {
            AddFragment.ARG_TYPE_QUESTION -> app.getString(R.string.add_question)
            AddFragment.ARG_TYPE_NOTE_TYPE -> app.getString(R.string.add_category)
            else -> ""
        }
    }

    fun getHint(): String {
        return when(type) {
            AddFragment.ARG_TYPE_QUESTION -> app.getString(R.string.add_question)
            AddFragment.ARG_TYPE_NOTE_TYPE -> app.getString(R.string.enter_custom_category)
            else -> ""
        }
    }

    fun save() {
        when(type) {
            AddFragment.ARG_TYPE_QUESTION -> saveQuestion()
            AddFragment.ARG_TYPE_NOTE_TYPE -> saveCategory()
        }
    }

    private fun saveQuestion() {
        // Whitespace-only text passes this check; the fragment keeps it out by hiding done for
        // blank text.
        if(value.isNullOrEmpty() || questionType.isNullOrEmpty())
            return
        val questionAnswer = QuestionAnswer(questionType ?: return, value ?: return)
        questionAnswer.save()
    }

    private fun saveCategory() {
        if(value.isNullOrEmpty())
            return
        NoteType(null, value).save()
    }

}
