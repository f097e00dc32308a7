/*
 * Loads the example tasks for a type on a background coroutine and publishes their names, and
 * builds new recurring habit Tasks. The names list and tasks come from the same filtered list, so
 * index n in one matches index n in the other.
 */
package com.dorsafen.goalswizard.ui.main.habits

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.database.models.ActivityType
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.removeTime
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The ViewModel used in [HabitExampleFragment].
 */
class HabitExampleViewModel(app: Application) : AndroidViewModel(app) {

  val dataSource = MutableLiveData<List<String>>()

  /**
   * Reading this before initialize finishes throws UninitializedPropertyAccessException.
   */
  lateinit var tasks: List<Task>

  private var taskTypeObjectID: Long = 0

  //
  // ON EACH INIT
  //
  fun initialize(taskTypeObjectID: Long) =
    viewModelScope.launch(Dispatchers.Default) {
      // Id 0 selects recurring tasks with habitTypeId 0; any other id selects tasks of that type
      // as a bound parameter.
      val query = if (taskTypeObjectID == 0L) {
        buildQuery("task", "isRecurring AND habitTypeId == 0")
      } else {
        this@HabitExampleViewModel.taskTypeObjectID = taskTypeObjectID

        buildQuery(
          "task", "habitTypeId = ?",
          arrayOf(taskTypeObjectID)
        )
      }

      tasks = Task.find(query).await().filter {
        !it.isScheduled
      }

      // postValue is used because this runs off the main thread; the !! throws if any name is
      // null.
      dataSource.postValue(tasks.map { it.name!! })
    }

  /**
   * Creates a recurring habit task with the given [name].
   */
  fun getTask(name: String, taskTypeObjectID: Long): Task {
    return Task(
        name = name,
        isRecurring = true,
        type = ActivityType.Habit.name,
        habitTypeId = taskTypeObjectID,
        scheduleDate = Date().removeTime()
    )
  }
}
