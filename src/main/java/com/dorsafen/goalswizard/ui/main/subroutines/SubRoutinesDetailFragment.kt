/*
 * Lets the user build the list of sub-routines (Task objects) for the task held in
 * ActivityDetailsViewModel, through a create section with a name field, an optional duration set
 * with hour and minute pickers, and a list that can be reordered by dragging and deleted by
 * swiping. The working list subRoutinesList is seeded from subRoutinesLiveData, grows as entries
 * are created, and is handed to the adapter through setData. tempDuration holds the pending
 * duration in minutes, and updateDuration keeps the pickers, the time label and the set-time
 * button in step with it. Done adds any name still typed, requires at least one entry, saves each
 * entry only when the task's objectId is above zero, then posts the list back and leaves.
 */
package com.dorsafen.goalswizard.ui.main.subroutines

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.extensions.getHours
import com.dorsafen.goalswizard.extensions.getMinutes
import com.dorsafen.goalswizard.services.OnChangedSubRoutineListener
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.MainViewModel
import com.dorsafen.goalswizard.ui.main.activities.ActivityDetailsViewModel
import com.dorsafen.goalswizard.controls.ItemMoveCallback
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.widgets.LCollapsingLayout
import com.dorsafen.goalswizard.wizard.getFromIntDuration
import com.dorsafen.goalswizard.wizard.database.models.Task

/**
 * Passed to the adapter as its OnChangedSubRoutineListener, and also called directly after a swipe
 * delete so orderIndex values follow list positions.
 */
class SubRoutinesDetailFragment : BaseFragment(false), OnChangedSubRoutineListener {

    /**
     * All three view models are scoped to the host activity, so they share state with other
     * fragments of that activity.
     */
    private val activityDetailsViewModel: ActivityDetailsViewModel by activityViewModels()
    private val subRoutineViewModel: SubRoutinesViewModel by activityViewModels()
    private val mainViewModel: MainViewModel by activityViewModels()

    /**
     * Swipe-menu positions are used as indexes into this list, so it must stay in the same order
     * the adapter shows.
     */
    private val subRoutinesList = mutableListOf<Task>()

