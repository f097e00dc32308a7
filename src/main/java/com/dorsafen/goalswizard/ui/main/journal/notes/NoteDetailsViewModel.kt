/*
 * Backs a note detail screen: initialize loads all note types, notes, tags and share objects,
 * picks the note with the given id, attaches its note share objects and first image file, then
 * fills the LiveData fields. prev and next step through the loaded notes and refill the fields,
 * and delete unshares or deletes the current note. initialize must finish before the other methods
 * run, since it sets the lateinit lists.
 */
package com.dorsafen.goalswizard.ui.main.journal.notes

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dorsafen.goalswizard.ui.main.more.sharingdashboard.CollaborationManager
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.database.models.Note
import com.dorsafen.goalswizard.wizard.database.models.NoteType
import com.dorsafen.goalswizard.wizard.database.models.ShareObject
import com.dorsafen.goalswizard.wizard.database.models.Tag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NoteDetailsViewModel(val app: Application) : AndroidViewModel(app) {
    val icon = MutableLiveData<NoteType>()
    val category = MutableLiveData<String>()
    val note = MutableLiveData<String>()
    private lateinit var noteTypes: List<NoteType>
    val tag = MutableLiveData<String>()
    val date = MutableLiveData<String>()
    val noteImageFile = MutableLiveData<File>()
    val noteStatus = MutableLiveData<Note>()
    private lateinit var notes: List<Note>
    private lateinit var noteTagList: List<Tag>
    private var selectedNoteIndex: Int = 0
    private lateinit var shareObjects: List<ShareObject>
    var selectedNote: Note? = null

    /**
     * The four loads are awaited one after another on the main dispatcher, and the returned Job
     * lets callers wait for them.
     */
    fun initialize(selectedNoteId: Long): Job = viewModelScope.launch(Dispatchers.Main) {
        noteTypes = NoteType.get().await()
        notes = Note.get().await()
        noteTagList = Tag.get().await()
        shareObjects = ShareObject.get().await()

        selectedNote = notes.firstOrNull { it.objectId == selectedNoteId }
        // With no match, selectedNote is null and the index becomes -1, so next moves to index 0.
        selectedNoteIndex = notes.indexOf(selectedNote)

        selectedNote?.let {
            it.shareObjects = shareObjects
                .filter { it.modelType == "note" && it.modelObjectId == selectedNote?.objectId }
                .toMutableList()
        }

        //get the note image
        val query =
            buildQuery(
                "file",
                "modelType = ? AND  modelId = ?",
                arrayOf("note", selectedNoteId)
            )
        // The query uses the requested id, so prev and next never change noteImageFile.
        val files = File.find(query).await()
        // Only the first matching file is used; with none (a picture removed in the editor), none is shown.
        noteImageFile.value = files.firstOrNull()

        setValues()
    }

    fun prev() {
        if (selectedNoteIndex > 0) {
            selectedNoteIndex--
            selectedNote = notes[selectedNoteIndex]
            setValues()
        }
    }

    fun next() {

        if (selectedNoteIndex < notes.size - 1) {
            selectedNoteIndex++
            selectedNote = notes[selectedNoteIndex]
            setValues()
        }
    }

    fun goToEditNote() = selectedNote

    fun delete() {
        // A selected note is required, and the !! throws if none was found. Read-only notes are
        // only unshared, not deleted.
        if (selectedNote!!.isReadOnly()) {
            CollaborationManager.stopObjectSharing(selectedNote!!)
        } else {
            selectedNote!!.delete()
        }
    }

    private fun setValues() {
        if (selectedNote == null) return
        //Setting tags
        val tagNames = noteTagList.filter { selectedNote!!.tagIds.contains(it.objectId) }.mapNotNull { it.name }
        // Tags "a" and "b" give "a, b".
        tag.value = tagNames.joinToString()

        //Setting type, text and date
        val type = noteTypes.lastOrNull { it.objectId == selectedNote!!.noteTypeId }
        if (type != null) {
            icon.value = type
            category.value = type.name
            note.value = selectedNote?.value
            date.value = selectedNote?.date
            noteStatus.value = selectedNote
        }
    }


}
