/*
 * Loads a task or task occurrence by id and publishes its name, notes and duration through
 * LiveData for a timer or stopwatch screen. When a record is first loaded, its saved count is
 * restored and moved forward by the seconds that passed since it was last saved while running. The
 * screen then pushes live counts back through the setters and running flags, and `save` writes
 * them to the record and, if asked, to `PrefManager`. `save` ends by clearing all state, so
 * `initialize` must be called again before the ViewModel is reused.
 */
package com.dorsafen.goalswizard.ui.main.today.timekeeper

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.getDurationTimekeeper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.joda.time.DateTime

class TimekeeperViewModel : ViewModel() {

    private var task: Task? = null
    private var taskOccurrence: TaskOccurrence? = null
    /**
     * Compared against `TimekeeperUnitType` values; an empty string matches neither, so no count
     * is restored or saved.
     */
    private var unit: String = ""
    /**
     * Last count in seconds that was published to `updateKeeper` or written by `save`.
     */
    private var value: Int = 0
    private var timerValue: Int = 0
    private var stopwatchValue: Int = 0
    var startStopwatch: Boolean = false
    var seconds: Int = 0
    /**
     * Set from outside; together with `timerWorking` it decides whether `save` stores the keeper
     * as running.
     */
    var stopwatchWorking: Boolean = false
    var timerWorking: Boolean = false

    val taskName = MutableLiveData<String>()
    val taskNote = MutableLiveData<String>()
    val taskDurationText = MutableLiveData<String>()
    val taskDuration = MutableLiveData<Int>()
    val updateKeeper = MutableLiveData<Int>()
    val stopTimer = MutableLiveData<Boolean>()
    val stopStopWatch = MutableLiveData<Boolean>()
    val start = MutableLiveData<Boolean>()

    /**
     * If a record is already held, this only republishes its info and duration and leaves the
     * current counts alone. A fresh load with an id of zero or less does nothing.
     */
    fun initialize(objectId: Long) = viewModelScope.launch(Dispatchers.Main) {
        if (task != null) {
            task?.let {
                updateInfo(it.name ?: "", it.notes ?: "")
                updateDuration(getDurationTimekeeper(it.duration) ?: "", it.duration ?: 0)
            }
        } else if (taskOccurrence != null) {
            taskOccurrence?.let {
                updateInfo(it.task?.name ?: "", it.task?.notes ?: "")
                updateDuration(it.task?.duration?.let { duration -> getDurationTimekeeper(duration) }
                        ?: "", it.task?.duration ?: 0)
            }
        } else if (objectId > 0) {
            task = Task.findById(objectId).await()
            task?.let {
                updateInfo(it.name ?: "", it.notes ?: "")
                updateDuration(getDurationTimekeeper(it.duration) ?: "", it.duration)
                updateTimeKeeper(it.unit ?: "", it.targetValue.toInt())
            }

            // The same id is also looked up as an occurrence. When both exist, the occurrence's
            // values are published last, while methods that check `task` first go on using the
            // task.
            taskOccurrence = TaskOccurrence.findById(objectId).await()
            taskOccurrence?.let {
                updateInfo(it.task?.name ?: "", it.task?.notes ?: "")
                updateDuration(it.task?.duration?.let { duration -> getDurationTimekeeper(duration) }
                        ?: "", it.task?.duration ?: 0)
                updateTimeKeeper(it.unit ?: "", it.result?.toInt() ?: 0)
            }

        }
    }

    private fun updateInfo(name: String, note: String) {
        taskName.value = name
        taskNote.value = note
    }

    private fun updateDuration(durationText: String, duration: Int) {
        taskDurationText.value = durationText
        // The duration is kept in minutes and published in seconds, so 25 becomes 1500.
        taskDuration.value = duration * 60
    }

