/*
 * Turns a menu resource into one flat list, each top-level item as a section entry followed by its
 * submenu items, and publishes it through menuLiveData. Each section's selection is kept in
 * SharedPreferences: a Single section stores one item's strId as a string, and a Multi section
 * stores a set of strIds. Construction inflates and parses at once, so saved selections are
 * applied before anyone observes. itemClick, dragItem and addItemsToSection change item flags and
 * preferences, then most of them re-post the list so observers redraw.
 */
package com.dorsafen.goalswizard.datamodels

import android.content.Context
import android.content.SharedPreferences
import android.view.MenuInflater
import android.widget.ActionMenuView
import androidx.core.view.children
import androidx.lifecycle.MutableLiveData

class MenuManager(private val context: Context, private val menuResourceId: Int) {

    var itemDidClick: ((MenuItem) -> Unit)? = null
    /**
     * The preferences file is named after the menu resource's entry name, so each menu resource
     * keeps its own saved selections.
     */
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(context.resources.getResourceEntryName(menuResourceId), Context.MODE_PRIVATE)

    val menuLiveData = MutableLiveData<List<MenuItem>>()

    /**
     * This block must stay below the field initializers, because parsing reads sharedPreferences
     * and writes menuLiveData, which would still be unset if declared after it.
     */
    init {
        inflateMenu()
    }

    private fun inflateMenu() {
        // A throwaway ActionMenuView only supplies a Menu to inflate into, and it is never shown.
        val actionMenuView = ActionMenuView(context)
        val menu = actionMenuView.menu
        val menuInflater = MenuInflater(context)
        menuInflater.inflate(menuResourceId, menu)
        parse(menu.children)
    }

    private fun parse(menuItems: Sequence<android.view.MenuItem>) {
        val items = mutableListOf<MenuItem>()

        menuItems.forEach {
            // titleCondensed must hold the exact name of a MenuItemSelectionType constant, or
            // valueOf throws and construction fails.
            val section = MenuItem(
                id = it.itemId.toLong(),
                strId = context.resources.getResourceEntryName(it.itemId),
                title = it.title.toString(),
                iconDrawable = it.icon,
                selectionType = MenuItemSelectionType.valueOf(it.titleCondensed.toString()),
            )
            val subMenu = it.subMenu
            if (subMenu != null) {
                for (i in 0 until subMenu.size()) {
                    val subItem = subMenu.getItem(i)
                    val item = MenuItem(
                        id = subItem.itemId.toLong(),
                        strId = context.resources.getResourceEntryName(subItem.itemId),
                        title = subItem.title.toString(),
                        isSelected = subItem.isChecked,
                        section = section,
                    )
                    // A saved preference overrides the resource's checked state, which only
                    // applies when the section has nothing saved.
                    item.isSelected = isSelectedItem(item)
                    section.items.add(item)
                }
            }
            items.add(section)
            // The resulting order is section then its items, for example A, a1, a2, B, b1.
            items.addAll(section.items)
        }
        menuLiveData.value = items
    }

    /**
     * Items with no section, or a section that is neither Single nor Multi, are never selected.
     * For Multi, a saved empty set makes every item unselected.
     */
    private fun isSelectedItem(menuItem: MenuItem): Boolean {
        val curSection = menuItem.section
        val sectionType = curSection?.selectionType
        val sectionStrId = curSection?.strId
        val itemStrId = menuItem.strId
        when (sectionType) {
            MenuItemSelectionType.Single -> {
                val selectedForSection: String? = sharedPreferences.getString(sectionStrId, null)
                return if (selectedForSection != null) {
                    itemStrId == selectedForSection
                } else {
                    menuItem.isSelected
                }
            }
            MenuItemSelectionType.Multi -> {
                val selectedForSection: Set<String> =
                    sharedPreferences.getStringSet(sectionStrId, null) ?: return menuItem.isSelected
                return selectedForSection.contains(itemStrId)
            }
            else -> return false
        }
    }

