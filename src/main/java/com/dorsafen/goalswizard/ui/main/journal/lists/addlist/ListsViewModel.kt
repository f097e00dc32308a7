/*
 * Holds one list being added, edited or duplicated, and copies its name and color into LiveData
 * for the screen. The lateinit list is assigned only in initialize or initializeDuplicate, so one
 * of them must run before the setters, save or delete. For an existing id, the assignment happens
 * when the asynchronous lookup completes. save rejects a blank name or color with a
 * WizardException before it persists the list. isEditMode selects the screen title and whether the
 * delete action is shown.
 */
package com.dorsafen.goalswizard.ui.main.journal.lists.addlist

import android.app.Application
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.database.models.SWList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ListsViewModel(private val app: Application) : AndroidViewModel(app) {

    private lateinit var lists: SWList

    var isEditMode = false
    val listsName = MutableLiveData<String>()
    val listsColor = MutableLiveData<String>()

    fun initialize(listsObjectId: Long) =
        GlobalScope.launch(Dispatchers.Main) {
            // An id of zero or less starts a new list and does not push values to LiveData. If the
            // lookup returns null, the list is left unassigned and the screen is not updated.
            if (listsObjectId <= 0) {
                lists = SWList()
            } else {
                SWList.findById(listsObjectId).await()?.let {
                    lists = it
                    updateListsSubjectUI()
                }
            }
        }

    fun initializeDuplicate(
        name: String,
        color: String
    ) {
        lists = SWList(name, color)
        updateListsSubjectUI()
    }

    /**
     * The setters change only the model and not the LiveData, so the LiveData keeps the values
     * that were loaded or duplicated.
     */
    fun setListsName(name: String) {
        lists.name = name
    }

    fun setListsColor(color: String) {
        lists.color = color
    }

    private fun updateListsSubjectUI() {
        listsName.value = lists.name
        listsColor.value = lists.color
    }

    @Throws(WizardException::class)
    suspend fun save(): SWList {
        // The name is checked first, so if both fields are blank, only the name message is
        // reported.
        if (lists.name.isEmpty() || lists.name.isBlank()) {
            val messageResId = R.string.enter_journal_name_list
            throw WizardException(0, app.getString(messageResId))
        }

        if (lists.color.isEmpty() || lists.color.isBlank()) {
            val messageResId = R.string.enter_journal_list_color
            throw WizardException(0, app.getString(messageResId))
        }

        // save returns the same instance once the save has completed.
        lists.save().await()
        return lists
    }

    fun getListsTitle(): String {
        return if (isEditMode) {
            app.getString(R.string.edit_list)
        } else {
            app.getString(R.string.add_list)
        }
    }

    /**
     * The result is a View visibility constant that can be applied to the delete action as it is.
     */
    fun getActionDeleteVisible(): Int {
        return if (isEditMode) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    suspend fun delete() {
        lists.delete().await()
    }

}
