/*
 * Keeps the milestones of one parent goal in a mutable list and publishes that list through
 * dataSource. initialize loads the list and the units from storage and sets parentGoalId, which
 * addMilestone then uses, so it has to run first. Removing and adding change the list and
 * republish it. save checks every name before it writes anything.
 */
package com.dorsafen.goalswizard.ui.main.goals.milestone

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.Unit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MilestonesViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * dataSource is handed this same list object, so later mutations change what observers already
     * hold.
     */
    private var milestones: MutableList<Goal> = mutableListOf()
    val dataSource = MutableLiveData<List<Goal>>()
    var parentGoalId: Long = 0

    /**
     * Loads off the main thread, then hands the list over on the main thread. A milestone whose unit matches no loaded unit
     * gets a null unitObject.
     */
    fun initialize(parentGoalId: Long) = GlobalScope.launch {
        // Units are loaded first, so each loaded goal can be matched to its unit by objectId.
        val units = Unit.get().await()
        this@MilestonesViewModel.parentGoalId = parentGoalId
        val query = buildQuery("goal", "parentObjectId = ?", arrayOf(parentGoalId))
        val loaded = Goal.find(query).await().toMutableList()
        loaded.forEach { goal ->
            goal.unitObject = units.firstOrNull { it.objectId == goal.unit }
        }
        // Setting LiveData.value requires the main thread.
        withContext(Dispatchers.Main) {
            milestones = loaded
            dataSource.value = milestones
        }
    }

    fun addMilestone() {
        milestones.add(
            0,
            Goal(
                parentGoalId,
                name = "",
            )
        )
        dataSource.value = milestones
    }

    fun removeMilestone(position: Int) {
        val milestone = milestones[position]
        // A storage delete is only issued when objectId is above zero, and it is not awaited.
        // Otherwise the item just leaves the list.
        if (milestone.objectId > 0)
            milestone.delete()
        milestones.removeAt(position)
        // postValue may be called from any thread, and it delivers the value later on the main
        // thread.
        dataSource.postValue(milestones)
    }

    suspend fun save() {
        // Validation runs over the whole list before any save. For names "Run" and "  ", the
        // second is blank, so the method throws and nothing is saved.
        milestones.forEach { milestone ->
            if (milestone.name.isEmpty() || milestone.name.isBlank())
                throw WizardException(0, "Please set 'Milestone Name' for all the milestones before continuing.")
        }

        // Each save is awaited in turn, so if one fails, the milestones before it stay saved.
        milestones.forEach { milestone ->
            milestone.save().await()
        }
    }
}
