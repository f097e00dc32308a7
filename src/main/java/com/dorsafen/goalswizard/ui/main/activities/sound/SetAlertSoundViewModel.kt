/*
 * Keeps the list of built-in alert sounds and marks which one the selected task uses. Each entry
 * is a Triple of display name, raw resource id as a string, and a selected flag. setTask must be
 * called before selectSound, because selectSound indexes a list that only initSoundsList fills.
 * updateData posts the list to observers.
 */
package com.dorsafen.goalswizard.ui.main.activities.sound

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.database.models.Task

class SetAlertSoundViewModel(app: Application) : AndroidViewModel(app){

    private var selectedTask: Task? = null
    /**
     * Rebuilt from scratch by every initSoundsList, so at most one entry is flagged at a time.
     */
    private val dataSet: MutableList<Triple<String, String?, Boolean>> = mutableListOf()
    val dataSetLiveData = MutableLiveData<List<Triple<String, String?, Boolean>>>()

    fun setTask(task: Task) {
        selectedTask = task
        initSoundsList()
    }

    private fun initDefaultSounds() {
        dataSet.clear()
        dataSet.add( Triple("Happy Bells", R.raw.happy_bells_notification_loop.toString(), false))
        dataSet.add( Triple("Gentle Bells", R.raw.bell_gentle_alarm_notification_loop.toString(), false))
        dataSet.add( Triple("Bells", R.raw.bell_notification_loop.toString(), false))
        dataSet.add( Triple("Clear Announce", R.raw.clear_announce_tones_loop.toString(), false))
        dataSet.add( Triple("Fairy Bells", R.raw.fairy_bells_loop.toString(), false))
        dataSet.add( Triple("Uplifting Bells", R.raw.uplifting_bells_notification_loop.toString(), false))
    }

    // Marks the task's sound as selected, or the first sound when none is set
    private fun initSoundsList() {
        initDefaultSounds()

        // A null task or an empty sound name flags the first entry, "Happy Bells"; a stored name
        // that matches no entry leaves nothing flagged.
        if (selectedTask?.reminderSoundFileName.isNullOrEmpty()) {
            dataSet[0] = dataSet[0].copy(third = true)
        } else {
            val index = dataSet.indexOfFirst { it.second == selectedTask?.reminderSoundFileName }
            if (index >= 0) dataSet[index] = dataSet[index].copy(third = true)
        }
    }

    fun updateData() {
        dataSetLiveData.postValue(dataSet)
    }

    fun selectSound(position: Int) {
        // Changes only the task object in memory; nothing is saved here.
        selectedTask?.reminderSoundFileName = dataSet[position].second
        initSoundsList()
        updateData()
    }
}
