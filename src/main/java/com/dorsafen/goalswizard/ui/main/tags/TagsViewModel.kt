/*
 * Keeps the tag selection of one Task, Note or Diary and merges it with the list of all tags into
 * (tag, checked) pairs for display. Callers set the item on taskLiveData; the mediator then
 * snapshots the item's tagIds into selectedTagIds and rebuilds the list. create and change edit
 * the item's tagIds in place, and cancel copies the snapshot back to undo those edits. No list is
 * built until both the tags and the item have values.
 */
package com.dorsafen.goalswizard.ui.main.tags

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorsafen.goalswizard.wizard.database.models.Diary
import com.dorsafen.goalswizard.wizard.database.models.Note
import com.dorsafen.goalswizard.wizard.database.models.Tag
import com.dorsafen.goalswizard.wizard.database.models.Task
import kotlinx.coroutines.runBlocking

class TagsViewModel : ViewModel() {

    private val tagsLiveData = Tag.live
    /**
     * A separate copy of the item's ids taken when the item is set, so later in-place edits do not
     * change it. It is only refreshed by a non-null item.
     */
    private val selectedTagIds = mutableListOf<Long>()

    /**
     * Holds the Task, Note or Diary being tagged. Any other type yields an empty list.
     */
    val taskLiveData = MutableLiveData<Any?>()
    val dataSetLiveData = MediatorLiveData<List<Pair<Tag, Boolean>>>().apply {
        addSource(tagsLiveData) {
            val tuples = buildDataSet()
            tuples?.let { postValue(tuples) }
        }
        addSource(taskLiveData) { task ->
            task?.let {
                selectedTagIds.clear()
                when (it) {
                    is Task -> selectedTagIds.addAll(it.tagIds)
                    is Note -> selectedTagIds.addAll(it.tagIds)
                    is Diary -> selectedTagIds.addAll(it.tagIds)
                    else -> {}
                }
            }

            val tuples = buildDataSet()
            tuples?.let { postValue(tuples) }
        }
    }

    fun removeAllData() {
        dataSetLiveData.value ?: listOf<Pair<Tag, Boolean>>()
    }

    /**
     * Returns null while either source is unset, and callers then post nothing.
     */
    private fun buildDataSet(): List<Pair<Tag, Boolean>>? {
        val tags = tagsLiveData.value ?: return null
        val taskValue = taskLiveData.value ?: return null

        // With tags of ids 3 and 1 and item tagIds [3], the result is [(tag 1, false), (tag 3,
        // true)]. Any other item type makes every isChecked null, so the list is empty.
        return tags.sortedBy { it.objectId }.mapNotNull { item ->
            val isChecked = when (taskValue) {
                is Task -> taskValue.tagIds.contains(item.objectId)
                is Note -> taskValue.tagIds.contains(item.objectId)
                is Diary -> taskValue.tagIds.contains(item.objectId)
                else -> null
            }

            isChecked?.let {
                item to isChecked
            }
        }
    }

    /**
     * runBlocking makes the caller wait until the save finishes, so objectId is read only after
     * await. The list is not reposted here; it changes only when a source emits or when change or
     * cancel runs.
     */
    fun create(value: String) = runBlocking {
        if (value.isBlank()) return@runBlocking

        val item = Tag(value)
        item.save()
                .await()

        when (taskLiveData.value) {
            is Task -> {
                val task = taskLiveData.value as Task
                task.tagIds.add(item.objectId)
            }
            is Note -> {
                val task = taskLiveData.value as Note
                task.tagIds.add(item.objectId)
            }
            is Diary -> {
                val task = taskLiveData.value as Diary
                task.tagIds.add(item.objectId)
            }
        }
    }

    fun change(tagId: Long) {
        // Does nothing if no item has been set.
        val task = taskLiveData.value ?: return

        when (task) {
            is Task -> {
                if (task.tagIds.contains(tagId)) {
                    task.tagIds.remove(tagId)
                } else {
                    task.tagIds.add(tagId)
                }
            }
            is Note -> {
                if (task.tagIds.contains(tagId)) {
                    task.tagIds.remove(tagId)
                } else {
                    task.tagIds.add(tagId)
                }
            }
            is Diary -> {
                if (task.tagIds.contains(tagId)) {
                    task.tagIds.remove(tagId)
                } else {
                    task.tagIds.add(tagId)
                }
            }
        }

        val tuples = buildDataSet()
        // postValue hands the value to the main thread later. If several posts happen before then,
        // only the last one is delivered.
        tuples?.let { dataSetLiveData.postValue(tuples) }
    }

    fun cancel() {
        val task = taskLiveData.value ?: return

        // Restores the tagIds captured when the item was set, dropping every toggle and every
        // created-tag id added since then.
        when (task) {
            is Task -> {
                task.tagIds.clear()
                task.tagIds.addAll(selectedTagIds)
            }
            is Note -> {
                task.tagIds.clear()
                task.tagIds.addAll(selectedTagIds)
            }
            is Diary -> {
                task.tagIds.clear()
                task.tagIds.addAll(selectedTagIds)
            }
        }

        val tuples = buildDataSet()
        tuples?.let { dataSetLiveData.postValue(tuples) }
    }

    fun findTagById(id: Long): Tag? {
        val tags = tagsLiveData.value ?: return null

        // Returns the last match in list order, or null when the tags are not loaded or no tag has
        // that id.
        return tags.findLast { it.objectId == id }
    }

}
