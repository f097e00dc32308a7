/*
 * Shows the milestones of the goal whose id arrives in the "parentGoalId" argument, and lets the
 * user add, edit, delete and save them. The list comes from MilestonesViewModel and reaches the
 * adapter through its LiveData. Delete taps go back to that view model by position. Add and edit
 * taps first load the chosen milestone and an edit flag into MilestoneDetailsViewModel, then
 * navigate to the details screen. Both view models are scoped to the activity, so that screen
 * receives the same instances. Done saves every milestone and then opens the goals screen for the
 * same goal id.
 */
package com.dorsafen.goalswizard.ui.main.goals.milestone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.showDialog
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.database.models.Goal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MilestonesFragment : BaseFragment(true) {

    private lateinit var milestonesViewModel: MilestonesViewModel
    private lateinit var milestoneDetailsViewModel: MilestoneDetailsViewModel
    private var goalID: Long = 0

    /**
     * A screen name is reported only while onboarding is in progress.
     */
    override fun getScreenEventName(): String? =
        if (onBoardingViewModel.isOnBoardingProcess) "Milestones" else ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // requireArguments throws if the fragment has no arguments; a missing key reads as 0.
        goalID = requireArguments().getLong("parentGoalId")
        // Activity scope keeps these instances alive across navigation, so state set here is still
        // there on the next screen.
        milestonesViewModel =
            ViewModelProvider(requireActivity())[MilestonesViewModel::class.java]
        milestoneDetailsViewModel =
            ViewModelProvider(requireActivity())[MilestoneDetailsViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.milestones)
        return inflater.inflate(R.layout.fragment_milestones, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs on every view creation, so coming back from the details screen reloads the
        // list from storage and replaces the in-memory copy.
        milestonesViewModel.initialize(goalID)
        requireView().findViewById<ConstraintLayout>(R.id.root).isNestedScrollingEnabled = true
        val adapter = MilestonesAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_milestones).apply {
            this.adapter = adapter
        }
        // The milestone and edit flag must be set before navigating, because the details screen
        // reads them when it opens.
        adapter.setOnOptionEditClickListener {
            milestoneDetailsViewModel.setEdit(true)
            milestoneDetailsViewModel.setMilestone(it)
            navController?.navigate(R.id.action_milestonesFragment_to_milestoneDetailsFragment)
        }

        // The position indexes the view model's list directly, which works because the adapter's
        // data is that same list, delivered by the observer below.
        adapter.setOnOptionDeleteClickListener { position ->
            milestonesViewModel.removeMilestone(position)
        }
        // Tying the observer to viewLifecycleOwner removes it when the view is destroyed, so
        // repeated onViewCreated calls don't stack observers.
        milestonesViewModel.dataSource.observe(viewLifecycleOwner) {
            adapter.setDataSet(it)
        }

        // The new Goal only carries the parent id and an empty name; it is not added to the list
        // here, and the edit flag is false.
        requireView().findViewById<Button>(R.id.btn_add_milestone).setOnClickListener {
            milestoneDetailsViewModel.setMilestone(
                Goal(
                    goalID,
                    name = ""
                )
            )
            milestoneDetailsViewModel.setEdit(false)
            navController?.navigate(R.id.action_milestonesFragment_to_milestoneDetailsFragment)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_done, menu)
    }

    /**
     * This returns true for every item, including ids that match neither branch.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> navController?.popBackStack()
            R.id.done -> onDoneClick()
        }
        return true
    }

    /**
     * The milestones are saved before leaving, so a blank name keeps the screen open. Only
     * WizardException is caught and shown as a dialog with its message. A null message shows
     * nothing. The id is this screen's goal id, read from the fragment arguments.
     */
    private fun onDoneClick() = GlobalScope.launch(Dispatchers.Main) {
        try {
            milestonesViewModel.save()
            // Navigation is reached only after save returns, so it waits until every milestone has
            // been written.
            navController?.navigate(
                R.id.milestonesFragment_to_goalsFragment,
                bundleOf("goalObjectID" to goalID)
            )
        } catch (e: WizardException) {
            e.message?.let { showDialog(requireContext(), it) }
        }
    }
}
