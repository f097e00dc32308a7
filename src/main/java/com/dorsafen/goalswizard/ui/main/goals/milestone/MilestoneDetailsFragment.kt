/*
 * Edits a milestone (a Goal) held as a temporary object in an activity-scoped view model and saves
 * it from the options menu. An observer on the view model's live data refills the name, note,
 * target value, unit display and target-date picker whenever the temporary milestone changes.
 * Tapping the unit field first copies the form back into the temporary milestone and then opens
 * the units screen, so typed values come back when the form is refilled. The isTargetDateSelected
 * flag is set by the observer, the picker and the unset button, and it decides whether a date is
 * read from the picker.
 */
package com.dorsafen.goalswizard.ui.main.goals.milestone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.extensions.toCalendar
import com.dorsafen.goalswizard.extensions.toDate
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.viewmodels.UnitsViewModel
import com.dorsafen.goalswizard.wizard.database.models.Goal
import kotlinx.android.synthetic.main.fragment_milestone_details.view.*
import java.util.Calendar
import java.util.Date

class MilestoneDetailsFragment : BaseFragment(false) {

    private lateinit var milestoneDetailsViewModel: MilestoneDetailsViewModel
    private lateinit var unitsViewModel: UnitsViewModel
    override fun getScreenEventName(): String {
        return "Add_Milestone"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Both view models come from the activity's store, so this screen and the units screen
        // share the same instances, and the temporary milestone outlives navigation away from this
        // fragment.
        milestoneDetailsViewModel =
            ViewModelProvider(requireActivity()).get(MilestoneDetailsViewModel::class.java)
        unitsViewModel = ViewModelProvider(requireActivity()).get(UnitsViewModel::class.java)
    }

    /**
     * The picker always shows some date, so this flag is what records whether a target date is
     * actually set.
     */
    private var isTargetDateSelected = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(milestoneDetailsViewModel.title)
        return inflater.inflate(R.layout.fragment_milestone_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        milestoneDetailsViewModel.tempMilestoneLiveData.observe(viewLifecycleOwner,
            Observer {
                // Each emission resets the flag from the data, which discards any unsaved picker
                // choice.
                isTargetDateSelected = (it.achieveDate != null)
                requireView().et_name.setText(it.name)
                requireView().et_note.setText(it.note)
                // A target of zero or less shows an empty field, e.g. 0.0 gives "" and 5.0 gives
                // "5.0".
                requireView().et_target_value.setText(if (it.quantitativeTarget > 0) it.quantitativeTarget.toString() else "")
                // With a unit, its name is shown and the add icon is hidden. Without one, the icon
                // returns and the plain background is used.
                if (it.unitObject != null) {
                    requireView().unit_add_text_tv.visibility = View.VISIBLE
                    requireView().unit_add_iv.visibility = View.GONE
                    requireView().et_unit.background =
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.edit_text_x_background_focused
                        )
                    requireView().unit_add_text_tv.setText(it.unitObject?.name.toString())
                } else {
                    requireView().unit_add_text_tv.visibility = View.GONE
                    requireView().unit_add_iv.visibility = View.VISIBLE
                    requireView().et_unit.background =
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.collapsing_layout_background
                        )
                }
                initTargetDateSection(it)
            })

        // Keep the entered values in the temporary milestone before opening the unit picker
        requireView().et_unit.setOnClickListener {
            // Seeds the shared unit selection with the milestone's current unit before navigating.
            unitsViewModel.selectedUnitLiveData.value =
                milestoneDetailsViewModel.tempMilestone.unitObject
            // 0L stands for "no unit" here and again in the done handler.
            val id =
                if (milestoneDetailsViewModel.tempMilestone.unitObject != null) milestoneDetailsViewModel.tempMilestone.unitObject?.objectId!! else 0L
            milestoneDetailsViewModel.tempMilestone.name = requireView().et_name.text.toString()
            milestoneDetailsViewModel.tempMilestone.note = requireView().et_note.text.toString()
            milestoneDetailsViewModel.tempMilestone.unit = id
            if (requireView().et_target_value.text.toString() != "")
                milestoneDetailsViewModel.tempMilestone.quantitativeTarget = requireView().et_target_value.text.toString().toDoubleOrNull() ?: 0.0
            else
                milestoneDetailsViewModel.tempMilestone.quantitativeTarget = 0.0
            var date: Date? = null
            // When no date is selected, null is written, which clears any earlier achieveDate.
            if (isTargetDateSelected)
                date = toDate(
                    requireView().dp_target_date.year,
                    requireView().dp_target_date.month,
                    requireView().dp_target_date.dayOfMonth
                )
            milestoneDetailsViewModel.tempMilestone.achieveDate = date
            // Passes the key selectedUnitName with the value "fromMilestone" to the units
            // destination.
            navController?.navigate(R.id.action_milestoneDetailsFragment_to_unitsFragment, bundleOf("selectedUnitName" to "fromMilestone"))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_done, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            com.dorsafen.goalswizard.R.id.back -> {
                navController?.popBackStack()
            }

            com.dorsafen.goalswizard.R.id.done -> {
                // Uses the same unit-id rule as the unit click, with 0L when no unit is set.
                val id =
                    if (milestoneDetailsViewModel.tempMilestone.unitObject != null) milestoneDetailsViewModel.tempMilestone.unitObject?.objectId!! else 0L
                val editName = requireView().et_name.text.toString()
                // A blank or whitespace-only name does not save or close the screen. The toast is
                // shown instead.
                if (editName.trim() != "") {
                    var date: Date? = null
                    if (isTargetDateSelected)
                        date = toDate(
                            requireView().dp_target_date.year,
                            requireView().dp_target_date.month,
                            requireView().dp_target_date.dayOfMonth
                        )
                    // The target value is passed as raw text, so parsing it is left to save.
                    milestoneDetailsViewModel.save(
                            editName,
                            requireView().et_note.text.toString(),
                            id,
                            requireView().et_target_value.text.toString(),
                            date
                    )
                navController?.popBackStack()
            } else {
                Toast.makeText(requireContext(), getString(R.string.please_enter_mile_name), Toast.LENGTH_SHORT).show()
            }
        }
    }
    return true
}

