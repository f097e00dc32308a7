/*
 * Holds the tag being edited. initialize runs initializeTagBlock on the main thread to load it,
 * and updateListsSubjectUI posts its name to objectName. The setters write straight into the tag,
 * so tag must already be assigned before they, save or delete run.
 */
package com.dorsafen.goalswizard.ui.main.tags

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dorsafen.goalswizard.wizard.database.models.Tag

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class EditTagViewModel(private val app: Application) : AndroidViewModel(app) {

    internal lateinit var tag: Tag

    val objectName: MutableLiveData<String> = MutableLiveData<String>()

    fun initialize(objectId: Long): Job = GlobalScope.launch(
        Dispatchers.Main, block = initializeTagBlock(objectId, this)
    )

    fun setObjectName(name: String) {
        tag.name = name
    }

    fun setObjectColor(color: String) {
        tag.color = color
    }

    internal fun updateListsSubjectUI() {
        objectName.value = tag.name!!
    }

    fun save() {
        // A name such as "  " returns without saving or raising anything.
        if (tag.name.isNullOrEmpty() || tag.name.isNullOrBlank()) {
            return
        }

        tag.save()
    }

    fun delete() {
        tag.delete()
    }
}
