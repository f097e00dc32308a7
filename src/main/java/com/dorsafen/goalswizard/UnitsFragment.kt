/*
 * Lets the user pick, type in or swipe-delete a unit, then hands the chosen unit back to the
 * milestone, activity or goal screen that opened it. All view models are scoped to the activity.
 * UnitsViewModel holds the list and the current selection. The other screens' view models receive
 * the result when Set is pressed. Touch events published by MainViewModel feed the swipe menu. The
 * selection is reset after any options item is handled, so each visit starts with nothing
 * selected.
 */
package com.dorsafen.goalswizard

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

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.adapters.UnitsAdapter
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.MainViewModel
import com.dorsafen.goalswizard.ui.main.activities.ActivityDetailsViewModel
import com.dorsafen.goalswizard.ui.main.goals.GoalDetailsViewModel
import com.dorsafen.goalswizard.ui.main.goals.milestone.MilestoneDetailsViewModel
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.viewmodels.UnitsViewModel
import com.dorsafen.goalswizard.wizard.database.models.Unit

class UnitsFragment : BaseFragment(false) {
    private lateinit var unitsViewModel: UnitsViewModel
    private lateinit var milestoneDetailsViewModel: MilestoneDetailsViewModel
    private lateinit var goalDetailsViewModel: GoalDetailsViewModel
    private lateinit var activityDetailsViewModel: ActivityDetailsViewModel

    private lateinit var mainViewModel: MainViewModel

    /**
     * Holds the origin tag from the arguments. Only "fromMilestone", "fromActivity" and "fromGoal"
     * hand a unit back; any other value just closes the screen.
     */
    private var fromPage = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The argument is read under EXTRA_SELECTED_UNIT_NAME but used only as the origin tag. If
        // it is missing, !! throws while the fragment is being created.
        fromPage = requireArguments().getString(EXTRA_SELECTED_UNIT_NAME)!!

        // The owner is requireActivity(), so these are the same instances the details screens use.
        // Writing into them is how the result reaches those screens after popBackStack.
        milestoneDetailsViewModel =
            ViewModelProvider(requireActivity()).get(MilestoneDetailsViewModel::class.java)

        goalDetailsViewModel =
            ViewModelProvider(requireActivity()).get(GoalDetailsViewModel::class.java)

        activityDetailsViewModel =
            ViewModelProvider(requireActivity()).get(ActivityDetailsViewModel::class.java)

        unitsViewModel = ViewModelProvider(requireActivity()).get(UnitsViewModel::class.java)

        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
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
            // Only exactly empty text is skipped, so whitespace-only input such as " " still
            // creates a unit.
            if (requireView().findViewById<EditText>(R.id.et_unit).text.toString() != "") {
                unitsViewModel.create(requireView().findViewById<EditText>(R.id.et_unit).text.toString())
                // Clearing the field after creating stops a later Set press from creating the same
                // text a second time.
                requireView().findViewById<EditText>(R.id.et_unit).setText(null)
                requireView().findViewById<EditText>(R.id.et_unit).clearFocus()
            }
        }

        val adapter = UnitsAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_units).adapter = adapter

        adapter.setOnClickListener {
            // A click only updates the LiveData. The observer below pushes it into the adapter, so
            // the highlight is rebuilt from the activity-scoped selection whenever the view is
            // recreated.
            unitsViewModel.selectedUnitLiveData.value = it
        }

        // Using viewLifecycleOwner ties these observers to the view, so they stop when it is
        // destroyed.
        unitsViewModel.dataSetLiveData.observe(viewLifecycleOwner, Observer {
            adapter.setDataSet(it)
        })

        unitsViewModel.selectedUnitLiveData.observe(viewLifecycleOwner, Observer<Unit> {
            adapter.setSelectedUnit(it)
        })

        // create a swipe menu for this screen
        val recyclerViewSwipeMenu = RecyclerViewSwipeMenu(requireContext(), requireView().findViewById(R.id.rv_units))
        ItemTouchHelper(recyclerViewSwipeMenu).attachToRecyclerView(
            requireView().findViewById(
                R.id.rv_units
            )
        )

        // Null events and every action other than ACTION_DOWN are ignored.
        mainViewModel.onTouchLiveData.observe(viewLifecycleOwner, Observer<MotionEvent?> { event ->
            if (event != null) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    recyclerViewSwipeMenu.onActionDown(event)
                }
            }
        })

        recyclerViewSwipeMenu.setOnClickListener { menuItem, position ->
            when (menuItem.itemId) {
                R.id.delete -> {
                    (adapter.getObject(position) as? Unit)?.let {
                        unitsViewModel.delete(it)
                        // The selection is dropped when the deleted unit is the selected one, so
                        // Set cannot hand a deleted unit back to the caller.
                        if (unitsViewModel.selectedUnitLiveData.value == it) unitsViewModel.selectedUnitLiveData.value = null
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
                navController?.popBackStack()
            }
            R.id.set -> {
                // if no unit is selected and there is text, create a unit from it
                if (requireView().findViewById<EditText>(R.id.et_unit).text.toString() != "") {
                    // Typed text becomes a unit only when nothing is selected. This method does
                    // not select the new unit itself, so the value handed back is whatever the
                    // selection holds after create.
                    if (unitsViewModel.selectedUnitLiveData.value==null) {
                        unitsViewModel.create(requireView().findViewById<EditText>(R.id.et_unit).text.toString())
                        requireView().findViewById<EditText>(R.id.et_unit).setText(null)
                        requireView().findViewById<EditText>(R.id.et_unit).clearFocus()
                    }
                }
                // hand the selected unit back to the page that opened this screen
                when (fromPage) {
                    "fromMilestone" -> {
                        milestoneDetailsViewModel.tempMilestone.unitObject =
                            unitsViewModel.selectedUnitLiveData.value
                    }
                    "fromActivity" -> {
                        // The activity screen takes the unit through a setter, while the milestone
                        // and goal screens get it written into their temporary objects.
                        activityDetailsViewModel.setTargetUnit(
                            unitsViewModel.selectedUnitLiveData.value)
                    }
                    "fromGoal" -> {
                        goalDetailsViewModel.tempGoal.unitObject =
                            unitsViewModel.selectedUnitLiveData.value
                    }
                }
                navController?.popBackStack()
            }
            else -> {
                // Do Nothing
            }
        }
        // This runs for close, set and unmatched items alike. Since true is returned for every
        // item, items outside this menu are reported as handled too.
        unitsViewModel.selectedUnitLiveData.value = null
        return true
    }

    companion object {
        /**
         * Argument key read in onCreate as the origin tag.
         */
        const val EXTRA_SELECTED_UNIT_NAME = "selectedUnitName"
    }
}