    /**
     * The timer counts down and the stopwatch counts up from the saved result. For example, with
     * 300 saved 120 s ago, the timer resumes at 180 and the stopwatch at 420. If the timer would
     * be negative (100 saved, 120 s passed), it is reset to the full duration in seconds and
     * marked not running.
     */
    private fun updateTimeKeeper(unit: String, result: Int) {
        val lastTimeWorking = task?.workingTimekeeperTime
                ?: taskOccurrence?.task?.workingTimekeeperTime ?: 0L
        var working = task?.timeKeeperWorking ?: taskOccurrence?.task?.timeKeeperWorking ?: false
        // A stored time of 0 means the keeper was not running, so no elapsed time is added.
        val secondsPassed = if (lastTimeWorking > 0) {
            ((DateTime.now().millis - lastTimeWorking) / 1000).toInt()
        } else 0
        this.unit = unit
        if (this.unit == TimekeeperUnitType.TIMER.value) {
            timerValue = result - secondsPassed
            if (timerValue < 0) {
                timerValue = getDuration() * 60
                working = false
            }
            value = timerValue
        } else if (this.unit == TimekeeperUnitType.STOPWATCH.value) {
            stopwatchValue = result + secondsPassed
            value = stopwatchValue
        }
        updateKeeper.value = value
        // Tells the UI whether to resume counting, using the running flag from the record.
        start.value = working
    }

    fun checkUnit(keeperUnit: String) = keeperUnit == unit

    fun setUnit(keeperUnit: String) {
        unit = keeperUnit
    }

    /**
     * Reads the last two characters as seconds and returns their share of a minute. For example,
     * "12:45" gives 45 and then 75, and "7" gives 11. The trailing characters must be digits for
     * `toInt` to succeed.
     */
    fun getPercent(time: CharSequence): Int {
        val timeText = time.toString()
        var lastSecondStr = ""
        if (timeText.length == 1) {
            lastSecondStr = timeText.substring(timeText.length - 1, timeText.length)
        } else if (timeText.length > 1) {
            lastSecondStr = timeText.substring(timeText.length - 2, timeText.length)
        }

        var result = 0
        if (lastSecondStr.isNotEmpty()) {
            val secondsToMinutes = lastSecondStr.toInt()
            result = 100 * (secondsToMinutes % 60) / 60
        }
        return result
    }

    /**
     * Shifts the seconds by `seconds` before wrapping. For example, "12:45" with 30 gives 75,
     * which wraps to 15, so the result is 25.
     */
    fun getPercent(time: CharSequence, seconds: Int): Int {
        val timeText = time.toString()
        var lastSecondStr = ""
        if (timeText.length == 1) {
            lastSecondStr = timeText.substring(timeText.length - 1, timeText.length)
        } else if (timeText.length > 1) {
            lastSecondStr = timeText.substring(timeText.length - 2, timeText.length)
        }

        var result = 0
        if (lastSecondStr.isNotEmpty()) {
            val secondsToMinutes = lastSecondStr.toInt() + seconds
            result = 100 * (secondsToMinutes % 60) / 60
        }
        return result
    }

    /**
     * `time` is a count in seconds. For example, 125 leaves 5, which gives 8.
     */
    fun getPercent(time: Long): Int {
        val secondsToMinutes = (time % 60).toInt()
        return 100 * (secondsToMinutes % 60) / 60
    }

    fun setTimerValue(time: Int) {
        timerValue = time
    }

    fun setStopwatchValue(time: Int) {
        stopwatchValue = time
    }

    /**
     * Does nothing when the duration is unchanged. A new duration zeroes the timer count for a
     * task, or the stopwatch count for an occurrence. The change stays in memory until `save`.
     */
    fun setDuration(duration: Int) {
        if (task != null && task!!.duration != duration) {
            task!!.duration = duration
            updateDuration(
                    task!!.duration.let { getDurationTimekeeper(it) }.orEmpty(),
                    task!!.duration
            )
            setTimerValue(0)
        } else if (taskOccurrence != null) {
            if (taskOccurrence?.task?.duration == duration) {
                return
            }
            taskOccurrence?.task?.duration = duration
            updateDuration(
                    taskOccurrence!!.task?.duration?.let { getDurationTimekeeper(it) }
                            .orEmpty(), taskOccurrence!!.task?.duration ?: 0
            )
            setStopwatchValue(0)
        }
    }

    fun getDuration(): Int {
        // Returns minutes, preferring the task over the occurrence's parent task, and 0 when
        // neither is loaded.
        return task?.duration ?: taskOccurrence?.task?.duration ?: 0
    }

