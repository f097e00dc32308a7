/*
 * Holds one QuestionAnswer being added or edited and derives the screen's title, hint and question
 * text from it through LiveData mappings, so setting questionAnswerLiveData updates all three.
 * save writes the new text into that same object and persists it.
 */
package com.dorsafen.goalswizard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer

class QuestionDetailsViewModel(private val app: Application)
    : AndroidViewModel(app) {

    val questionAnswerLiveData = MutableLiveData<QuestionAnswer>()
    /**
     * An objectId above zero marks a stored record, so an id of 0 maps to the add string and an id
     * of 5 maps to the edit string.
     */
    val titleLiveData: LiveData<String> = Transformations.map(questionAnswerLiveData) {
        if (it.objectId > 0) app.getString(R.string.edit_question)
        else app.getString(R.string.add_question)
    }

    val hintLiveData: LiveData<String> = Transformations.map(questionAnswerLiveData) {
        if (it.objectId > 0) app.getString(R.string.edit_question)
        else app.getString(R.string.add_question)
    }

    val questionLiveData: LiveData<String> = Transformations.map(questionAnswerLiveData) {
        it.key
    }

    /**
     * Returns without saving when no QuestionAnswer has been set or the text is empty or blank.
     */
    fun save(question: String) {
        val questionAnswer = questionAnswerLiveData.value ?: return
        if (question.isEmpty() || question.isBlank()) return

        questionAnswer.key = question
        questionAnswer.save()
    }
}
