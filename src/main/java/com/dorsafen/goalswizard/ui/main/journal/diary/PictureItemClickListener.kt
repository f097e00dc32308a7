package com.dorsafen.goalswizard.ui.main.journal.diary

/** Clicks on the diary editor's picture grid: the delete action of a picture, and the add tile. */
interface PictureItemClickListener {
    fun deleteItem(position: Int)
    fun addPicture()
}
