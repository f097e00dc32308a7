/*
 * Holds the state for listing, renaming and deleting note categories. initialize loads all
 * categories sorted by name. edit picks the category to change, copies its name into noteTypeName
 * and navigates. setName writes a new name back and toggles doneIsVisible. Choosing a category by
 * id for deletion searches the list that initialize fills, so initialize must finish first.
 */
package com.dorsafen.goalswizard.ui.main.journal.notes

import android.view.View
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import com.dorsafen.goalswizard.wizard.database.models.Note
import com.dorsafen.goalswizard.wizard.database.models.NoteType
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NoteCategoriesViewModel : ViewModel() {
    /**
     * Set only by edit, so setName and save throw if they are called before edit.
     */
    private lateinit var noteType: NoteType
    val dataSetLiveData = MediatorLiveData<List<NoteType>>()
    val noteCategories = NoteType.getLive()
    val doneIsVisible = MutableLiveData<Int>()
    var noteLiveData = MutableLiveData<Note>()
    private lateinit var noteTypes : MutableList<NoteType>
    private var customNoteType : NoteType? = null
    var noteTypeName : String = ""

    /**
     * Does nothing while noteLiveData holds no note. Otherwise it changes the note's type id in
     * place, without posting a new value to observers.
     */
    fun change(typeId: Long) {
        noteLiveData.value?.let {
            if (it.noteTypeId == null || it.noteTypeId != typeId) {
                it.noteTypeId = typeId
            }
        }
    }

    fun initialize() = GlobalScope.launch(Dispatchers.Main){
        // noteTypes is assigned only after the await, so calling initializeById before this
        // coroutine finishes throws for an uninitialized lateinit.
        noteTypes = NoteType.get().await().sortedBy { it.name }.toMutableList()
    }

    private fun init() {
        // Throws if the chosen category has a null name.
        noteTypeName = noteType.name!!
    }

    fun setName(name: String) {
        noteType.name = name
        checkDoneVisibility()
    }

    private fun checkDoneVisibility() {
        // A blank name such as "  " hides the done control with View.GONE. A name with any
        // non-whitespace character makes it visible.
        doneIsVisible.value =
            if (noteType.name!!.isEmpty() || noteType.name!!.isBlank()) View.GONE
            else View.VISIBLE
    }

    // Metodo per cercare in locale il NoteType il cui objectId corrisponde a selectedNoteTypeId.
    // Se il NoteType esiste viene assegnato a customNoteType, altrimenti customNoteType
    // viene impostato a null.
    fun initializeById(selectedNoteTypeId: Long) {
        customNoteType = noteTypes.find { it.objectId == selectedNoteTypeId }
    }

    fun edit(noteType: NoteType, navController: NavController?, actionId : Int) {
        this.noteType = noteType
        init()
        openFragment(navController, actionId)
    }

    private fun openFragment(navController: NavController?, actionId : Int) {
        navController?.navigate(actionId)
    }

    suspend fun createNoteType(name: String): NoteType {
        val noteType = NoteType(name = name)
        noteType.save().await()
        return noteType
    }

    fun save() {
        noteType.save()
    }

    fun delete() : Deferred<Unit> {
        // Throws if initializeById found no match or was never called.
        return customNoteType!!.delete()
    }
}
