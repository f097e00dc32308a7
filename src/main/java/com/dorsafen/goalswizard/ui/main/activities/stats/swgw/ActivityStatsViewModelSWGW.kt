package com.dorsafen.goalswizard.ui.main.activities.stats.swgw

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.datamodels.MenuItem
import com.dorsafen.goalswizard.datamodels.MenuItemSelectionType
import com.dorsafen.goalswizard.ui.main.activities.ActivityStatePagePosition
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toStringFormat
import java.util.Date
import org.joda.time.DateTime

class ActivityStatsViewModelSWGW(private val app: Application) : AndroidViewModel(app) {
    val displayOptionsLiveData = MutableLiveData<List<MenuItem>>()
    private var displayIncludeSection: MenuItem? = null
    val clickToPrint: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    val selectedDisplayOption: LiveData<Int?> = Transformations.map(displayOptionsLiveData) {
        return@map null
    }

    val taskLiveData: LiveData<List<Task>> = Task.live

    val tracingHistoryPageSelectedTask = MutableLiveData<Task>()

    /**
     * Computed once per view model and stripped of time of day, so every subtitle uses the date of
     * first access even if the screen stays open past midnight.
     */
    private val currentDate by lazy {
        removeTime(Date())
    }

    val onHoldRoutines: Boolean get() {
        // False until the options are initialized or when the item is absent.
        return displayOptionsLiveData.value?.firstOrNull { it.id == R.string.on_hold_routines }?.isSelected ?: return false
    }

    val completedRoutines: Boolean get() {
        return displayOptionsLiveData.value?.firstOrNull { it.id == R.string.expired_routines }?.isSelected ?: return false
    }

    val setSubTitle: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    fun setSubTitle(position: Int) {
        var fromDateString = String()
        var toDateString = String()

        when (position) {
            ActivityStatePagePosition.Week.ordinal -> {

                val fromDate = DateTime(currentDate?.time).minusDays(7).toDate()

                fromDateString = fromDate?.toStringFormat("MMM d") ?: ""

                // The month is repeated only when the week crosses a month boundary, e.g. a 15 Mar
                // date gives "Mar 8 - 15", a 3 Mar date gives "Feb 24 - Mar 3".
                toDateString = if (DateTime(currentDate).monthOfYear != DateTime(fromDate).monthOfYear) {
                    currentDate?.toStringFormat("MMM d") ?: ""
                } else {
                    currentDate?.toStringFormat("d") ?: ""
                }
            }
            ActivityStatePagePosition.Month.ordinal -> {

                val fromDate = DateTime(currentDate?.time).minusDays(30).toDate()

                toDateString = currentDate?.toStringFormat("MMM yyyy") ?: ""

                // The year goes on the start side only when the range crosses a year boundary; the
                // end side always shows it.
                fromDateString = if (DateTime(currentDate).year != DateTime(fromDate).year) {
                    fromDate?.toStringFormat("MMM yyyy") ?: ""
                } else {
                    fromDate?.toStringFormat("MMM") ?: ""
                }
            }
            ActivityStatePagePosition.Year.ordinal -> {

                // Eleven months back plus the current month gives twelve calendar months, e.g. a
                // March date starts the range in April of the year before.
                val fromDate = DateTime(currentDate?.time).minusMonths(11).toDate()

                toDateString = currentDate?.toStringFormat("MMM yyyy") ?: ""

                fromDateString = if (DateTime(currentDate).year != DateTime(fromDate).year) {
                    fromDate?.toStringFormat("MMM yyyy") ?: ""
                } else {
                    fromDate?.toStringFormat("MMM") ?: ""
                }
            }
        }

        // An unrecognized position leaves both parts empty, giving " - ".
        setSubTitle.value = "$fromDateString - $toDateString"
    }

    fun initDisplayOptions() {
        val list = arrayListOf<MenuItem>()

        // Include
        if (displayIncludeSection == null) {
            var section = MenuItem(
                R.string.include,
                selectionType = MenuItemSelectionType.Multi,
                title = app.getString(R.string.include),
                icon = R.drawable.checkbox
            )

            displayIncludeSection = section.also {

                it.items.add(MenuItem(
                    R.string.on_hold_routines,
                    title = app.getString(R.string.on_hold_routines),
                    parent = it
                ))

                it.items.add(MenuItem(
                    R.string.expired_routines,
                    title = app.getString(R.string.expired_routines),
                    parent = it
                ))
            }
        }

        val section = displayIncludeSection!!

        // The list is flat: the section first, then its children, which are the same objects as in
        // the section's items.
        list.add(section)

        for (item in section.items) {
            list.add(item)
        }

        displayOptionsLiveData.value = list
    }

    fun menuItemClick(selectedMenuItem: MenuItem) {
        val list = displayOptionsLiveData.value ?: return

        // For each section, toggle the first matching child item
        for (section in list) {
            for (item in section.items) {

                if (item.id == selectedMenuItem.id) {
                    item.isSelected = !item.isSelected
                    break
                }
            }
        }

        // The same list instance is set again to notify observers of the toggled flag.
        displayOptionsLiveData.value = list
    }

    fun clickToPrintDialog(position: Int) {
        clickToPrint.value = position
    }
}
