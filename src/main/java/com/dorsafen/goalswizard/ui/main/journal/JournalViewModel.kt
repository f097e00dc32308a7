package com.dorsafen.goalswizard.ui.main.journal

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Journal state shared by JournalFragment and its tabs (activity scope): whether the notes tab is
 * the one shown (the add action opens the note editor then), and the task rows a tab shows before
 * its own adapter takes over.
 */
class JournalViewModel : ViewModel() {
    var isNotes = false
    val dataSetLiveData = MutableLiveData<Map<*, List<Any>>>()
}
