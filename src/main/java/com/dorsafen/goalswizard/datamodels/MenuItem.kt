/*
 * Models a menu entry that can hold child entries and point to a section, and carries selection
 * state. parse turns each note type into a top-level entry that has no icon, selection type or
 * children.
 */
package com.dorsafen.goalswizard.datamodels

import android.graphics.drawable.Drawable
import com.dorsafen.goalswizard.wizard.database.models.NoteType

data class MenuItem(
    var id: Long,
    var strId: String = "",
    var title: String? = null,
    var itemsIconId: Int? = null,
    var iconDrawable: Drawable? = null,
    var selectionType: MenuItemSelectionType? = null,
    var isSelected: Boolean = false,
    var section: MenuItem? = null,
    val items: MutableList<MenuItem> = mutableListOf(),
    var isNew: Boolean = false
){
    companion object {
        /**
         * Keeps input order, with one entry per note type; an empty list gives an empty result.
         */
        fun parse(noteTypes: List<NoteType>): List<MenuItem>{
            val list  = mutableListOf<MenuItem>()
            for (noteType in noteTypes){
                // The check is strict, so a note type created exactly 2000 ms before the call is
                // not new.
                list.add(MenuItem(
                    id = noteType.objectId,
                    strId = noteType.objectId.toString(),
                    title = noteType.nameForMorningThoughts,
                    // note types created less than two seconds ago are marked as new
                    isNew = System.currentTimeMillis() - noteType.createdAt < 2000
                ))
            }
            return list
        }
    }
}
