/*
 * Lets the user pick or add a unit and hands the choice back to the details screen that opened it.
 * The list comes from the activity-scoped UnitsViewModel. Tapping a row writes the unit into
 * selectedUnitLiveData, and the adapter observes that value to mark the row. The add button and
 * the Set menu item both pass typed text to create. On Set, the string argument read in onCreate
 * decides whether the goal, activity or milestone view model gets the selected unit, and then the
 * screen is popped.
 */
package com.dorsafen.goalswizard.ui.main.units

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.MainViewModel
import com.dorsafen.goalswizard.ui.main.activities.ActivityDetailsViewModel
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.ui.main.goals.goaldetails.GoalDetailsViewModel
import com.dorsafen.goalswizard.ui.main.goals.milestone.MilestoneDetailsViewModel
import com.dorsafen.goalswizard.wizard.database.models.Unit

class UnitsFragment : BaseFragment(false) {
    internal val unitsViewModel by activityViewModels<UnitsViewModel>()
    private val goalDetailsViewModel by activityViewModels<GoalDetailsViewModel>()
    private val milestoneDetailsViewModel by activityViewModels<MilestoneDetailsViewModel>()
    private val activityDetailsViewModel by activityViewModels<ActivityDetailsViewModel>()
    private val mainViewModel by activityViewModels<MainViewModel>()
    /**
     * Routing key taken from the arguments; only "fromGoal", "fromActivity" and "fromMilestone"
     * are acted on, so any other value, including the empty default, makes Set pass the unit to no
     * one.
     */
    private var fromPage = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // requireArguments throws if the fragment was created without a bundle; a missing key
        // falls back to "".
        fromPage = requireArguments().getString(EXTRA_SELECTED_UNIT_NAME) ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        setTitle(R.string.units)

        return inflater.inflate(R.layout.fragment_units, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.addCustomUnit).setOnClickListener {
            // Only emptiness is checked, so text made only of spaces is still sent to create.
            if (requireView().findViewById<EditText>(R.id.et_unit).text.toString().isNotEmpty()) {
                unitsViewModel.create(requireView().findViewById<EditText>(R.id.et_unit).text.toString())

                // The field is emptied afterwards, so pressing Set later without typing again does
                // not create the same unit a second time.
                requireView().findViewById<EditText>(R.id.et_unit).setText(null)
                requireView().findViewById<EditText>(R.id.et_unit).clearFocus()
            }
        }

        val adapter = UnitsAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_units).adapter = adapter
        adapter.setOnClickListener {
            // The click only updates the view model; the adapter learns of the selection through
            // the observer below.
            unitsViewModel.selectedUnitLiveData.value = it
        }

        unitsViewModel.dataSetLiveData.observe(
            viewLifecycleOwner
        ) {
            adapter.setDataSet(it)
        }

        unitsViewModel.selectedUnitLiveData.observe(
            viewLifecycleOwner
        ) {
            adapter.setSelectedUnit(it)
        }

        // Both the swipe menu and its ItemTouchHelper are bound to the same list view.
        val deleteSwipeMenu = RecyclerViewSwipeMenu(requireContext(), requireView().findViewById(R.id.rv_units))
        ItemTouchHelper(deleteSwipeMenu).attachToRecyclerView(requireView().findViewById(R.id.rv_units))
        // Touch events arrive through the shared MainViewModel; null events and every action
        // except ACTION_DOWN are ignored.
        mainViewModel.onTouchLiveData.observe(
            viewLifecycleOwner
        ) {
            if(it != null && it.action == MotionEvent.ACTION_DOWN) {
                deleteSwipeMenu.onActionDown(it)
            }
        }
        // Only custom units can be deleted from the swipe menu
        deleteSwipeMenu.setOnClickListener { item, position ->
            when(item.itemId) {
                R.id.delete -> {
                    // The nullable cast lets a missing row fall through as null to the check
                    // below.
                    val unit = adapter.getObjectForPosition(position) as Unit?
                    if (unit != null && unit.category == "Custom") {
                        unitsViewModel.delete(unit)
                        // Clearing a deleted selection keeps Set from handing a removed unit back
                        // to the caller.
                        if (unitsViewModel.selectedUnitLiveData.value == unit) {
                            unitsViewModel.selectedUnitLiveData.value = null
                        }
                        adapter.notifyDataSetChanged()
                        // The view is looked up as nullable, so the adapter is reattached only if
                        // the list is still found.
                        val rv = requireView().findViewById<RecyclerView?>(R.id.rv_units)
                        rv?.adapter = adapter
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.close_set, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.close -> {
                getNavController()?.popBackStack()
            }
            R.id.set -> {
                // Typed text is created only when no row is selected, so a selected unit takes
                // precedence over the text field.
                if (requireView().findViewById<EditText>(R.id.et_unit).text.toString().isNotEmpty() && unitsViewModel.selectedUnitLiveData.value == null) {
                    unitsViewModel.create(requireView().findViewById<EditText>(R.id.et_unit).text.toString())

                    requireView().findViewById<EditText>(R.id.et_unit).setText(null)
                    requireView().findViewById<EditText>(R.id.et_unit).clearFocus()
                }
                // If nothing is selected, the chosen target receives null.
                when(fromPage) {
                    "fromGoal" -> {
                        goalDetailsViewModel.tempGoal.unitObject = unitsViewModel.selectedUnitLiveData.value
                    }
                    "fromActivity" ->{
                        activityDetailsViewModel.setTargetUnit(unitsViewModel.selectedUnitLiveData.value)
                    }
                    "fromMilestone" -> {
                        milestoneDetailsViewModel.tempMilestone.unitObject = unitsViewModel.selectedUnitLiveData.value
                    }
                }
                getNavController()?.popBackStack()
            }
        }
        // This runs after every menu item, including close and unknown ids. The shared view model
        // therefore starts the next visit with no selection. Returning true marks the item as
        // handled.
        unitsViewModel.selectedUnitLiveData.value = null
        return true
    }

    companion object {
        /**
         * Bundle key under which callers pass the routing string read into fromPage.
         */
        const val EXTRA_SELECTED_UNIT_NAME = "selectedUnitName"
    }
}
