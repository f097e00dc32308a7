package com.dorsafen.goalswizard.ui.main.goals

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dorsafen.goalswizard.wizard.database.models.Goal
import kotlinx.coroutines.runBlocking

class LinkedGoalViewModel : ViewModel() {

    /**
     * 0 means nothing is selected.
     */
    private var selectedGoalId: Long = 0

    private var doneListener: ((Goal?) -> Unit)? = null

    val selectedGoalLiveData = MutableLiveData<Goal>()

    /**
     * Only major goals and sub-goals are kept, so a top-level goal that is not major never
     * appears.
     */
    val dataSetLiveData: LiveData<List<Goal>> = Transformations.map(Goal.getLive()) { dataSet ->
        getDataSet(dataSet.filter { it.isMajor || it.parentObjectId > 0 })
    }

    fun setOnDoneListener(listener: (Goal?) -> Unit) {
        doneListener = listener
    }

    fun setSelectedGoalId(selectedGoalId: Long) {
        // Blocks the calling thread until the database lookup, if any, completes.
        runBlocking {
            this@LinkedGoalViewModel.selectedGoalId = selectedGoalId
            // Look in the loaded data set first; only query the database when nothing is loaded yet
            val goal = dataSetLiveData.value.let { dataSet ->
                if (dataSet != null) dataSet.findLast { it.objectId == selectedGoalId }
                else Goal.findById(selectedGoalId).await()
            }
            selectedGoalLiveData.value = goal
        }
    }

    fun save() {
        // Delivers null when nothing is selected.
        doneListener?.invoke(selectedGoalLiveData.value)
    }

    // Each uncompleted top-level goal followed by its uncompleted direct sub-goals
    private fun getDataSet(dataSet: List<Goal>): List<Goal> {
        val list = ArrayList<Goal>()
        for (item in dataSet.filter { it.parentObjectId == 0L && it.status != "Completed" }) {
            list.add(item)

            val subTree = dataSet
                .filter { it.parentObjectId == item.objectId && it.status != "Completed" }
            list.addAll(subTree)
        }
        // Re-resolves the kept id against the new data; a goal no longer listed is deselected.
        selectedGoalLiveData.value = list.findLast { it.objectId == selectedGoalId }
        return list
    }
}
