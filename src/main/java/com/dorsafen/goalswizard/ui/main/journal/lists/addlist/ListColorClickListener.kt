package com.dorsafen.goalswizard.ui.main.journal.lists.addlist

/** A colour of the list editor's palette was picked. */
interface ListColorClickListener {
    fun onClick(position: Int)
}
