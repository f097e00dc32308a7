/*
 * Turns the live list of GoalType into two display groups and tracks the selected type by its id.
 * Each emission of the source list rebuilds the grouped map and then resolves the stored id
 * against the new list. As a result, selectedGoalTypeLiveData holds an object from the latest list
 * after every reload.
 */
package com.dorsafen.goalswizard.ui.main.goals.editgoal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dorsafen.goalswizard.ui.main.GroupAdapter
import com.dorsafen.goalswizard.wizard.database.models.GoalType

class EditGoalCategoryViewModel : ViewModel() {

    private val goalTypeLiveData: LiveData<List<GoalType>> = GoalType.getLive()
    val dataSetLiveData = MediatorLiveData<Map<Any, List<Any>>>()
    val selectedGoalTypeLiveData = MutableLiveData<GoalType>()
    var currentGoalTypeId = 0L

    /**
     * MediatorLiveData observes its source only while it has an active observer itself, so
     * buildDataSet runs only while something observes dataSetLiveData.
     */
    init {
        dataSetLiveData.addSource(
            goalTypeLiveData,
            { buildDataSet() })
    }

    private fun buildDataSet() {
        goalTypeLiveData.value?.let { goalTypes: List<GoalType> ->
            val defaultGoalTypes = goalTypes.filter { type: GoalType ->
                type.isDefault
            }
            val staticGoalTypes = goalTypes.filterNot { type: GoalType ->
                type.isDefault
            }
            // LinkedHashMap keeps insertion order: the default types come first, sorted by
            // createdAt, then "Projects" with the remaining types in source order. Both groups are
            // added even when one is empty. For example, defaults A (createdAt 5) and B (createdAt
            // 2) plus a non-default C give [B, A] and then [C].
            val dataSet = LinkedHashMap<Any, List<Any>>()
            dataSet[GroupAdapter.Group(false)] =
                defaultGoalTypes.sortedBy { goalType -> goalType.createdAt }
            dataSet[GroupAdapter.Group(false, title = "Projects")] =
                staticGoalTypes

            dataSetLiveData.postValue(dataSet)
            setSelectedGoalTypeId(currentGoalTypeId)
        }

    }

    /**
     * The id is stored even when the list is not loaded yet or holds no match, so the next
     * buildDataSet applies it. If nothing matches, nothing is posted and the previous selection
     * stays.
     */
    fun setSelectedGoalTypeId(selectedId: Long) {
        currentGoalTypeId = selectedId
        goalTypeLiveData.value?.find { goalType -> goalType.objectId == selectedId }?.let {
            selectedGoalTypeLiveData.postValue(it)
        }
    }


}
