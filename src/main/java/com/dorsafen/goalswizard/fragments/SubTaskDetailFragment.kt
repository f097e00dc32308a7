/*
 * Edits the sub-task list of the task held in the shared ActivityDetailsViewModel, working on a
 * local copy in subTaskList that feeds SubTaskDetailAdapter. The user can add entries with an
 * optional reminder time through the create section, move items through ItemMoveCallback, and
 * delete them through a swipe menu, with remaining items renumbered by
 * setOnChangedSubTaskListener. On done, a typed but uncreated title is appended, entries are saved
 * only when the task already has a positive objectId, and the list is posted back to the shared
 * view model before navigating back.
 */
package com.dorsafen.goalswizard.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.adapters.SubTaskDetailAdapter
import com.dorsafen.goalswizard.controls.ItemMoveCallback
import com.dorsafen.goalswizard.extensions.toDisplayTimeString
import com.dorsafen.goalswizard.extensions.toTimeString
import com.dorsafen.goalswizard.showDialog
import com.dorsafen.goalswizard.services.OnChangedSubTasksListener
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.MainViewModel
import com.dorsafen.goalswizard.ui.main.activities.ActivityDetailsViewModel
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.viewmodels.SubTaskViewModel
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.Task

import kotlinx.android.synthetic.main.fragment_sub_task_detail.*
import kotlinx.android.synthetic.main.fragment_sub_task_detail.view.*

