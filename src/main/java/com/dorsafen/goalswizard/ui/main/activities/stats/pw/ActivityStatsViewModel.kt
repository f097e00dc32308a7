/*
 * Holds the stats screen's live task list and a flat list of menu items, in which each section
 * header is followed by its options. initDisplayOptions must run first to build the single-choice
 * period section. addIncludeSection and removeIncludeSection splice the multi-choice include
 * section in or out, and menuItemClick changes selections. Each change republishes the list, which
 * drives selectedDisplayOption and the onHoldRoutines and completedRoutines flags.
 */
package com.dorsafen.goalswizard.ui.main.activities.stats.pw

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.datamodels.MenuItem
import com.dorsafen.goalswizard.datamodels.MenuItemSelectionType
import com.dorsafen.goalswizard.wizard.database.models.Task

class ActivityStatsViewModel(private val app: Application): AndroidViewModel(app) {
    val taskLiveData: LiveData<List<Task>>
    val selectedDisplayOption : LiveData<MenuItem>
    val displayOptionsLiveData: MutableLiveData<List<MenuItem>> = MutableLiveData<List<MenuItem>>()
    private var displayIncludeSection: MenuItem? = null

    init{
        taskLiveData = Task.getLive()
        // displayIncludeSection is read at each update, so include options are skipped only once
        // that section exists. The !! throws if no item qualifies.
        selectedDisplayOption = Transformations.map(displayOptionsLiveData){it.firstOrNull{x-> x.isSelected && x.section != displayIncludeSection}!!}
    }

    /**
     * True only while the on-hold option is in the list and selected; false before
     * initDisplayOptions runs.
     */
    val onHoldRoutines: Boolean
        get() {
            val allDisplayOptions = displayOptionsLiveData.value ?: return false
            return allDisplayOptions.firstOrNull { it.id == R.string.on_hold_routines.toLong() }?.isSelected == true
        }

    /**
     * Backed by the expired_routines option, so it is false until the include section has been
     * added.
     */
    val completedRoutines: Boolean
        get() {
            val allDisplayOptions = displayOptionsLiveData.value ?: return false
            return allDisplayOptions.firstOrNull { it.id == R.string.expired_routines.toLong() }?.isSelected == true
        }

    fun initDisplayOptions(){
        val tmpItems = ArrayList<MenuItem>()

        val displayItem = MenuItem(R.string.display.toLong(), selectionType = MenuItemSelectionType.Single, itemsIconId = R.drawable.radio_button, title = app.getString(R.string.display))
        displayItem.items.add(MenuItem(R.string.last_week_stats.toLong(), section = displayItem, title = app.getString(R.string.last_week_stats), isSelected = true))
        displayItem.items.add(MenuItem(R.string.last_month_stats.toLong(), section = displayItem, title = app.getString(R.string.last_month_stats)))
        displayItem.items.add(MenuItem(R.string.last_year_stats.toLong(), section = displayItem, title = app.getString(R.string.last_year_stats)))
        tmpItems.add(displayItem)
        // Options follow their header, giving four items: header, week, month and year.
        for (displayOption in displayItem.items){
            tmpItems.add(displayOption)
        }
        displayItem.items[0].isSelected = true

        displayOptionsLiveData.value = tmpItems
    }

    fun addIncludeSection(){
        // Does nothing before initDisplayOptions has run; the cast works on the ArrayList built
        // there.
        val tmpItems = displayOptionsLiveData.value as? MutableList<MenuItem> ?: return
        // The section is created once and reused, so its selections survive a remove and re-add.
        if(displayIncludeSection === null){
            displayIncludeSection = MenuItem(R.string.include.toLong(), selectionType = MenuItemSelectionType.Multi, itemsIconId = R.drawable.checkbox, title = app.getString(R.string.include))
            displayIncludeSection!!.items.add(MenuItem(R.string.on_hold_routines.toLong(), section = displayIncludeSection, title = app.getString(R.string.on_hold_routines)))
            displayIncludeSection!!.items.add(MenuItem(R.string.expired_routines.toLong(), section = displayIncludeSection, title = app.getString(R.string.expired_routines)))
        }
        // Presence is not checked, so a second call appends the section and its two options again.
        tmpItems.add(displayIncludeSection!!)
        for (includeOption in displayIncludeSection!!.items){
            tmpItems.add(includeOption)
        }
        displayOptionsLiveData.value = tmpItems
    }

    fun removeIncludeSection(){
        if(displayIncludeSection == null) return

        val tmpItems = displayOptionsLiveData.value as? MutableList<MenuItem> ?: return
        // If the section is absent the method returns, so a second removal does nothing.
        if(!tmpItems.contains(displayIncludeSection)) return

        tmpItems.remove(displayIncludeSection!!)
        for (mode in displayIncludeSection!!.items){
            tmpItems.remove(mode)
        }
        displayOptionsLiveData.value = tmpItems
    }

    fun menuItemClick(selectedMenuItem: MenuItem){
        val allDisplayOptions = displayOptionsLiveData.value ?: return
        for (option in allDisplayOptions){
            // Include clicks toggle the matching child wherever it appears. Period clicks leave
            // only the clicked option selected; for example, clicking month sets week false, month
            // true and year false.
            if(selectedMenuItem.section == displayIncludeSection){
                option.items.firstOrNull{ it.id == selectedMenuItem.id}?.let { it.isSelected = !it.isSelected }
            }
            else{
                if(option.id == R.string.display.toLong()) {
                    option.items.forEach { it.isSelected = it.id == selectedMenuItem.id }
                }
            }
        }
        // Reassigning the same list instance still notifies observers.
        displayOptionsLiveData.value = allDisplayOptions
    }
}