    fun itemClick(menuItem: MenuItem) {
        val section = menuItem.section ?: return
        // Single keeps exactly one item selected and does not call itemDidClick. Multi toggles
        // only the clicked item, notifies, then saves the whole section.
        when (section.selectionType) {
            MenuItemSelectionType.Single -> {
                //Single selection
                section.items.forEach { it.isSelected = it.id == menuItem.id }
                val singleEditor = sharedPreferences.edit()
                singleEditor.putString(section.strId, menuItem.strId)
                singleEditor.apply()
            }
            MenuItemSelectionType.Multi -> {
                // Multi selection
                menuItem.isSelected = !menuItem.isSelected
                itemDidClick?.invoke(menuItem)
                saveCurrentState(section)
            }
            else -> {}
        }
        reloadData()
    }

    /**
     * Acts like a Single click, but it does not re-post the list and it ignores Multi sections.
     */
    fun dragItem(menuItem: MenuItem) {
        val section = menuItem.section ?: return

        when (section.selectionType) {
            MenuItemSelectionType.Single -> {
                //Single selection
                section.items.forEach { it.isSelected = it.id == menuItem.id }
                val singleEditor = sharedPreferences.edit()
                singleEditor.putString(section.strId, menuItem.strId)
                singleEditor.apply()
            }
            else -> return
        }
    }

    /**
     * Writes the strIds of the section's currently selected items as a set. The old key is removed
     * in a separate edit before the new set is put.
     */
    fun saveCurrentState(section: MenuItem) {
        sharedPreferences.let { pref ->
            val set: MutableSet<String> = section.items.filter { it.isSelected }.map { it.strId }.toMutableSet()
            val fullEditor = pref.edit()
            fullEditor.remove(section.strId)
            fullEditor.apply()
            val fullEditor2 = pref.edit()
            fullEditor2.putStringSet(section.strId, set)
            fullEditor2.apply()
        }
    }

    fun reloadData() {
        // Re-posts the same list, whose items were changed in place, so observers fire. As a
        // LiveData value set, this must run on the main thread.
        menuLiveData.value = menuLiveData.value
    }

    /**
     * Replaces a section's items. It returns silently if no list has been posted yet or no section
     * has this resource's entry name.
     */
    fun addItemsToSection(sectionResourceId: Int, menuItems: List<MenuItem>, isDefSelected: Boolean = true) {
        val filterSectionStrId = context.resources.getResourceEntryName(sectionResourceId)
        val curMenuItems = menuLiveData.value?.toMutableList() ?: return
        val curSection = curMenuItems.firstOrNull { it.strId == filterSectionStrId } ?: return

        // The old items are removed from the flat list before the section's own list is cleared,
        // since removeAll needs them.
        curMenuItems.removeAll(curSection.items)
        curSection.items.clear()

        // setSelected only extends a set that is already saved, so this result stays valid through
        // the loop.
        val sectionHasValue = sectionHasSavedValues(filterSectionStrId)

        for (newItem in menuItems) {
            // A new item is added to the saved set so that it comes out selected.
            if (newItem.isNew)
                setSelected(filterSectionStrId, newItem.strId)
            newItem.section = curSection
            //check if exist saved prefs
            val isSelected = if (sectionHasValue)
                isSelectedItem(newItem)
            else
                isDefSelected
            newItem.isSelected = isSelected
            curSection.items.add(newItem)
        }
        // The items go right after their own section entry in the list.
        curMenuItems.addAll(curMenuItems.indexOfFirst { it === curSection } + 1, curSection.items)
        menuLiveData.value = curMenuItems
    }

    private fun sectionHasSavedValues(sectionStrId: String): Boolean {
        return sharedPreferences.contains(sectionStrId)
    }

    /**
     * Adds itemStrId to the section's saved set. It does nothing when the section has no saved
     * set.
     */
    private fun setSelected(sectionStrId: String, itemStrId: String) {
        sharedPreferences.let { pref ->
            sharedPreferences.getStringSet(sectionStrId, null)?.let { data ->
                data += itemStrId
                pref.let {
                    var fullEditor = it.edit()
                    fullEditor.remove(sectionStrId)
                    fullEditor.apply()
                    fullEditor = it.edit()
                    fullEditor.putStringSet(sectionStrId, data)
                    fullEditor.apply()
                }
            }
        }
    }

}