    fun getId(): Int {
        // The `!!` throws if the loaded record has no `objectId`.
        if (task != null) return task?.objectId!!.toInt()
        if (taskOccurrence != null) return taskOccurrence?.objectId!!.toInt()
        return 0
    }

    fun getName(subName: String): String {
        return if (task != null) (task?.name ?: "") + subName
        else if (taskOccurrence != null) (taskOccurrence?.task?.name ?: "") + subName else ""
    }

    fun getApplicationName() = Wizard.instance.applicationName

    /**
     * Observers react to `true`, and `cleanData` resets the value to null.
     */
    fun stopTimer() {
        stopTimer.value = true
    }

    fun stopStopwatch() {
        stopStopWatch.value = true
    }

    /**
     * Reads the running state saved on the record, not the in-memory `stopwatchWorking` flag.
     */
    fun stopWatcherWorking(): Boolean {
        return when {
            task != null -> task?.timeKeeperWorking == true && task?.unit == TimekeeperUnitType.STOPWATCH.value
            taskOccurrence != null -> taskOccurrence?.task?.timeKeeperWorking == true && taskOccurrence?.task?.unit == TimekeeperUnitType.STOPWATCH.value
            else -> false
        }
    }

    /**
     * `cleanData` sets LiveData values directly, so this must be called on the main thread.
     */
    suspend fun save(saveShP: Boolean, clickDone: Boolean = false) {
        if (task == null && taskOccurrence == null)
            return
        // A click on done always stores the keeper as stopped. The timestamp below is what
        // `updateTimeKeeper` later subtracts to find the elapsed seconds.
        val isWorking = (stopwatchWorking || timerWorking) && !clickDone
        val timeWorking = if (isWorking) DateTime.now().millis else 0L
        // Stays -1 when the unit is neither timer nor stopwatch. In that case the preferences get
        // -1, while `value` keeps its previous count.
        var saveValue = -1
        if (unit == TimekeeperUnitType.TIMER.value) {
            saveValue = timerValue
            value = saveValue
        } else if (unit == TimekeeperUnitType.STOPWATCH.value) {
            saveValue = stopwatchValue
            value = saveValue
        }

        if (saveShP) {
            PrefManager.setTimekeeperUnit(unit)
            PrefManager.setTimekeeperValue(saveValue)
            PrefManager.setTimekeeperIsWorking(isWorking)
            PrefManager.setTimekeeperWorkingTime(timeWorking)
        }

        if (task != null) {
            if (saveShP) {
                // -1 stands for a task with no duration.
                PrefManager.setTimekeeperDuration(task!!.duration ?: -1)
                PrefManager.setTimekeeperObjectId(task!!.objectId)
                PrefManager.setTimekeeperType("task")
            }
            task?.apply {
                unit = this@TimekeeperViewModel.unit
                // The task keeps its count in `targetValue` and an occurrence keeps it in
                // `result`. `initialize` reads back from these same fields.
                targetValue = value.toDouble()
                timeKeeperWorking = isWorking
                workingTimekeeperTime = timeWorking
                save()?.await()
                // Clearing runs only after the write completes, and it leaves nothing loaded.
                cleanData()
            }
        } else if (taskOccurrence != null) {
            if (saveShP) {
                PrefManager.setTimekeeperDuration(taskOccurrence!!.task?.duration ?: -1)
                PrefManager.setTimekeeperObjectId(taskOccurrence!!.objectId)
                PrefManager.setTimekeeperType("taskOccurrence")
            }
            taskOccurrence?.apply {
                unit = this@TimekeeperViewModel.unit
                result = value.toString()
                // An occurrence's running flag and start time are stored on its parent task.
                task?.timeKeeperWorking = isWorking
                task?.workingTimekeeperTime = timeWorking
                save()?.await()
                cleanData()
            }
        }
    }

    private fun cleanData() {
        task = null
        taskOccurrence = null
        unit = ""
        value = 0
        timerValue = 0
        stopwatchValue = 0
        startStopwatch = false
        seconds = 0
        stopwatchWorking = false
        timerWorking = false

        taskName.value = null
        taskNote.value = null
        taskDurationText.value = null
        taskDuration.value = null
        updateKeeper.value = null
        stopTimer.value = null
        stopStopWatch.value = null
        // `start` becomes false rather than null, so an observer sees a stopped keeper.
        start.value = false
    }
}
