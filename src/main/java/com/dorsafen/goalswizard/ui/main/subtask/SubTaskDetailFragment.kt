/*
 * Lets the user build, reorder, delete and save the sub tasks of the task held in the shared
 * activity details view model. The view model's task and sub task list are copied into the local
 * subTaskList when the view is created, and that list is the one the adapter shows and the one
 * every step below changes. A form at the top turns the typed name, the picked time and the
 * reminder switch into a new sub task. Done adds any leftover typed name, saves each sub task when
 * the task already has a positive objectId, and posts the list back before leaving.
 */
package com.dorsafen.goalswizard.ui.main.subtask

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
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.extensions.toDisplayTimeString
import com.dorsafen.goalswizard.extensions.toTimeString
import com.dorsafen.goalswizard.services.OnChangedSubTasksListener
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.showDialog
import com.dorsafen.goalswizard.ui.main.MainViewModel
import com.dorsafen.goalswizard.ui.main.activities.ActivityDetailsViewModel
import com.dorsafen.goalswizard.controls.ItemMoveCallback
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.viewmodels.SubTaskViewModel
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.Task
import java.util.Date

class SubTaskDetailFragment : BaseFragment(false), OnChangedSubTasksListener {

    /**
     * Built in onViewCreated, so no method that touches it may run before the view exists.
     */
    private lateinit var subTaskDetailAdapter: SubTaskDetailAdapter
    private val activityDetailsViewModel: ActivityDetailsViewModel by activityViewModels()
    private val subTaskViewModel: SubTaskViewModel by activityViewModels()
    private val mainViewModel: MainViewModel by activityViewModels()
    var task: Task? = null
    /**
     * The working list for this screen: new, deleted and reordered sub tasks change it, and on
     * done it goes back to the view model.
     */
    private val subTaskList = arrayListOf<SubTasks>()
    // The time picked for the sub task being created; "" while none is set.
    private var pickedTime = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the back and done items from onCreateOptionsMenu would not show.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.add_sub_task)
        return inflater.inflate(R.layout.fragment_sub_task_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subTaskDetailAdapter = SubTaskDetailAdapter(this)

        // Two ItemTouchHelpers share one RecyclerView: this one handles drag moves through
        // ItemMoveCallback, and the second drives the swipe menu.
        val callback: ItemTouchHelper.Callback = ItemMoveCallback(subTaskDetailAdapter)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(requireView().findViewById(R.id.subTaskDetailRV))
        requireView().findViewById<RecyclerView>(R.id.subTaskDetailRV).adapter =
            subTaskDetailAdapter
        val swipeMenu = RecyclerViewSwipeMenu(
            requireContext(),
            requireView().findViewById(R.id.subTaskDetailRV)
        )
        val touchHelperSwipe = ItemTouchHelper(swipeMenu)
        touchHelperSwipe.attachToRecyclerView(requireView().findViewById(R.id.subTaskDetailRV))
        // Only ACTION_DOWN events from the shared touch stream reach the swipe menu; other actions
        // and null events are dropped.
        mainViewModel.onTouchLiveData.observe(viewLifecycleOwner, { event: MotionEvent? ->
            if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                swipeMenu.onActionDown(event)
            }
        })
        // Handle click listener

        swipeMenu.setOnClickListener { menuItem: MenuItem, pos: Int ->
            if (menuItem.itemId == R.id.delete && pos >= 0 && pos < subTaskList.size) {
                val subTask = subTaskList[pos]
                subTaskList.removeAt(pos)
                subTaskViewModel.delete(subTask)
                subTaskDetailAdapter.notifyDataSetChanged()
            }
        }

        // Read once, not observed, so a later change to taskLiveData does not reach this screen or
        // the sub tasks it creates.
        task = activityDetailsViewModel.taskLiveData.value
        // The name label shows only for a non-null task whose name is not empty; otherwise it
        // keeps its layout visibility.
        if (task != null && task?.name != "") {
            requireView().findViewById<TextView>(R.id.subTaskDetailTaskName).isVisible = true
            requireView().findViewById<TextView>(R.id.subTaskDetailTaskName).text = task?.name
        }

        setupCreateSubTaskSection()
        setupSubTasksList()
    }

    private fun setupCreateSubTaskSection() {
        requireView().findViewById<Button>(R.id.create_sub_task_btn).setOnClickListener {
            val name =
                requireView().findViewById<EditText>(R.id.subTaskDetailTitleET).text.toString()
            if (name.trim().isNotEmpty()) {
                // Passing the list size as the order places the new sub task last: with 3 entries
                // it gets index 3.
                var subTask = subTaskViewModel.getSubTask(name, task, subTaskList.size)
                subTask.isReminderEnabled =
                    (requireView().findViewById<SwitchCompat>(R.id.sw_reminder)?.isChecked == true)
                subTask.time = pickedTime
                subTaskList.add(subTask)
                subTaskDetailAdapter.setData(subTaskList)
                subTaskDetailAdapter.notifyDataSetChanged()
            }
            // Runs even when the name was blank, so a whitespace-only entry is cleared and nothing
            // is added.
            resetCreateSubTaskSection()
        }

        requireView().findViewById<EditText>(R.id.subTaskDetailTitleET).addTextChangedListener(object :
            TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An empty field hides the set-time and create buttons; typing any character
                // brings them back and hides the time text.
                if (s.toString().isEmpty()) {
                    requireView().findViewById<Button>(R.id.btnSetTime).isGone = true
                    requireView().findViewById<Button>(R.id.create_sub_task_btn).isGone = true
                    requireView().findViewById<TextView>(R.id.sub_task_time_text_view).isVisible = true
                } else {
                    requireView().findViewById<Button>(R.id.btnSetTime).isVisible = true
                    requireView().findViewById<Button>(R.id.create_sub_task_btn).isVisible = true
                    requireView().findViewById<TextView>(R.id.sub_task_time_text_view).isGone = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })

        requireView().findViewById<Button>(R.id.btnSetTime).setOnClickListener {

            // Each tap toggles the reminder and picker area, and the button label goes back to
            // set_time once neither that area nor the time text is showing.
            requireView().findViewById<ConstraintLayout>(R.id.sub_task_reminder_container).isVisible =
                !requireView().findViewById<ConstraintLayout>(R.id.sub_task_reminder_container).isVisible
            if (!requireView().findViewById<TextView>(R.id.sub_task_time_text_view).isVisible &&
                !requireView().findViewById<ConstraintLayout>(R.id.sub_task_reminder_container).isVisible
            ) {
                requireView().findViewById<Button>(R.id.btnSetTime).setText(R.string.set_time)
            }
        }

        requireView().findViewById<TextView>(R.id.sub_task_time_text_view).setOnClickListener {

            requireView().findViewById<ConstraintLayout>(R.id.sub_task_reminder_container).isVisible =
                !requireView().findViewById<ConstraintLayout>(R.id.sub_task_reminder_container).isVisible
            if (!requireView().findViewById<TextView>(R.id.sub_task_time_text_view).isVisible &&
                !requireView().findViewById<ConstraintLayout>(R.id.sub_task_reminder_container).isVisible
            ) {
                requireView().findViewById<Button>(R.id.btnSetTime).setText(R.string.set_time)
            }
        }

        requireView().findViewById<SingleDateAndTimePicker>(R.id.single_day_picker_sub_task)
            .addOnDateChangedListener { _: String, date: Date ->
                requireView().findViewById<Button>(R.id.btnSetTime).isInvisible = true
                requireView().findViewById<TextView>(R.id.sub_task_time_text_view).isVisible = true
                requireView().findViewById<TextView>(R.id.sub_task_time_text_view).text =
                    date.toDisplayTimeString(requireContext())
                // The stored value comes from toTimeString, while the user sees the
                // toDisplayTimeString form, so the two strings can differ.
                pickedTime = date.toTimeString()
            }

        requireView().findViewById<Button>(R.id.btn_unset_time).setOnClickListener {

            requireView().findViewById<TextView>(R.id.sub_task_time_text_view).isGone = true
            // Unchecking the switch fires its listener with false, which hides the reminder icon.
            requireView().findViewById<SwitchCompat>(R.id.sw_reminder).isChecked = false
            pickedTime = ""
            requireView().findViewById<Button>(R.id.btnSetTime).isVisible = true
            requireView().findViewById<Button>(R.id.btnSetTime).setText(R.string.hide_time)
        }

        requireView().findViewById<SwitchCompat>(R.id.sw_reminder)
            // When checked listener
            .setOnCheckedChangeListener { _, isChecked ->
                if (!requireView().findViewById<TextView>(R.id.sub_task_time_text_view).isVisible && isChecked) {//not set time
                    requireView().findViewById<SwitchCompat>(R.id.sw_reminder).isChecked = false
                    showDialog(
                        requireContext(),
                        getString(R.string.please_set_the_time_in_order_to_add_reminder)
                    )
                } else
                    requireView().findViewById<ImageView>(R.id.reminder_imv).isVisible = isChecked
            }
    }

    private fun resetCreateSubTaskSection() {
        // Reset the value of the create sub task section
        requireView().findViewById<EditText>(R.id.subTaskDetailTitleET).setText("")
        requireView().findViewById<SwitchCompat>(R.id.sw_reminder).isChecked = false
        requireView().findViewById<Button>(R.id.btnSetTime).isGone = true
        requireView().findViewById<Button>(R.id.btnSetTime).setText(R.string.set_time)
        requireView().findViewById<TextView>(R.id.sub_task_time_text_view).isGone = true
        requireView().findViewById<ConstraintLayout>(R.id.sub_task_reminder_container).isGone = true
        pickedTime = ""
    }

    private fun setupSubTasksList() {
        // With no value posted yet, the list stays empty; otherwise each sub task is added in the
        // order held by the view model.
        activityDetailsViewModel.subTaskLiveData.value?.let { subTasks ->
            subTasks.forEach {
                subTaskList.add(it)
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
            R.id.back -> {
                getNavController()?.popBackStack()
            }
            R.id.done -> {
                // Text left in the title field is kept as a sub task even if the create button was
                // never tapped. That sub task gets neither the reminder switch state nor the picked
                // time set by the create button.
                addSubTask()
                // Called after the leftover name is added and before anything is saved or posted.
                subTaskDetailAdapter.removeFocus()
                val task = activityDetailsViewModel.taskLiveData.value
                // Sub tasks are saved one by one only for a task with a positive objectId.
                // Otherwise they are only posted back through subTaskLiveData.
                if (task?.objectId?.let { it > 0 } == true) {
                    subTaskList.forEach { subTask ->
                        subTaskViewModel.saveSubTask(subTask)
                    }
                }
                // postValue hands over this same list instance, and the view model receives it
                // after this handler returns.
                activityDetailsViewModel.subTaskLiveData.postValue(subTaskList)
                getNavController()?.popBackStack()
            }
        }
        // Returning true marks every item as handled, including ids other than back and done.
        return true
    }

    /**
     * Adds the sub task typed in the title field to the list when done is clicked
     */
    private fun addSubTask() {
        val name = requireView().findViewById<EditText>(R.id.subTaskDetailTitleET).text.toString()
        // The trim check alone already rejects "", so an input of "  " is also skipped.
        if (name != "" && name.trim().isNotEmpty()) {
            val subTask = subTaskViewModel.getSubTask(name, task, subTaskList.size)
            subTaskList.add(subTask)
        }
    }

    override fun getScreenEventName(): String {
        return "Add_Sub_Tasks"
    }

    /**
     * Renumbers orderIndex to match the order of the given list, so after a drag the entries read
     * 0, 1, 2 from top to bottom. The list is the one passed in and may differ from subTaskList.
     */
    override fun setOnChangedSubTaskListener(subTaskList: MutableList<SubTasks>) {
        var i = 0
        subTaskList.forEach { subTask ->
            subTask.orderIndex = i++
        }
        subTaskDetailAdapter.notifyDataSetChanged()
    }

}
