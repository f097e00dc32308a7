/*
 * Backs the add screen, where type chooses between adding a question (0) and a category (1). That
 * choice sets the title, the hint and which save branch runs. Callers set value, and also
 * questionType for a question, before calling save().
 */
package com.dorsafen.goalswizard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.database.models.NoteType
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer

class AddViewModel(private val app: Application) : AndroidViewModel(app) {
    var value: String? = null
    /**
     * Any value other than 0 or 1 gives an empty title and hint, and save() does nothing.
     */
    var type = 0
    var questionType: String? = null

    val title: String
        get() {
            return when (type) {
                0 -> app.getString(R.string.add_question)
                1 -> app.getString(R.string.add_category)
                else -> ""
            }
        }

    val hint: String
        get() {
            return when (type) {
                0 -> app.getString(R.string.add_question)
                1 -> app.getString(R.string.enter_custom_category)
                else -> ""
            }
        }

    fun save() {
        when (type) {
            0 -> saveQuestion()
            1 -> saveCategory()
        }
    }

    private fun saveQuestion() {
        // Saves only when both the text and the category are non-null and non-empty. Otherwise the
        // call returns without saving or reporting anything.
        value?.takeIf { it.isNotEmpty() }?.also { text ->
            questionType?.takeIf { it.isNotEmpty() }?.also { category ->
                QuestionAnswer(category, text).save()
            }
        }
    }

    private fun saveCategory() {
        // Only emptiness is checked, so text made only of whitespace is still saved as a category
        // name.
        value?.takeIf { it.isNotEmpty() }?.also { text ->
            NoteType(name = text).save()
        }
    }
}