/**
 * Runs on every observer emission, so the listeners and the picker are rebound each time the
 * milestone changes.
 */
private fun initTargetDateSection(milestone: Goal) {
    val target_dateContainer = requireView().container_target_date
    target_dateContainer.root = requireView().root
    target_dateContainer.setOnHeaderClickListener { target_dateContainer.collapseWithTransition(true) }
    // The picker is initialised from this calendar even when achieveDate is null, which is why
    // isTargetDateSelected, not the picker, tracks whether a date exists.
    val milestoneTargetDate = milestone.achieveDate.toCalendar()
    // Calendar.MONTH and the picker's month are both zero-based, so the values pass through
    // unchanged. Any user change marks the date as selected and shows it in the header.
    requireView().dp_target_date.init(
        milestoneTargetDate.get(Calendar.YEAR),
        milestoneTargetDate.get(Calendar.MONTH),
        milestoneTargetDate.get(Calendar.DATE)
    ) { _, year, month, dayOfMonth ->
        isTargetDateSelected = true
        requireView().container_target_date.setHeaderLabel2Text(milestoneDetailsViewModel.getDateFormat(year, month, dayOfMonth))
    }
    // Unsetting clears the flag and the header but leaves the picker's date. A later save or unit
    // click then stores null.
    requireView().btn_unset_target_date.setOnClickListener {
        isTargetDateSelected = false
        requireView().container_target_date.setHeaderLabel2Text(null)
    }
    // The header shows a formatted date only when the milestone already has one, matching the flag
    // set in the observer.
    val headerText = if (milestone.achieveDate != null)
        milestoneDetailsViewModel.getDateFormat(
            milestoneTargetDate.get(Calendar.YEAR),
            milestoneTargetDate.get(Calendar.MONTH),
            milestoneTargetDate.get(Calendar.DATE)
        ) else null
    requireView().container_target_date.setHeaderLabel2Text(headerText)

}
}
