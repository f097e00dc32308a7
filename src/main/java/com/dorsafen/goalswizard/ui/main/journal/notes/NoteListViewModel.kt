/*
 * Merges notes, note types, tags, share objects, search text and two menu states into one
 * filtered, sorted list published through dataSetLiveData. Every source registered in init reruns
 * buildData, and type or tag changes first rebuild their menu sections. buildData fills display
 * fields on each note, filters by search text, sorts by the selected sort item and filters by
 * selected tags. It then calls filter(), which narrows the list by selected categories and
 * publishes it. Nothing is published until all six required sources have a value.
 */
package com.dorsafen.goalswizard.ui.main.journal.notes

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.datamodels.MenuItem
import com.dorsafen.goalswizard.datamodels.MenuManager
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.toTime
import com.dorsafen.goalswizard.wizard.database.models.Note
import com.dorsafen.goalswizard.wizard.database.models.NoteType
import com.dorsafen.goalswizard.wizard.database.models.ShareObject
import com.dorsafen.goalswizard.wizard.database.models.Tag
import java.util.Locale

class NoteListViewModel(private val app: Application) : AndroidViewModel(app) {

    /**
     * --- Menus --- *
     */

    val menuManager = MenuManager(app, R.menu.notes_option_items)
    val menuTagsManager = MenuManager(app, R.menu.popup_notes_tags)

    /**
     * --- Live Data --- *
     */

    private val tagLiveData = Tag.getLive()
    private val noteTypeLiveData = NoteType.getLive()
    private var dataSet = emptyList<Note>()
    val noteSearchTextLiveData = MutableLiveData<String>()
    private var noteLiveData = Note.getLive()
    val displayOptionsLiveData = menuManager.menuLiveData
    val filterByTagLiveData = menuTagsManager.menuLiveData
    val dataSetLiveData = MediatorLiveData<List<Note>>()
    private val shareObjectLiveData = ShareObject.getLive()

    /**
     * MediatorLiveData invokes these callbacks only while dataSetLiveData has an active observer.
     * The type and tag callbacks refresh their menus before buildData, so the menus match the data
     * being filtered.
     */
    init {
        dataSetLiveData.addSource(displayOptionsLiveData) {
            buildData()
        }
        dataSetLiveData.addSource(filterByTagLiveData) {
            buildData()
        }
        dataSetLiveData.addSource(noteLiveData) {
            buildData()
        }
        dataSetLiveData.addSource(noteTypeLiveData) {
            noteTypeBuildData()
            buildData()
        }
        dataSetLiveData.addSource(tagLiveData) {
            noteTagBuildData()
            buildData()
        }
        dataSetLiveData.addSource(noteSearchTextLiveData) {
            buildData()
        }
        dataSetLiveData.addSource(shareObjectLiveData) {
            buildData()
        }
    }

    /**
     * Rebuilds the category section with a leading all-categories item followed by each note type,
     * skipping any type whose objectId equals Long.MAX_VALUE. It also replaces the click handler
     * on every call.
     */
    private fun noteTypeBuildData() {
        val types = noteTypeLiveData.value ?: return
        // Id 100 is the "all categories" item
        val items = mutableListOf(
            MenuItem(
                id = Note.ALL_CATEGORIES,
                strId = Note.ALL_CATEGORIES.toString(),
                title = app.applicationContext.getString(R.string.all_categories)
            )
        )
        types.filter {
            it.objectId != Long.MAX_VALUE
        }.forEach {
            // isNew compares creation time with the current time. For example, a type created
            // 1,500 ms ago is marked new, and one created 2,500 ms ago is not.
            items.add(
                MenuItem(
                    id = it.objectId,
                    strId = it.objectId.toString(),
                    title = it.name ?: "",
                    isNew = System.currentTimeMillis() - it.createdAt < 2000
                )
            )
        }

        menuManager.addItemsToSection(
            R.id.display_options_journal_notes_group_categories,
            items,
        )

        // Keeps the all-categories item consistent with the individual category items by changing
        // isSelected in place on the current menu value.
        menuManager.itemDidClick = { clickedItem ->
            val displayOptionsList = displayOptionsLiveData.value
            val currentSection = displayOptionsList?.find {
                it.id == R.id.display_options_journal_notes_group_categories.toLong()
            }

            if (clickedItem.id == Note.ALL_CATEGORIES) {
                if (clickedItem.isSelected) {
                   currentSection?.items?.forEach {
                       it.isSelected = true
                   }
                } else {
                    currentSection?.items?.forEach {
                        it.isSelected = false
                    }
                }
            } else {
                val allCategoriesItem = currentSection?.items?.find {
                    it.id == Note.ALL_CATEGORIES
                }
                // For any other item, all-categories becomes selected only when no other category
                // is unselected. For example, with three types and two selected, it becomes
                // unselected.
                allCategoriesItem?.isSelected = currentSection?.items?.firstOrNull {
                    it.id != Note.ALL_CATEGORIES && !it.isSelected
                } == null

            }
        }
    }

