/*
 * Splits the live list of goal types into two ordered groups for a grouped list and tracks the
 * selected goal type by id. Each change to the source list rebuilds the groups and matches the
 * stored id against the new list.
 */
package com.dorsafen.goalswizard.ui.main.goals.goalcategory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorsafen.goalswizard.ui.main.GroupAdapter
import com.dorsafen.goalswizard.wizard.database.models.GoalType

class EditGoalCategoryViewModel : ViewModel() {
    private val goalTypeLiveData: LiveData<List<GoalType>> = GoalType.getLive()
    val dataSetLiveData = MediatorLiveData<Map<GroupAdapter.Group?, List<Any>>>()
    val selectedGoalTypeLiveData = MutableLiveData<GoalType?>()

    /**
     * This is kept even before the list loads, so buildDataSet can match it later.
     */
    var currentGoalTypeId = 0L

    init {
        dataSetLiveData.addSource(goalTypeLiveData) { buildDataSet() }
    }

    private fun buildDataSet() {
        val goalTypes = goalTypeLiveData.value ?: return

        val defaultGoalTypes = goalTypes.filter { it.isDefault() }
        val projectGoalTypes = goalTypes.filter { !it.isDefault() }

        val dataSet = LinkedHashMap<GroupAdapter.Group?, List<Any>>()
        // The LinkedHashMap keeps insertion order, so the untitled default group, sorted by name,
        // comes before Projects, which keeps the source order.
        dataSet[GroupAdapter.Group(isCollapsed = false)] = defaultGoalTypes.sortedBy { it.name }
        dataSet[GroupAdapter.Group(isCollapsed = false, title = "Projects")] = projectGoalTypes

        dataSetLiveData.postValue(dataSet)

        setSelectedGoalTypeId(currentGoalTypeId)
    }

    fun setSelectedGoalTypeId(id: Long) {
        currentGoalTypeId = id

        val goalTypes = goalTypeLiveData.value ?: return
        // An id that matches no goal type posts nothing, so the previous selection stays.
        goalTypes.firstOrNull { it.objectId == id }?.let {
            selectedGoalTypeLiveData.postValue(it)
        }
    }
}