class SubTaskDetailFragment : BaseFragment(false),
    OnChangedSubTasksListener {

    private lateinit var subTaskViewModel: SubTaskViewModel
    // Working copy whose indices match adapter positions, so swipe positions index it directly;
    // its size is passed to getSubTask for each new entry.
    private val subTaskList: MutableList<SubTasks> = mutableListOf()
    private lateinit var activityDetailsViewModel: ActivityDetailsViewModel
    private var mainViewModel: MainViewModel? = null
    private lateinit var subTaskDetailAdapter: SubTaskDetailAdapter
    // Snapshot read once in onViewCreated and passed to getSubTask; may be null, in which case the
    // name label is left as the layout sets it.
    var task: Task? = null
    // Set by the unset button so creation ignores the picker date; cleared by a new date and by
    // resetCreateSubTaskSection.
    private var isTimeUnset = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and the back/done items never appear.
        setHasOptionsMenu(true)
        // All three view models are scoped to the activity, so they are the instances other
        // fragments of that activity read and write.
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        activityDetailsViewModel =
                ViewModelProvider(requireActivity()).get(ActivityDetailsViewModel::class.java)
        subTaskViewModel = ViewModelProvider(requireActivity()).get(SubTaskViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.add_sub_task)
        val root = inflater.inflate(R.layout.fragment_sub_task_detail, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter receives this fragment as its OnChangedSubTasksListener.
        subTaskDetailAdapter = SubTaskDetailAdapter(this, requireContext())
        val callback = ItemMoveCallback(subTaskDetailAdapter)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(requireView().subTaskDetailRV)
        requireView().subTaskDetailRV.adapter = subTaskDetailAdapter
        val swipeHandler =
                RecyclerViewSwipeMenu(requireContext(), requireView().subTaskDetailRV)
        // A second ItemTouchHelper on the same RecyclerView, this one driving the swipe menu
        // alongside the move callback.
        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(requireView().subTaskDetailRV)

        // Only ACTION_DOWN events from the activity-wide touch stream reach the swipe handler;
        // other actions and nulls are ignored.
        mainViewModel?.onTouchLiveData?.observe(viewLifecycleOwner, {
            if (it != null) {
                if (it.action == MotionEvent.ACTION_DOWN)
                    swipeHandler.onActionDown(it)
            }
        })


        swipeHandler.setOnClickListener { menuItem, pos ->
            if (menuItem.itemId == R.id.delete) {
                // The entry is removed locally, deleted through the view model at once, and the
                // rest renumbered, so deleting position 1 of three leaves orderIndex 0 and 1.
                val subTask = subTaskList[pos]
                subTaskList.removeAt(pos)
                subTaskViewModel.delete(subTask)
                setOnChangedSubTaskListener(subTaskList)
            }
        }

        // Later changes to taskLiveData are not seen here; an empty name keeps the label in its
        // default state.
        task = activityDetailsViewModel.taskLiveData.value
        if (task != null) {
            if (task?.name != "") {
                requireView().subTaskDetailTaskName.visibility = View.VISIBLE
                requireView().subTaskDetailTaskName.text = task?.name
            }
        }

        // Runs after the adapter exists, since setupSubTasksList pushes data into it.
        setupCreateSubTaskSection()
        setupSubTasksList()
    }


    private fun setupCreateSubTaskSection() {
        requireView().create_sub_task_btn.setOnClickListener {
            val title = requireView().subTaskDetailTitleET.text.toString()
            // A blank or whitespace-only title adds nothing, but the section is still reset.
            if (title.trim().isNotEmpty()) {
                // The current count is passed, e.g. 3 when three entries exist.
                val subTasks = subTaskViewModel.getSubTask(title, task, subTaskList.size)
                subTasks.reminderEnabled = requireView().sw_reminder.isChecked
                // Date is null when time was unset or the picker is absent, giving an empty time
                // string.
                val date = if (isTimeUnset) null else requireView().single_day_picker_sub_task?.date
                val reminderTime =
                    date?.let { it.toTimeString() } ?: ""
                subTasks.time = reminderTime
                subTaskList.add(subTasks)
                subTaskDetailAdapter.setData(subTaskList)
                subTaskDetailAdapter.notifyDataSetChanged()
                resetCreateSubTaskSection()
            } else {
                resetCreateSubTaskSection()
            }
        }

        requireView().findViewById<EditText>(R.id.subTaskDetailTitleET).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An empty title hides the set-time and create buttons and shows the time label;
                // any text reverses all three.
                if (s.toString().isEmpty()) {
                    requireView().btnSetTime.visibility = View.GONE
                    requireView().create_sub_task_btn.visibility = View.GONE
                    requireView().sub_task_time_text_view.visibility = View.VISIBLE
                } else {
                    requireView().btnSetTime.visibility = View.VISIBLE
                    requireView().create_sub_task_btn.visibility = View.VISIBLE
                    requireView().sub_task_time_text_view.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        requireView().findViewById<Button>(R.id.btnSetTime).setOnClickListener {
            // Toggles the reminder container; the button text goes back to set_time only when both
            // the label and the container end up hidden.
            requireView().sub_task_reminder_container.visibility =
                if (requireView().sub_task_reminder_container.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            if (requireView().sub_task_time_text_view.visibility != View.VISIBLE &&
                requireView().sub_task_reminder_container.visibility != View.VISIBLE
            ) {
                requireView().btnSetTime.setText(R.string.set_time)
            }
        }

        // Tapping the time label toggles the container the same way as the set-time button.
        requireView().sub_task_time_text_view.setOnClickListener {
            requireView().sub_task_reminder_container.visibility =
                if (requireView().sub_task_reminder_container.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            if (requireView().sub_task_time_text_view.visibility != View.VISIBLE &&
                requireView().sub_task_reminder_container.visibility != View.VISIBLE
            ) {
                requireView().btnSetTime.setText(R.string.set_time)
            }
        }

        // Picking a date clears the unset flag and swaps the button for the formatted time label.
        requireView().single_day_picker_sub_task.addOnDateChangedListener { _, date ->
            isTimeUnset = false
            requireView().btnSetTime.visibility = View.INVISIBLE
            requireView().sub_task_time_text_view.visibility = View.VISIBLE
            requireView().sub_task_time_text_view.text = date.toDisplayTimeString(requireContext())
        }

        // Unchecking the reminder here matches the switch rule that a reminder needs a visible
        // time label.
        requireView().btn_unset_time.setOnClickListener {
            isTimeUnset = true
            requireView().sub_task_time_text_view.visibility = View.GONE
            requireView().sw_reminder.isChecked = false
            requireView().btnSetTime.visibility = View.VISIBLE
            requireView().btnSetTime.setText(R.string.hide_time)
        }

        requireView().sw_reminder.setOnCheckedChangeListener { _, isChecked ->
            if (requireView().sub_task_time_text_view.visibility != View.VISIBLE
                && isChecked
            ) {
                sw_reminder.isChecked = false
                showDialog(
                    requireContext(),
                    getString(R.string.please_set_the_time_in_order_to_add_reminder)
                )
            } else {
                reminder_imv.visibility = if (isChecked) View.VISIBLE else View.GONE
            }
        }
    }

    private fun resetCreateSubTaskSection() {
        // Clearing the title also fires the text watcher, and unchecking the switch hides the
        // reminder icon through its listener.
        isTimeUnset = false
        requireView().subTaskDetailTitleET.setText("")
        requireView().sw_reminder.isChecked = false
        requireView().btnSetTime.visibility = View.GONE
        requireView().btnSetTime.setText(R.string.set_time)
        requireView().sub_task_time_text_view.visibility = View.GONE
        requireView().sub_task_reminder_container.visibility = View.GONE
    }

    private fun setupSubTasksList() {
        // A null value leaves subTaskList untouched; otherwise each item is appended to it.
        val value = activityDetailsViewModel.subTaskLiveData.value
        if (value != null) {
            for (item in value) {
                subTaskList.add(item)
            }
            subTaskDetailAdapter.setData(subTaskList)
            subTaskDetailAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_done, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Back skips saving and posting, but deletions already went through
            // subTaskViewModel.delete.
            R.id.back -> navController?.popBackStack()
            R.id.done -> {
                // Appends a typed title that was never created, without reminder or time values.
                addSubTask()
                // A task with a null or non-positive objectId is treated as unsaved, so its
                // sub-tasks are only posted, not saved.
                val isTaskExistingInDB = activityDetailsViewModel.taskLiveData.value?.objectId?.let { it > 0 } == true
                if (isTaskExistingInDB) {
                    for (subTask in subTaskList) {
                        subTask.save()
                    }
                }
                // postValue delivers the list asynchronously on the main thread.
                activityDetailsViewModel.subTaskLiveData.postValue(subTaskList)
                navController?.popBackStack()
            }
        }
        return true
    }

    private fun addSubTask() {
        val title = requireView().subTaskDetailTitleET.text.toString()
        if (title.trim().isNotEmpty()) {
            val subTasks: SubTasks =
                subTaskViewModel.getSubTask(title, task, subTaskList.size)
            subTaskList.add(subTasks)
        }
    }

    // Renumbers orderIndex to match list position, e.g. [a, b, c] becomes 0, 1, 2; the parameter
    // shadows the field of the same name.
    override fun setOnChangedSubTaskListener(subTaskList: List<SubTasks>) {
        var index = 0
        for (item in subTaskList) {
            item.orderIndex = index
            index++
        }
        subTaskDetailAdapter.notifyDataSetChanged()
    }

    // Fixed name reported to BaseFragment for this screen.
    override fun getScreenEventName(): String {
        return "Add_Sub_Tasks"
    }
}
