/*
 * Keeps every tag paired with whether the current item carries it, and lets the user toggle tags,
 * create new ones and roll back to the starting choice. The item is a Task, Note or Diary placed
 * in taskLiveData. dataSetLiveData rebuilds its pairs whenever the tag list or the item changes,
 * but only once both are known. When an item arrives, its tag ids are copied into selectedTagIds,
 * so cancel can restore them after change has edited the item's own list in place. change and
 * cancel do nothing until taskLiveData holds an item.
 */
package com.dorsafen.goalswizard.viewmodels

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorsafen.goalswizard.wizard.database.models.Diary
import com.dorsafen.goalswizard.wizard.database.models.Note
import com.dorsafen.goalswizard.wizard.database.models.Tag
import com.dorsafen.goalswizard.wizard.database.models.Task
import kotlinx.coroutines.runBlocking

class TagsViewModel : ViewModel() {

    private val tagsLiveData = Tag.getLive()
    val dataSetLiveData = MediatorLiveData<List<Pair<Tag, Boolean>>?>()
    val taskLiveData = MutableLiveData<Any>()
    /**
     * Snapshot of the item's tag ids, taken when taskLiveData is set; cancel copies it back into
     * the item.
     */
    private val selectedTagIds = mutableListOf<Long>()

    init {
        // Pair<Tag, Selected[Boolean]>
        dataSetLiveData.addSource(tagsLiveData) {
            buildDataSet()?.let { dataSetLiveData.postValue(it) }
        }

        dataSetLiveData.addSource(taskLiveData) {
            it?.let { item ->
                selectedTagIds.clear()
                when (item) {
                    is Task -> selectedTagIds.addAll(item.tagIds)
                    is Note -> selectedTagIds.addAll(item.tagIds)
                    is Diary -> selectedTagIds.addAll(item.tagIds)
                    else -> {}
                }
            }
            // Runs even when the item is null; buildDataSet then returns null and nothing is
            // posted.
            buildDataSet()?.let { dataSetLiveData.postValue(it) }
        }
    }

    fun removeAllData() {
        dataSetLiveData.value ?: emptyList<Pair<Tag, Boolean>>()
    }

    private fun buildDataSet(): List<Pair<Tag, Boolean>>? {
        // Returns null until both the tag list and the item are loaded, so a half-built list is
        // never posted. Example: tags A(1) and B(2) with a Task whose tagIds are [2] give
        // [(A,false),(B,true)].
        val tags = tagsLiveData.value ?: return null
        val task = taskLiveData.value ?: return null
        val data = tags.map {
            when (task) {
                is Task -> it to task.tagIds.contains(it.objectId)
                is Note -> it to task.tagIds.contains(it.objectId)
                is Diary -> it to task.tagIds.contains(it.objectId)
                else -> null
            }!!
        }
        return data
    }


    /**
     * Blocks the calling thread until the tag's save finishes, then adds its objectId to the
     * current item; blank input returns without saving anything.
     */
    fun create(value: String) = runBlocking {
        if (value.isEmpty() || value.isBlank()) return@runBlocking
        val tag = Tag(value)
        tag.save().await()
        when (val item: Any? = taskLiveData.value) {
            is Task -> item.tagIds.add(tag.objectId)
            is Note -> item.tagIds.add(tag.objectId)
            is Diary -> item.tagIds.add(tag.objectId)
        }
    }

    fun change(tagId: Long) {
        when (val task = taskLiveData.value ?: return) {
            is Task -> {
                // Toggles in place: an id already present is removed, an absent one is added.
                if (task.tagIds.contains(tagId)) task.tagIds.remove(tagId)
                else task.tagIds.add(tagId)
            }
            is Note -> {
                if (task.tagIds.contains(tagId)) task.tagIds.remove(tagId)
                else task.tagIds.add(tagId)
            }
            is Diary -> {
                if (task.tagIds.contains(tagId)) task.tagIds.remove(tagId)
                else task.tagIds.add(tagId)
            }
        }
        buildDataSet()?.let { dataSetLiveData.postValue(it) }
    }

    fun cancel() {
        // Puts back the snapshot taken when the item was set, undoing every change made since.
        when (val item: Any? = taskLiveData.value ?: return) {
            is Task -> {
                item.tagIds.clear()
                item.tagIds.addAll(selectedTagIds)
            }
            is Note -> {
                item.tagIds.clear()
                item.tagIds.addAll(selectedTagIds)
            }
            is Diary -> {
                item.tagIds.clear()
                item.tagIds.addAll(selectedTagIds)
            }
        }
        buildDataSet()?.let { dataSetLiveData.postValue(it) }
    }

    fun findTagById(id: Long): Tag? {
        // If several tags share the id, the last one in the list wins; returns null while the tag
        // list is not loaded.
        return tagsLiveData.value?.findLast { it.objectId == id } ?: return null
    }

}
