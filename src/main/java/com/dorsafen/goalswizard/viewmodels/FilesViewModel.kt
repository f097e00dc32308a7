/*
 * Joins the file list and a chosen task into one observable: when either source changes and both
 * have values, the files are attached to the task and the task is posted to dataSetLiveData.
 */
package com.dorsafen.goalswizard.viewmodels

import android.graphics.Bitmap

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.database.models.Task

class FilesViewModel : ViewModel() {
    val dataSetLiveData = MediatorLiveData<Task>()

    private val filesLiveData: LiveData<List<File>> = File.getLive()
    val taskLiveData = MutableLiveData<Task>()
    val bitmapLiveData = MutableLiveData<Bitmap>()

    init {
        dataSetLiveData.addSource(filesLiveData) { buildDataSet() }
        dataSetLiveData.addSource(taskLiveData) { buildDataSet() }
    }

    /**
     * Does nothing until both sources hold a value, so observers see no task until a task is set
     * and the files have loaded.
     */
    private fun buildDataSet() {
        filesLiveData.value?.let { files ->
            taskLiveData.value?.let { task ->
                task.setTaskFiles(files)
                dataSetLiveData.postValue(task)
            }
        }
    }
}
