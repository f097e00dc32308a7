/*
 * Loads one list item through ListsItemViewModel, lets the user edit its title, note, priority and
 * reminder, and saves it back. onCreate reads the item id and a colour from the arguments and
 * initializes the view model. onViewCreated observes the view model's swListItems, and each
 * emission replaces the swListItem field, fills the form and then wires the priority and reminder
 * sections. Radio clicks, the reminder switch and the date picker write straight into swListItem.
 * Title and note are copied in only by initItem when Save runs done, which hands the item to the
 * view model, saves it and pops the back stack.
 */
package com.dorsafen.goalswizard.ui.main.journal.lists.edititem

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.showDialog
import com.dorsafen.goalswizard.extensions.collapse
import com.dorsafen.goalswizard.extensions.isExpanded
import com.dorsafen.goalswizard.extensions.toTimeString
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.keyboardbulletnumber.KeyboardBulletNumber
import com.dorsafen.goalswizard.widgets.LCollapsingLayout
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.database.models.PriorityType
import com.dorsafen.goalswizard.wizard.database.models.SWListItem
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toTime

import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class EditListsItemFragment : BaseFragment(false) {
    private var listsItemObjectId: Long = 0L
    private lateinit var listsItemViewModel: ListsItemViewModel
    /**
     * Each observed emission replaces this reference, and the listeners below write into whichever
     * instance is current when they fire.
     */
    private var swListItem: SWListItem = SWListItem()
    private var selectedDate: Date? = null
    /**
     * Colour string from the arguments. It overrides the item's own colour on every emission and,
     * when not empty, must be a format Color.parseColor accepts, or parsing throws.
     */
    private var color: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the back and save actions never
        // appear.
        setHasOptionsMenu(true)

        arguments?.let {
            listsItemObjectId = it.getLong("sw_list_item_object_id", 0)
            // The !! means a caller passing arguments must include sw_list_item_color, or this
            // throws. With no arguments bundle at all, both fields keep their defaults and
            // initialize receives 0.
            color = it.getString("sw_list_item_color")!!
        }

        // ViewModelProvider(this) scopes the view model to this fragment, so a recreated fragment
        // can get the retained instance and initialize runs on it again.
        listsItemViewModel = ViewModelProvider(this).get(ListsItemViewModel::class.java).apply {
            initialize(listsItemObjectId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        setTitle(getString(R.string.edit_item))
        return inflater.inflate(R.layout.fragment_edit_lists_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner stops callbacks once the view is destroyed, which
        // keeps the requireView calls below from running without a view.
        listsItemViewModel.swListItems.observe(viewLifecycleOwner, object : Observer<SWListItem> {
            override fun onChanged(it: SWListItem) {
                swListItem = it

                // set color
                swListItem.color=color
                // Colour is applied only when the string is not empty. An empty argument leaves
                // the layout's default title and hint colours.
                if(swListItem.color.orEmpty().isNotEmpty()){
                requireView().findViewById<EditText>(R.id.edit_list_item_title)
                    .setTextColor(Color.parseColor(swListItem.color.orEmpty()))
                requireView().findViewById<EditText>(R.id.edit_list_item_title)
                    .setHintTextColor(Color.parseColor(swListItem.color.orEmpty()))}

                requireView().findViewById<EditText>(R.id.edit_list_item_title).setText(swListItem.name)

                requireView().findViewById<EditText>(R.id.edit_list_item_note).setText(swListItem.note)
                // Each gain or loss of focus passes the note field and hasFocus to
                // KeyboardBulletNumber.
                requireView().findViewById<EditText>(R.id.edit_list_item_note)
                    .onFocusChangeListener = object : View.OnFocusChangeListener {
                    override fun onFocusChange(v: View?, hasFocus: Boolean) {

                        val editText = requireView().findViewById<EditText>(R.id.edit_list_item_note)
                        KeyboardBulletNumber.initBulletNumber(editText, hasFocus)
                    }
                }

                // Maps priorityLevel to a radio id and sets the header's second label to match.
                // Any other value falls to None; for example, High yields R.id.rb_high and the
                // high label.
                val checkedId = when (it.priorityLevel) {
                    PriorityType.Normal -> {
                        requireView().findViewById<LCollapsingLayout>(R.id.priority_container)
                            .setHeaderLabel2Text(getString(R.string.normal))
                        R.id.rb_normal
                    }
                    PriorityType.High -> {
                        requireView().findViewById<LCollapsingLayout>(R.id.priority_container)
                            .setHeaderLabel2Text(getString(R.string.high))
                        R.id.rb_high

                    }
                    PriorityType.Highest -> {
                        requireView().findViewById<LCollapsingLayout>(R.id.priority_container)
                            .setHeaderLabel2Text(getString(R.string.highest))
                        R.id.rb_highest

                    }
                    else -> {
                        requireView().findViewById<LCollapsingLayout>(R.id.priority_container)
                            .setHeaderLabel2Text(getString(R.string.none))
                        R.id.rb_none
                    }
                }
                if (requireView().findViewById<RadioGroup>(R.id.rg_priority).checkedRadioButtonId != checkedId) {
                    requireView().findViewById<RadioGroup>(R.id.rg_priority).check(checkedId)
                }
                // Both sections read the swListItem just assigned, so they must run after it is
                // set.
                initHighPrioritySection()
                initReminderSection()
            }
        })


    }

    /**
     * Gives the collapsing priority header its root layout, makes a header tap call
     * collapseWithTransition(true), and routes all four radio buttons through one click listener.
     */
    private fun initHighPrioritySection() {
        requireView().findViewById<LCollapsingLayout>(R.id.priority_container).root =
            requireView().findViewById<ConstraintLayout>(R.id.edit_list_item_container)
        requireView().findViewById<LCollapsingLayout>(R.id.priority_container)
            .setOnHeaderClickListener {
                requireView().findViewById<LCollapsingLayout>(R.id.priority_container)
                    .collapseWithTransition(true)
            }
        // A click stores the priority as the PriorityType name string, or an empty string for
        // None, and updates the header label. Nothing is saved until done runs.
        val listener = View.OnClickListener {
            when (it.id) {

                R.id.rb_none -> {
                    requireView().findViewById<LCollapsingLayout>(R.id.priority_container)
                        .setHeaderLabel2Text(getString(R.string.none))
                    swListItem.priority = ""
                }
                R.id.rb_normal -> {
                    requireView().findViewById<LCollapsingLayout>(R.id.priority_container)
                        .setHeaderLabel2Text(getString(R.string.normal))
                    swListItem.priority = PriorityType.Normal.name
                }
                R.id.rb_high -> {
                    requireView().findViewById<LCollapsingLayout>(R.id.priority_container)
                        .setHeaderLabel2Text(getString(R.string.high))
                    swListItem.priority = PriorityType.High.name
                }
                R.id.rb_highest -> {
                    requireView().findViewById<LCollapsingLayout>(R.id.priority_container)
                        .setHeaderLabel2Text(getString(R.string.highest))
                    swListItem.priority = PriorityType.Highest.name
                }
            }

        }
        requireView().findViewById<RadioButton>(R.id.rb_none).setOnClickListener(listener)
        requireView().findViewById<RadioButton>(R.id.rb_normal).setOnClickListener(listener)
        requireView().findViewById<RadioButton>(R.id.rb_high).setOnClickListener(listener)
        requireView().findViewById<RadioButton>(R.id.rb_highest).setOnClickListener(listener)
    }

    /**
     * A reminder counts as set only when reminderTime is not empty and reminderDate is not null.
     * Otherwise the alarm text is cleared and the switch is turned off.
     */
    private fun initReminderSection() {
        if (
            swListItem.reminderTime.orEmpty().isNotEmpty()
            && swListItem.reminderDate != null
        ) {
            requireView().findViewById<TextView>(R.id.tv_alarm).text = swListItem.getTime(requireContext())
            requireView().findViewById<SwitchCompat>(R.id.sw_reminder).isChecked = true

            val containerReminder = requireView().findViewById<ConstraintLayout>(R.id.container_reminder)
            // The collapse extension is called on the parent for container_reminder whenever the
            // container's expanded state disagrees with the switch, meaning expanded while off or
            // not expanded while on.
            if (containerReminder.isExpanded() && requireView().findViewById<SwitchCompat>(R.id.sw_reminder).isChecked == false)
                requireView().findViewById<ConstraintLayout>(R.id.edit_list_item_container).collapse(
                    R.id.container_reminder
                )
            else {
                if (!requireView().findViewById<ConstraintLayout>(R.id.container_reminder).isExpanded()
                    && requireView().findViewById<SwitchCompat>(R.id.sw_reminder).isChecked
                )
                    requireView().findViewById<ConstraintLayout>(R.id.edit_list_item_container).collapse(
                        R.id.container_reminder
                    )
            }

            // The picker's start value is reminderDate's millis plus the time-of-day millis plus
            // the zone's raw offset, which leaves out daylight saving. For example, a time of
            // 34,200,000 ms and a UTC+1 offset of 3,600,000 add 37,800,000 ms to the date. The !!
            // calls throw if either value is null.
            val timeMillis = swListItem.reminderTime?.toTime()?.time
            val zoneOffsetMillis = Calendar.getInstance().timeZone.rawOffset

            val millis = timeMillis!! + zoneOffsetMillis
            val reminderMillis = swListItem.reminderDate?.time!! + millis
            val date = Date((reminderMillis))
            requireView().findViewById<SingleDateAndTimePicker>(R.id.single_day_picker_lists)
                .setDefaultDate(date)

        } else {
            requireView().findViewById<TextView>(R.id.tv_alarm).text = ""
            requireView().findViewById<SwitchCompat>(R.id.sw_reminder).isChecked = false
        }

        // A tap applies the same rule as above, and isChecked already holds the toggled state when
        // onClick runs.
        requireView().findViewById<SwitchCompat>(R.id.sw_reminder).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (requireView().findViewById<ConstraintLayout>(R.id.container_reminder).isExpanded() && !requireView().findViewById<SwitchCompat>(R.id.sw_reminder).isChecked)
                    requireView().findViewById<ConstraintLayout>(R.id.edit_list_item_container)
                        .collapse(R.id.container_reminder)
                else if (!requireView().findViewById<ConstraintLayout>(R.id.container_reminder).isExpanded()
                    && requireView().findViewById<SwitchCompat>(R.id.sw_reminder).isChecked
                )
                    requireView().findViewById<ConstraintLayout>(R.id.edit_list_item_container)
                        .collapse(R.id.container_reminder)
            }
        })

        // Turning the switch off clears reminderDate and reminderTime on the item. Turning it on
        // changes nothing until a date is picked.
        requireView().findViewById<SwitchCompat>(R.id.sw_reminder)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    if (!isChecked) {
                        swListItem.reminderDate = null
                        swListItem.reminderTime = ""
                    }
                }

            })

        // Tapping the alarm header shows the picker when it is GONE and hides it otherwise.
        requireView().findViewById<LinearLayout>(R.id.header_container_alarm)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireView().findViewById<SingleDateAndTimePicker>(R.id.single_day_picker_lists).visibility =
                        if (requireView().findViewById<SingleDateAndTimePicker>(R.id.single_day_picker_lists)
                                .visibility == View.GONE
                        ) View.VISIBLE
                        else View.GONE
                }

            })

        // Each picked date is split into a date-only reminderDate via removeTime and a
        // reminderTime string, and the alarm label is then refreshed from the item.
        requireView().findViewById<SingleDateAndTimePicker>(R.id.single_day_picker_lists)
            .addOnDateChangedListener(object :
                SingleDateAndTimePicker.OnDateChangedListener {
                override fun onDateChanged(displayed: String?, date: Date) {
                    selectedDate = date
                    swListItem.reminderDate = date.removeTime()
                    swListItem.reminderTime= date.toTimeString()
                    requireView().findViewById<TextView>(R.id.tv_alarm).text =
                        swListItem.getTime(requireContext())
                }
            })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_save, menu)
    }

    /**
     * Returns true for every item, so ids not handled here are still reported as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> {
                navController?.popBackStack()
            }
            R.id.save -> {
                done()
            }
        }
        return true
    }

    /**
     * This runs on GlobalScope, so it is not cancelled when the fragment goes away. The name check
     * reads swListItem.name and the typed title, which initItem then copies in. If both are empty,
     * nothing is saved but the screen still closes.
     */
    fun done()= GlobalScope.launch(Dispatchers.Main) {
        try {
            if (swListItem.name.orEmpty().isNotEmpty() || requireView().findViewById<EditText>(R.id.edit_list_item_title).text.isNotEmpty()) {
                initItem()
                // The view model receives the edited instance before save is called.
                listsItemViewModel.setListItem(swListItem)
                listsItemViewModel.save()
            }
            navController?.popBackStack()
        }
        catch (ex: WizardException) {
            // Only WizardException is caught. Because popBackStack is skipped, the screen stays
            // open, and a dialog appears only when the exception has a message.
            if (ex.message != null) {
                ex.message?.let { showDialog(requireContext(), it) }
            }
       }
    }
    /**
     * The only place where the typed title and note are written into swListItem, so done must call
     * it before handing the item to the view model.
     */
    private fun initItem() {

        swListItem.name = requireView().findViewById<EditText>(R.id.edit_list_item_title).text.toString()
        swListItem.note=requireView().findViewById<EditText>(R.id.edit_list_item_note).text.toString()
    }
}
