/*
 * Builds the list of goals that can be linked to and tracks which one is picked. Each emission of
 * Goal.getLive() is filtered and ordered, and then the stored selected id is resolved again
 * against the new list. save passes the current selection to the listener given to
 * setOnDoneListener.
 */
package com.dorsafen.goalswizard.ui.main.goals.linkedgoal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dorsafen.goalswizard.wizard.database.models.Goal
import kotlinx.coroutines.runBlocking

class LinkedGoalViewModel : ViewModel() {
    val dataSetLiveData: LiveData<List<Goal>> = Transformations.map(Goal.getLive()) { goals ->
        getDataSet(goals.filter { goal -> goal.isMajor || goal.parentObjectId > 0 })
    }
    private var doneListener: ((Goal?) -> Unit)? = null

    val selectedGoalLiveData: MutableLiveData<Goal> = MutableLiveData()
    /**
     * Kept apart from the LiveData so the choice can be matched again after each data refresh.
     */
    private var selectedGoalId: Long = 0

    fun setOnDoneListener(listener: (Goal?) -> Unit) {
        doneListener = listener
    }

    // Top-level open goals, each followed by its open sub-goals
    private fun getDataSet(goals: List<Goal>): List<Goal> {
        val rv = mutableListOf<Goal>()
        goals.filter { it.parentObjectId == 0L && it.status != "Completed" }.forEach {
            rv.add(it)
            // Example: open parent 5 with open children 7 and 9 yields [5, 7, 9], and children of
            // completed parents are dropped.
            rv.addAll(goals.filter { goal -> goal.parentObjectId == it.objectId && goal.status != "Completed" })
        }
        // If the selected goal was completed or removed, this becomes null.
        selectedGoalLiveData.value = rv.lastOrNull { it.objectId == selectedGoalId }
        return rv
    }

    fun setSelectedGoalId(selectedGoalId: Long) = runBlocking {
        this@LinkedGoalViewModel.selectedGoalId = selectedGoalId
        val dataSet = dataSetLiveData.value
        selectedGoalLiveData.value = if (dataSet != null) {
            dataSet.lastOrNull { it.objectId == selectedGoalId }
        } else {
            // Used only before the mapped list has a value; runBlocking holds the calling thread
            // until the lookup finishes.
            Goal.findById(selectedGoalId).await()
        }
    }

    fun save() {
        // Passes null when nothing is selected.
        doneListener?.invoke(selectedGoalLiveData.value)
    }
}
