/*
 * Keeps one SWListItem for the list-item edit screen. initialize either loads an existing item by
 * id on the main dispatcher and posts it to swListItems, or starts a new empty item when the id is
 * zero or negative. The screen may swap the item through setListItem, and save checks its name
 * before checking reminders and persisting it.
 */
package com.dorsafen.goalswizard.ui.main.journal.lists.edititem

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.database.models.SWListItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ListsItemViewModel(private val app : Application): AndroidViewModel(app)
{
    private lateinit var listItem: SWListItem
    val swListItems = MutableLiveData<SWListItem>()

     fun initialize(listsObjectId: Long) : Job {
        return GlobalScope.launch(Dispatchers.Main) {
            if (listsObjectId > 0)
            {
                // Fetch the list item object
                val listItem = SWListItem.findById(listsObjectId).await()
                // If no item has that id, listItem stays unset and observers of swListItems
                // receive nothing.
                if (listItem != null)
                {
                    this@ListsItemViewModel.listItem = listItem
                    updateListsSubjectUI()
                }
            }
            else
            {
                // Creating a new list item
                listItem = SWListItem()
            }
        }
    }

    private fun updateListsSubjectUI() {
        // Post the whole object (notify)
        swListItems.value = listItem
    }

    fun setListItem(swListItem: SWListItem)
    {
        listItem = swListItem
    }

    fun save()
    {
        // A whitespace-only name such as "  " is rejected just like an empty one.
        if (listItem.name.isEmpty() || listItem.name.isBlank())
            throw WizardException(0, app.getString(R.string.enter_journal_name_list_item))

        listItem.checkReminder()
        listItem.save()
    }
}
