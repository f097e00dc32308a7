/*
 * Loads and saves the single life-vision answer, choosing storage by flavor: the SuccessWizard
 * flavor uses the first LifeVision record's value1, and other flavors use the first QuestionAnswer
 * of type "lifevision". getAnswer caches the fetched record in a field, and save edits only that
 * cached record. As a result, save does nothing unless getAnswer has run and found a record.
 * getText builds the prompt text.
 */
package com.dorsafen.goalswizard.ui.main.more.advancedsuccesstopics.mylifevision

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.database.models.LifeVision
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer
import com.dorsafen.goalswizard.wizard.toStringFormat
import java.util.Calendar

class MyLifeVisionViewModel(private val app: Application) : AndroidViewModel(app) {

    private var questionAnswer: QuestionAnswer? = null
    private var lifeVision: LifeVision? = null

    fun getText(): String {
        val calendar = Calendar.getInstance()
        // The prompt's date is three years from now, formatted as abbreviated month, two-digit day
        // and four-digit year.
        calendar.add(Calendar.YEAR, 3)
        val date = calendar.time.toStringFormat("MMM dd, yyyy")
        return app.getString(R.string.text_life_vision, date)
    }

    suspend fun getAnswer(): String {
        return if (ApplicationUtil.getFlavor() == Wizard.ApplicationType.SuccessWizard.name) {
            // When no record exists the field stays null and the answer is an empty string.
            lifeVision = LifeVision.get().await().firstOrNull()
            lifeVision?.value1 ?: ""
        } else {
            questionAnswer =
                    QuestionAnswer.find(buildQuery("questionAnswer", "type = ?", "lifevision"))
                            .await().firstOrNull()
            return questionAnswer?.value ?: ""
        }

    }

    fun save(answer: String) {
        if (ApplicationUtil.getFlavor() == Wizard.ApplicationType.SuccessWizard.name) {
            // No record is created here; a null cache silently drops the answer.
            lifeVision?.apply {
                value1 = answer
                save()
            }
        } else {
            questionAnswer?.apply {
                value = answer
                save()
            }
        }
    }
}
