/*
 * The reorder calls pass the new order as pairs of an Int and an item. selectedAddItem may receive
 * null.
 */
package com.dorsafen.goalswizard.ui.main.journal.lists

import com.dorsafen.goalswizard.wizard.database.models.SWList
import com.dorsafen.goalswizard.wizard.database.models.SWListItem

/** The lists tab's actions raised by ListsAdapter. */
interface JournalListsClickListener {
    fun editLists(swList: SWList)
    fun saveListItem(swListItem: SWListItem)
    fun editListItem(swListItem: SWListItem)
    fun openKeyboard()
    fun changeListPosition(list: List<Pair<Int, Any?>>)
    fun changeListItemPosition(list: List<Pair<Int, Any?>>)
    fun selectedAddItem(swListAddItem: SWList?)
}