    private lateinit var subRoutineDetailAdapter: SubRoutinesDetailAdapter
    /**
     * Read once from taskLiveData in onViewCreated and passed to getSubRoutine for every new
     * entry.
     */
    var task: Task? = null
    /**
     * Pending duration in minutes, as hours * 60 + minutes, so 1 h 30 min is 90; reset to 0 after
     * each creation.
     */
    private var tempDuration = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the back/done items never appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTitle(getString(R.string.add_sub_routines))
        return inflater.inflate(R.layout.fragment_sub_routine_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be created before setupSubTasksList and the swipe listener use this lateinit field.
        subRoutineDetailAdapter = SubRoutinesDetailAdapter(this)

        // Drag reordering goes through ItemMoveCallback, and the swipe menu below attaches a
        // second ItemTouchHelper to the same RecyclerView.
        val callback = ItemMoveCallback(subRoutineDetailAdapter)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(requireView().findViewById(R.id.subRoutineDetailRV))

        requireView().findViewById<RecyclerView>(R.id.subRoutineDetailRV).adapter = subRoutineDetailAdapter

        val swipeMenu = RecyclerViewSwipeMenu(requireContext(), requireView().findViewById(R.id.subRoutineDetailRV))
        ItemTouchHelper(swipeMenu).attachToRecyclerView(requireView().findViewById(R.id.subRoutineDetailRV))
        // Only ACTION_DOWN events reach swipeMenu.onActionDown, while null events and other
        // actions are ignored.
        mainViewModel.onTouchLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                if (it.action == MotionEvent.ACTION_DOWN) {
                    swipeMenu.onActionDown(it)
                }
            }
        }

        // The bounds check drops stale positions: with 3 items, position 3 is ignored. After
        // removal the rest are renumbered, so deleting index 1 of [A,B,C] leaves A=0, C=1.
        swipeMenu.setOnClickListener { item, position ->
            if (
                item.itemId == R.id.delete &&
                position >= 0 &&
                position < subRoutinesList.size
            ) {
                val itemToRemove = subRoutinesList[position]

                subRoutinesList.removeAt(position)
                subRoutineViewModel.delete(itemToRemove)
                setOnChangedSubRoutineListener(subRoutinesList)
            }
        }

        // This is a snapshot and is not observed, so later changes to taskLiveData don't reach
        // this screen.
        this.task = activityDetailsViewModel.taskLiveData.value

        // The task name label is shown only when a task exists and its name is not empty.
        if (task != null && task?.name != "") {
            requireView().findViewById<TextView>(R.id.subRoutineDetailTaskName).isVisible = true
            requireView().findViewById<TextView>(R.id.subRoutineDetailTaskName).text = task?.name
        }

        setupCreateSubTaskSection()
        setupSubTasksList()
    }

    override fun getScreenEventName(): String {
        return "Add_Sub_Routines"
    }

    private fun setupCreateSubTaskSection() {
        requireView().findViewById<Button>(R.id.create_sub_task_btn).setOnClickListener {
            val name = requireView().findViewById<EditText>(R.id.subTaskDetailTitleET).text.toString()
            // A blank or whitespace-only name creates nothing, but the section is still reset
            // below.
            if (name.trim().isNotEmpty()) {
                val subRoutine = subRoutineViewModel.getSubRoutine(name, task, subRoutinesList.count())
                // The duration is copied to the new entry before tempDuration is cleared, so
                // clearing it afterwards doesn't lose the value.
                subRoutine.duration = tempDuration
                tempDuration = 0
                updateDuration(tempDuration)
                subRoutinesList.add(subRoutine)
                subRoutineDetailAdapter.setData(subRoutinesList)
                subRoutineDetailAdapter.notifyDataSetChanged()
            }
            resetCreateSubTaskSection()
        }

        requireView().findViewById<EditText>(R.id.subTaskDetailTitleET).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Empty text hides both buttons. With text, the set-time button shows only while no
            // duration is chosen. The time label shows whenever tempDuration > 0.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().isEmpty()) {
                    requireView().findViewById<Button>(R.id.btnSetTime).isVisible = false
                    requireView().findViewById<Button>(R.id.create_sub_task_btn).isVisible = false
                    requireView().findViewById<TextView>(R.id.sub_task_time_text_view).isVisible = tempDuration > 0
                } else {
                    requireView().findViewById<Button>(R.id.btnSetTime).isVisible = tempDuration == 0
                    requireView().findViewById<Button>(R.id.create_sub_task_btn).isVisible = true
                    requireView().findViewById<TextView>(R.id.sub_task_time_text_view).isVisible = tempDuration > 0
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        // Toggles the picker container. The button reads hide_duration whenever the time label or
        // the container is visible.
        requireView().findViewById<Button>(R.id.btnSetTime).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.sub_routine_duration_container).isVisible = !requireView().findViewById<ConstraintLayout>(R.id.sub_routine_duration_container).isVisible
            if (requireView().findViewById<TextView>(R.id.sub_task_time_text_view).isVisible || requireView().findViewById<ConstraintLayout>(R.id.sub_routine_duration_container).isVisible){
                requireView().findViewById<Button>(R.id.btnSetTime).setText(R.string.hide_duration)
            } else {
                requireView().findViewById<Button>(R.id.btnSetTime).setText(R.string.set_duration)
            }
        }
        // Tapping the time label toggles the pickers the same way as the set-time button.
        requireView().findViewById<TextView>(R.id.sub_task_time_text_view).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.sub_routine_duration_container).isVisible = !requireView().findViewById<ConstraintLayout>(R.id.sub_routine_duration_container).isVisible
            if (requireView().findViewById<TextView>(R.id.sub_task_time_text_view).isVisible || requireView().findViewById<ConstraintLayout>(R.id.sub_routine_duration_container).isVisible){
                requireView().findViewById<Button>(R.id.btnSetTime).setText(R.string.hide_duration)
            } else {
                requireView().findViewById<Button>(R.id.btnSetTime).setText(R.string.set_duration)
            }
        }

        // The ranges are hours 0–23 and minutes 0–59 with no wrapping, so tempDuration tops out at
        // 23 * 60 + 59 = 1439.
        requireView().findViewById<NumberPicker>(R.id.np_duration_hours)?.apply {
            wrapSelectorWheel = false
            minValue = 0
            maxValue = 23
            setOnValueChangedListener { _, _, newVal ->
                tempDuration = (newVal * 60) + requireView().findViewById<NumberPicker>(R.id.np_duration_minutes).value
                updateDuration(tempDuration)
            }
        }
        requireView().findViewById<NumberPicker>(R.id.np_duration_minutes)?.apply {
            wrapSelectorWheel = false
            minValue = 0
            maxValue = 59
            setOnValueChangedListener { _, _, newVal ->
                tempDuration = ((requireView().findViewById<NumberPicker>(R.id.np_duration_hours).value) * 60) + newVal
                updateDuration(tempDuration)
            }
        }
        // If no duration is set, this collapses container_duration. Otherwise it zeroes the
        // duration and updateDuration shows the set-time button again.
        requireView().findViewById<Button>(R.id.btn_unset_duration).setOnClickListener {
            requireView().findViewById<TextView>(R.id.sub_task_time_text_view).isVisible = false
            requireView().findViewById<Button>(R.id.btnSetTime).isVisible = true
            requireView().findViewById<Button>(R.id.btnSetTime).text = getString(R.string.hide_duration)
            if (tempDuration == 0){
                requireView().findViewById<LCollapsingLayout>(R.id.container_duration).collapseWithTransition(true)
            } else {
                tempDuration = 0
                updateDuration(tempDuration)
            }
        }

    }

    /**
     * Splits minutes with getHours/getMinutes and writes a picker only when its value differs.
     */
    private fun updateDuration(duration: Int) {
        val hours = duration.getHours()
        val minutes = duration.getMinutes()

        if (requireView().findViewById<NumberPicker>(R.id.np_duration_hours).value != hours){
            requireView().findViewById<NumberPicker>(R.id.np_duration_hours).value = hours
        }
        if (requireView().findViewById<NumberPicker>(R.id.np_duration_minutes).value != minutes){
            requireView().findViewById<NumberPicker>(R.id.np_duration_minutes).value = minutes
        }
        // A positive duration swaps the set-time button for the formatted time label. Zero clears
        // and hides the label.
        if (duration > 0){
            requireView().findViewById<Button>(R.id.btnSetTime).isVisible = false
            requireView().findViewById<TextView>(R.id.sub_task_time_text_view).text = getFromIntDuration(duration)
            requireView().findViewById<TextView>(R.id.sub_task_time_text_view).isVisible = true
        } else {
            requireView().findViewById<Button>(R.id.btnSetTime).isVisible = true
            requireView().findViewById<TextView>(R.id.sub_task_time_text_view).text = ""
            requireView().findViewById<TextView>(R.id.sub_task_time_text_view).isVisible = false
        }
        // Uses the hours part only: 90 minutes gives 1, which shows "hour", while 0 or 120 minutes
        // shows "hours".
        requireView().findViewById<TextView>(R.id.tv_label_duration_hours).text = if (duration.getHours() == 1) "hour" else "hours"
    }

    /**
     * Clearing the title also triggers onTextChanged with empty text, which hides the buttons
     * before the duration is zeroed.
     */
    private fun resetCreateSubTaskSection() {
        requireView().findViewById<EditText>(R.id.subTaskDetailTitleET).setText("")
        requireView().findViewById<Button>(R.id.btnSetTime).isVisible = false
        requireView().findViewById<Button>(R.id.btnSetTime).setText(R.string.set_duration)
        requireView().findViewById<TextView>(R.id.sub_task_time_text_view).isVisible = false
        requireView().findViewById<ConstraintLayout>(R.id.sub_routine_duration_container).isVisible = false
        tempDuration = 0
        updateDuration(tempDuration)
    }

    /**
     * Seeds the working list once from the current LiveData value. A null value leaves the list as
     * it is.
     */
    private fun setupSubTasksList() {
        activityDetailsViewModel.subRoutinesLiveData.value?.let { subRoutines ->
            subRoutines.forEach {
                subRoutinesList.add(it)
            }
            subRoutineDetailAdapter.setData(subRoutinesList)
            subRoutineDetailAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_done, menu)
    }

    /**
     * Back is blocked with a dialog while the list is empty. Every item returns true, so the
     * selection counts as handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> {
                if (validate()) {
                    navController?.popBackStack()
                }
            }
            R.id.done -> {
                // A name typed but not yet created is added first, so pressing Done without
                // tapping create keeps it.
                addSubTask()
                subRoutineDetailAdapter.removeFocus()
                if (validate()) {
                    val taskId = activityDetailsViewModel.taskLiveData.value?.objectId
                    // Entries are saved only when the task already has an objectId above zero.
                    // Either way, the list is posted back to subRoutinesLiveData before leaving.
                    if (taskId!! > 0) {
                        for (subRoutine in subRoutinesList) {
                            subRoutineViewModel.saveSubRoutine(subRoutine)
                        }
                    }
                    activityDetailsViewModel.subRoutinesLiveData.postValue(subRoutinesList)
                    navController?.popBackStack()
                }
            }
        }
        return true
    }

    /**
     * Returns false and shows a dialog when the list is empty, true otherwise.
     */
    fun validate(): Boolean {
        if (subRoutinesList.isEmpty()) {
            openDialog(getString(R.string.please_add_at_least_one_sub_routine))
            return false
        }
        return true
    }

    /**
     * The OK button has an empty handler, so tapping it only dismisses the dialog.
     */
    private fun openDialog(message: String) {
        val builder = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
            .setMessage(message)
            .setPositiveButton(
                getString(R.string.ok)
            ) { _: DialogInterface, _: Int -> }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Unlike the create button, this does not reset tempDuration or the create section.
     */
    private fun addSubTask() {
        val name = requireView().findViewById<EditText>(R.id.subTaskDetailTitleET).text.toString()
        if (name != "" && name.trim().isNotEmpty()) {
            val subRoutine = subRoutineViewModel.getSubRoutine(name, task, subRoutinesList.count())
            subRoutine.duration = tempDuration
            subRoutinesList.add(subRoutine)
        }
    }

    /**
     * Sets orderIndex to each entry's position and refreshes the adapter. For example, [A,B,C]
     * dragged to [C,A,B] gives C=0, A=1, B=2.
     */
    override fun setOnChangedSubRoutineListener(subRoutineList: MutableList<Task>) {
        for ((index, subRoutine) in subRoutineList.withIndex()) {
            subRoutine.orderIndex = index.toLong()
        }
        subRoutineDetailAdapter.notifyDataSetChanged()
    }
}