    private fun noteTagBuildData() {
        val tags = tagLiveData.value ?: return
        val items = ArrayList<MenuItem>()
        tags.forEach {
            items.add(
                MenuItem(
                    id = it.objectId,
                    strId = it.objectId.toString(),
                    title = it.name ?: ""
                )
            )
        }

        menuTagsManager.addItemsToSection(
            R.id.popup_menu_notes_group_tags_filter,
            items, false
        )
    }

    /**
     * Returns early while any required source is still null. Search text alone defaults to empty.
     */
    private fun buildData() {
        val types = noteTypeLiveData.value ?: return
        val notes = noteLiveData.value ?: return
        val tags = tagLiveData.value ?: return
        val optionsItems = displayOptionsLiveData.value ?: return
        val filterByTagState = filterByTagLiveData.value ?: return
        val shareObjects = shareObjectLiveData.value ?: return
        val noteSearchText = noteSearchTextLiveData.value ?: ""

        // Notes are changed in place, so any other holder of these Note objects sees the new
        // noteType, shareObjects and tagsDisplayValue.
        notes.forEach { note ->
            note.noteType = types.firstOrNull { it.objectId == note.noteTypeId }
            // Only share objects whose modelType is "note" and whose id matches this note are
            // attached.
            note.shareObjects = shareObjects.filter {
                it.modelType == "note" &&
                    it.modelObjectId == note.objectId
            }.toMutableList()
            // A tag with a null name is left out of this note's tagsDisplayValue.
            try {
                // Names are joined in the order of the tag list, with the default ", " separator.
                // For example, tags "work" and "home" both on the note give "work, home".
                val tagsItems = tags.filter { note.tagIds.contains(it.objectId) }
                note.tagsDisplayValue = tagsItems.mapNotNull {
                    it.name
                }.joinToString { it }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        optionsItems.find {
            it.id == R.id.display_options_journal_notes_group_sort.toLong()
        }?.let { sortBy = it }

        dataSet = notes.filter matchesSearch@{
            // isBlank also covers the empty case, so whitespace-only text matches every note.
            if (noteSearchText.isEmpty() || noteSearchText.isBlank()) {
                return@matchesSearch true
            }
            // A note matches when the search text appears, case-insensitively, inside its value or
            // inside its date formatted as MM/d/yyyy. For example, "gym" matches the value "Gym
            // day".
            return@matchesSearch (it.value != null && it.value != "" && it.value!!.lowercase(Locale.getDefault())
                .contains(noteSearchText.lowercase(Locale.getDefault()))) || (it.date != null && it.date != "" &&
                it.date!!.toDate()!!.toStringFormat("MM/d/yyyy")
                    .lowercase(Locale.getDefault()).contains(noteSearchText.lowercase(Locale.getDefault())))
        }

        sortBy.items.find { it.isSelected }?.let { selectedSortItem ->
            when (selectedSortItem.id.toInt()) {
                R.id.display_options_journal_notes_group_sort_item_newest -> {
                    // The sort key is date millis plus time millis, with a missing part counted as
                    // 0. Notes without either part therefore sort last here and first for oldest.
                    // If no sort item is selected, the order stays as filtered.
                    dataSet = dataSet.sortedByDescending {
                        (it.date?.toDate()?.time ?: 0) + (it.time?.toTime()?.time ?: 0)
                    }.toMutableList()
                }
                R.id.display_options_journal_notes_group_sort_item_oldest -> {
                    dataSet = dataSet.sortedBy {
                        (it.date?.toDate()?.time ?: 0) + (it.time?.toTime()?.time ?: 0)
                    }.toMutableList()
                }
            }
        }

        // Keeps notes sharing at least one selected tag. With no tag selected, no tag filtering
        // happens. filter() runs only when the tag section exists, so publishing depends on it
        // too.
        filterByTagState.find {
            it.id == R.id.popup_menu_notes_group_tags_filter.toLong()
        }?.let { state ->
            state.items.filter { it.isSelected }.map { it.id }.let { selectedIds ->
                if (selectedIds.isNotEmpty()) {
                    dataSet = dataSet.filter {
                        it.tagIds.any { id -> selectedIds.contains(id) }
                    }.toMutableList()
                }
            }
            filter()
        }

    }


    /**
     * Keeps notes whose noteTypeId is among the selected category ids. With nothing selected the
     * published list is empty. If the category section is missing, dataSetLiveData keeps its
     * previous value.
     */
    private fun filter() {
        displayOptionsLiveData.value?.find {
            it.id == R.id.display_options_journal_notes_group_categories.toLong()
        }?.let { state ->
            state.items.filter { it.isSelected }.map { it.id }.let { selectedIds ->
                dataSetLiveData.value =
                    dataSet.filter { selectedIds.contains(it.noteTypeId) }
            }
        }
    }

    private lateinit var sortBy: MenuItem

    /**
     * Clears only the tag selections, then saves and reloads the tag menu and rebuilds the list.
     * Category selections and search text stay as they are.
     */
    fun clearAllFilters() {
        this.filterByTagLiveData.value?.find {
            it.id == R.id.popup_menu_notes_group_tags_filter.toLong()
        }?.let { state ->
            state.items.forEach {
                it.isSelected = false
            }
            menuTagsManager.saveCurrentState(state)
            menuTagsManager.reloadData()
            buildData()
        }
    }
}
