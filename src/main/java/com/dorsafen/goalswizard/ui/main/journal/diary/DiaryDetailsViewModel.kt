/*
 * Loads every diary entry for the details screen, finds entries by id and routes deletion.
 * initialize assigns the lateinit list only after the asynchronous load finishes on the main
 * thread. Calling findDiary before then throws.
 */
package com.dorsafen.goalswizard.ui.main.journal.diary

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dorsafen.goalswizard.ui.main.more.sharingdashboard.CollaborationManager
import com.dorsafen.goalswizard.wizard.database.models.Diary
import com.dorsafen.goalswizard.wizard.database.models.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DiaryDetailsViewModel(val app: Application): AndroidViewModel(app) {
    val diaryImage = MutableLiveData<File>()

    fun initialize() = GlobalScope.launch(Dispatchers.Main) {
        // The list is kept in ascending messageDate order.
        diary = Diary.get().await().sortedBy { it.messageDate }.toMutableList()
    }

    private lateinit var diary: MutableList<Diary>

    fun findDiary(diaryID: Long?): Diary? {
        // Returns the first entry whose objectId matches, or null when none matches.
        return diary.firstOrNull { diaryID == it.objectId }
    }

    fun delete(diary: Diary) {
        // Shared read-only entries are unshared instead of deleted
        if (diary.isReadOnly()) {
            CollaborationManager.stopObjectSharing(diary)
        } else {
            diary.delete()
        }
    }
}
