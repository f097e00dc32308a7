/*
 * Loads and saves the user's life vision answer, from a LifeVision record in the SuccessWizard
 * flavor and from a "lifevision" QuestionAnswer record otherwise, and builds the prompt text.
 */
package com.dorsafen.goalswizard.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.LifeVision
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer

import java.util.Calendar

class MyLifeVisionViewModel(private val app: Application) : AndroidViewModel(app) {
    private var lifeVision: LifeVision? = null
    private var questionAnswer: QuestionAnswer? = null

    /**
     * The date placed into the prompt string is three years after the current date, formatted as
     * "MMM dd, yyyy".
     */
    fun getText(): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, 3)
        val date = calendar.time.toStringFormat("MMM dd, yyyy")
        return app.getString(R.string.text_life_vision, date)
    }

    /**
     * Caches the loaded record for save(); returns an empty string when no record exists.
     */
    suspend fun getAnswer(): String {
        if (ApplicationUtil.flavor == Wizard.ApplicationType.SuccessWizard.name) {
            lifeVision = LifeVision.get().await().firstOrNull()
            return lifeVision?.value1 ?: ""
        } else {
            val query = buildQuery("questionAnswer", "type = ?", arrayOf("lifevision"))
            questionAnswer = QuestionAnswer.find(query).await().firstOrNull()
            return questionAnswer?.value ?: ""
        }
    }

    /**
     * Writes only into the record cached by getAnswer(), so if getAnswer() has not run or found
     * nothing, the answer is not stored.
     */
    fun save(answer: String) {
        if (ApplicationUtil.flavor == Wizard.ApplicationType.SuccessWizard.name) {
            lifeVision?.value1 = answer
            lifeVision?.save()
        } else {
            questionAnswer?.value = answer
            questionAnswer?.save()
        }
    }
}
