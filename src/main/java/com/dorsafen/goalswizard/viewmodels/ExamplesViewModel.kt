package com.dorsafen.goalswizard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.Task
import java.util.Date

class ExamplesViewModel(private val app: Application) : AndroidViewModel(app) {

    /**
     * Defaults to 0, which equals typeTask, so an unset view model behaves as the task screen.
     */
    var type: Int = 0
    val typeTask: Int = 0
    val typeGoal: Int = 1

    var goalTypeId: Long = 0L
    var dayPartType: Int = 0

    lateinit var dataSetLiveData: LiveData<List<String>>
    private var taskDataSet: List<Task>? = null
    private var goalDataSet: List<Goal>? = null

    val title: String get() = if (type == typeTask) {
        // Any dayPartType other than 0, 1 or 2 gets the evening title, but only 3 filters by
        // evening.
        when(dayPartType){
            0 ->  app.getString(R.string.add_routine)
            1 -> app.getString(R.string.add_morning_routine)
            2 -> app.getString(R.string.add_afternoon_routine)
            else -> app.getString(R.string.add_evening_routine)
        }
    } else if (type == typeGoal) {
        if(ApplicationUtil.getFlavor() == Wizard.ApplicationType.SuccessWizard.name) app.getString(R.string.set_goals) else app.getString(R.string.add_goal)
    } else ""

    val hint: String get() = if (type == typeTask) {
        app.getString(R.string.enter_a_routine)
    } else if (type == typeGoal) {
        app.getString(R.string.enter_a_new_goal)
    } else ""

    /**
     * Set type, dayPartType and goalTypeId first. Reading dataSetLiveData before this call throws,
     * because it is lateinit.
     */
    fun initialize() {
        if(type == typeTask){
            dataSetLiveData = Transformations.map(Task.live) { tasks ->
                val filteredTasks = tasks.filter { it.isRecurring && it.habitTypeId == 0L && !it.isScheduled }.let {

                    when(dayPartType){
                        1 -> it.filter { t -> t.dayParts.contains("Morning") }
                        2 -> it.filter { t -> t.dayParts.contains("Afternoon") }
                        3 -> it.filter { t -> t.dayParts.contains("Evening") }
                        else -> it
                    }

                }
                // The cached list is replaced on each emission, so positions match the last names
                // emitted.
                taskDataSet = filteredTasks
                filteredTasks.map {
                    // A task with a null name throws here.
                    it.name!!
                }
            }
        } else {
            dataSetLiveData = Transformations.map(Goal.live) { goals ->
                val filteredGoals = goals.filter { it.typeId == goalTypeId && !it.isMajor }
                goalDataSet = filteredGoals
                filteredGoals.map {
                    it.name
                }
            }
        }
    }

    /**
     * A position out of range yields a new task with an empty name.
     */
    fun getTask(position: Int): Task = taskDataSet?.getOrNull(position)?.name.orEmpty().let {
        getTask(it)
    }

    fun getTask(name: String): Task =
            when (dayPartType) {
                1 -> Task(name = name, occurrenceCount = 1, occurrence = "PerDay", hasNoSpecificTime = true, dayParts = mutableListOf("Morning"))
                2 -> Task(name = name, occurrenceCount = 1, occurrence = "PerDay", hasNoSpecificTime = true, dayParts = mutableListOf("Afternoon"))
                3 -> Task(name = name, occurrenceCount = 1, occurrence = "PerDay", hasNoSpecificTime = true, dayParts = mutableListOf("Evening"))
                else -> Task(name = name, hasNoSpecificTime = true)
            }

    /**
     * Returns the cached instance itself with startingDate set to now, or null for a position out
     * of range.
     */
    fun getGoal(position: Int): Goal? = goalDataSet?.getOrNull(position)?.apply { startingDate = Date() }

    fun getGoal(name: String): Goal = Goal(typeId = goalTypeId, name = name, startingDate = Date())
}
