/*
 * Backs a screen that creates or edits one note. initialize loads the note types, the tags, the
 * note itself and its first attached picture, then fills the LiveData fields the screen observes.
 * The setters change the held Note and then refresh the derived text, icon and done-button
 * visibility. done checks that a category is set, stamps the date, saves the note and then stores
 * any pending bitmap as a File linked to that note. Every other method dereferences note or the
 * lateinit lists, so initialize must run first.
 */
package com.dorsafen.goalswizard.ui.main.journal.notes

import android.app.Application
import android.graphics.Bitmap
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.main.googleplay.GooglePlay
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.database.models.Note
import com.dorsafen.goalswizard.wizard.database.models.NoteType
import com.dorsafen.goalswizard.wizard.database.models.Tag
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class CreateNoteViewModel(private val app: Application) : AndroidViewModel(app) {

    private var note: Note? = null
    private var isEditMode = false
    private lateinit var noteTypes: List<NoteType>
    private lateinit var noteTagList: List<Tag>

    /**
     * runBlocking holds the calling thread until loading ends. The type and tag queries start
     * before the note lookup, so they can run while it is awaited. An id of 0 creates a blank
     * Note; any other id is looked up, and the !! throws if no note is found.
     */
    fun initialize(noteObjectID: Long) = runBlocking {
        isEditMode = noteObjectID > 0

        noteImageToSave.value = null
        noteImageFile.value = null

        val deferredNoteTypes = NoteType.get()

        val deferredNoteTagList = Tag.get()

        this@CreateNoteViewModel.note = if (noteObjectID == 0L) {
            Note("")
        } else {
            Note.findById(noteObjectID).await()!!
        }

        noteTypes = deferredNoteTypes.await()

        noteTagList = deferredNoteTagList.await()

        // Only the first file returned for this note is shown.
        val queryForImage = buildQuery("file", "modelType = ? AND  modelId = ?", arrayOf("note", note!!.objectId))
        val thoughtPictures = File.find(queryForImage).await()

        thoughtPictures.firstOrNull()?.let {
            noteImageFile.value = it
        }

        checkDoneVisibility()

        updateNoteValueUI()
        updateNoteTagsUI()
        updateNoteCategoryUI()
        updateNoteCategoryIcon()
    }

    fun savePicture(bitmap: Bitmap) {
        noteImageToSave.value = bitmap
    }

    fun deletePicture() {
        // Deletes the stored picture and drops any pending bitmap, so done attaches no new image.
        noteImageFile.value?.delete()
        noteImageToSave.value = null
    }

    private val noteValue = MutableLiveData<String>()
    fun getNoteValue(): MutableLiveData<String> = noteValue
    fun setNoteValue(value: String) {
        note!!.value = value
        updateNoteValueUI()
        checkDoneVisibility()
    }

    private val noteCategory = MutableLiveData<String>()
    fun getNoteCategory(): MutableLiveData<String> = noteCategory
    /**
     * Reloads the types before applying the id, so the name and icon lookups see the current list.
     * Launching on Main keeps the LiveData writes on the main thread.
     */
    fun setNoteCategoryId(categoryId: Long) = GlobalScope.launch(Dispatchers.Main) {
        noteTypes = NoteType.get().await()
        note!!.noteTypeId = categoryId
        updateNoteCategoryUI()
        updateNoteCategoryIcon()
        checkDoneVisibility()
    }

    /**
     * A null array leaves the note with no tags.
     */
    fun setNoteTags(tagIds: LongArray?) = GlobalScope.launch(Dispatchers.Main) {
        noteTagList = Tag.get().await()

        note?.let {
            if (it.tagIds.size > 0) {
                it.tagIds.clear()
            }

            if (tagIds != null) {
                it.tagIds.addAll(tagIds.toList())
            }

            updateNoteTagsUI()
            checkDoneVisibility()
        }
    }

    private val icon = MutableLiveData<NoteType>()
    fun getIcon(): MutableLiveData<NoteType> = icon

    private val noteTags = MutableLiveData<String>()
    fun getNoteTags(): MutableLiveData<String> = noteTags

    private fun updateNoteValueUI() {
        noteValue.value = note!!.value ?: ""
    }

    private fun checkDoneVisibility() {
        // A blank value such as "  " hides the done button.
        doneIsVisible.value = if (note?.value!!.isBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    private fun updateNoteCategoryUI() {
        // An id that matches no type gives an empty name.
        noteCategory.value = (noteTypes.firstOrNull { it.objectId == note?.noteTypeId })?.name ?: ""
    }

    private fun updateNoteCategoryIcon() {
        icon.value = noteTypes.firstOrNull { it.objectId == note!!.noteTypeId }
    }

    private fun updateNoteTagsUI() {
        // Names follow noteTagList order, skip null names and are joined with ", ". For example,
        // "Work" and "Health" give "Work, Health".
        val tagNames = noteTagList.filter { note!!.tagIds.contains(it.objectId) }
            .mapNotNull { it.name }
            .joinToString()

        noteTags.value = tagNames
    }

    private val doneIsVisible = MutableLiveData<Int>()
    fun getDoneIsVisible(): MutableLiveData<Int> = doneIsVisible

    /**
     * Holds the not-yet-saved bitmap, while noteImageFile holds the already stored file.
     */
    val noteImageToSave = MutableLiveData<Bitmap>()
    val noteImageFile = MutableLiveData<File>()

    fun chooseNote(): Note {
        return note!!
    }

    // Activity title
    fun getActivityTitle(): String {
        return if (isEditMode) {
            app.getString(R.string.edit_note)
        } else {
            app.getString(R.string.create_note)
        }
    }

    /**
     * Throws WizardException when the type id is null or 0, before anything is saved. The date is
     * written as zero-padded month/day/year.
     */
    suspend fun done(): Note {
        // Check if note has a type
        if (note!!.noteTypeId == null || note!!.noteTypeId == 0L) {
            throw WizardException(0, "")
        }

        GooglePlay.requestRateApp()

        // update date
        note!!.date = Calendar.getInstance().time.toStringFormat("MM/dd/yyyy")
        // Save note
        note!!.save().await()

        // Runs after the note is saved, so the File takes the objectId the note holds after
        // saving.
        noteImageToSave.value?.let {
            val thoughtImage = File(modelId = note!!.objectId, modelType = "note")
            thoughtImage.setBitmap(it)
            thoughtImage.save().await()
        }

        return note!!
    }
}
