/*
 * Looks up GoalType records by strId through a buildQuery query, blocking the calling thread until
 * the first match, or null, is returned.
 */
package com.dorsafen.goalswizard.ui.main.goals

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.database.models.GoalType
import kotlinx.coroutines.runBlocking

class GoalCategoriesViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * runBlocking makes this call synchronous for the fragment's click listeners.
     */
    fun getGoalType(strId: String): GoalType? = runBlocking {
        GoalType.find(buildQuery("GoalType", "strId = ?", arrayOf<Any>(strId))).await().firstOrNull()
    }

    fun getOtherGoalType() : GoalType? {
        return getGoalType("other")
    }
}
