/*
 * Shows one tab of activities: either the one-off to-do list or the recurring routines list,
 * chosen by a boolean argument passed through newInstance. The tab's RecyclerView is fed from a
 * LiveData on the activity-scoped ActivitiesViewModel. Checkbox taps, context-menu choices,
 * swipe-menu choices and drag reordering either change and save a Task directly or put state on
 * the shared ActivityDetailsViewModel before navigating. The view models are obtained in onCreate,
 * and onViewCreated wires the adapter, the two touch helpers and every listener. The fragment also
 * supplies the subject, the text body and a rendered list view for social sharing.
 */
package com.dorsafen.goalswizard.ui.main.activities

import android.content.SharedPreferences
import android.os.Bundle
import android.os.CountDownTimer
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.controls.ItemMoveCallback
import com.dorsafen.goalswizard.dialogs.ContextMenuDialogFragment
import com.dorsafen.goalswizard.dialogs.standarddialog.StandardDialogListener
import com.dorsafen.goalswizard.dialogs.standarddialog.StandardDialogsUtils
import com.dorsafen.goalswizard.services.OnItemClickListener
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.MainViewModel
import com.dorsafen.goalswizard.ui.main.more.sharingdashboard.CollaborationManager
import com.dorsafen.goalswizard.ui.main.sendprint.SendPrintManager
import com.dorsafen.goalswizard.ui.main.sendprint.SocialShareInterface
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.ShareItemDialog
import com.dorsafen.goalswizard.ui.main.today.TargetClickListener
import com.dorsafen.goalswizard.ui.main.today.TaskAdapter
import com.dorsafen.goalswizard.utils.Duplicate
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.viewmodels.CongratulationViewModel
import com.dorsafen.goalswizard.viewmodels.SubTaskViewModel
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.MoreItem
import com.dorsafen.goalswizard.wizard.database.models.PriorityType
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizardenums.ActivityDetailState
import java.util.Date

/**
 * Implements OnItemClickListener so the adapter can report subtask changes and subtask clicks back
 * here, and SocialShareInterface so the send/print flow can ask this tab for share content.
 */
class ActivitiesTabFragment : BaseFragment(false), OnItemClickListener,
    SocialShareInterface {

    /**
     * Assigned in onCreate; if it is ever null, reads fall back to true, so the motivation banner
     * stays enabled.
     */
    var sharedPref: SharedPreferences? = null
    private lateinit var todoViewModel: ToDoViewModel
    private lateinit var congratulationViewModel: CongratulationViewModel
    private lateinit var activitiesViewModel: ActivitiesViewModel
    private lateinit var activityDetailsViewModel: ActivityDetailsViewModel
    private lateinit var subTaskViewModel: SubTaskViewModel
    /**
     * Whether completing a task may show the motivation banner; it is re-read from preferences
     * each time the view is created.
     */
    private var isChecked = true
    /**
     * Selects which data LiveData and which sorting flag are observed, which context-menu ids are
     * handled and which share subject is used; false means the to-do tab.
     */
    private var isRecurring: Boolean = false
    private lateinit var mainViewModel: MainViewModel
    override fun setOnMenuItemClickListener(moreItem: MoreItem) {
        super.setOnMenuItemClickListener(moreItem)
    }

    /**
     * A single menu instance is created with the fragment and reused for every item; its click
     * listener is set in onViewCreated and it is dismissed after each selection.
     */
    private val contextMenuDialogFragment = ContextMenuDialogFragment.newInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Mode 0 is the same value as Context.MODE_PRIVATE, so the file is readable only by this
        // app.
        sharedPref = requireActivity().getSharedPreferences(
            "save_motivation_state", PRIVATE_MODE
        )
        // The first four view models are activity-scoped, so state set on them here (setState,
        // setTask, duplicate subtasks, bitmap) is still there for the destination fragments after
        // navigation.
        subTaskViewModel = ViewModelProvider(requireActivity()).get(SubTaskViewModel::class.java)
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        activitiesViewModel = ViewModelProvider(requireActivity()).get(ActivitiesViewModel::class.java)
        activityDetailsViewModel = ViewModelProvider(requireActivity()).get(ActivityDetailsViewModel::class.java)
        // These two are fragment-scoped, so each tab instance gets its own.
        todoViewModel = ViewModelProvider(this).get(ToDoViewModel::class.java)
        congratulationViewModel = ViewModelProvider(this).get(CongratulationViewModel::class.java)
        // Set before any completion can reach showMotivationBanner in completeSwitch.
        congratulationViewModel.fragmentManager = requireActivity().supportFragmentManager

        // With no arguments, for example when created without newInstance, the tab behaves as the
        // to-do list.
        isRecurring = arguments?.getBoolean(ARG_IS_RECURRING, false) ?: false

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        return inflater.inflate(R.layout.fragment_activities_tab, container, false)
    }

    /**
     * Reads from the shared preferences whether a motivation banner should be shown
     * when an activity is completed (isChecked = true means it should).
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isChecked = sharedPref?.getBoolean("save_motivation", true) ?: true

        val adapter = TaskAdapter(
            requireContext(),
            false,
            object : ShareItemDialog.ShareItemClickListener {
                override fun edit(any: IShareObject) {
                    openSharePage(any)
                }
            },
            object : TargetClickListener {
                // Only the task's objectId is passed to the tracking history screen; the
                // occurrence argument is not used.
                override fun targetClickListener(task: Task, taskOccurrence: TaskOccurrence?) {
                    navController?.navigate(
                        R.id.action_activitiesFragment_to_trackingHistoryFragment,
                        bundleOf("habit_task_object_id" to task.objectId)
                    )
                }
            }
        )
        // Drag reordering goes through this helper, which the sorting observers below attach to or
        // detach from the list.
        val callback: ItemTouchHelper.Callback =
            ItemMoveCallback(adapter)
        val helper = ItemTouchHelper(callback)

        // Each tab follows only the sorting flag of the list it shows to decide whether dragging
        // is enabled.
        activitiesViewModel.isTodoTaskSorting.observe(viewLifecycleOwner, Observer {
            if (isRecurring) return@Observer
            if (it){
                // Passing the list attaches the drag helper; passing null below detaches it, so
                // dragging works only while sorting is on.
                helper.attachToRecyclerView(view.findViewById(R.id.rv_activities))
            }
            else{
                helper.attachToRecyclerView(null)
            }
        })
        activitiesViewModel.isRecurringTaskSorting.observe(viewLifecycleOwner, Observer {
            if (!isRecurring) return@Observer
            if (it){
                helper.attachToRecyclerView(view.findViewById(R.id.rv_activities))
            }
            else{
                helper.attachToRecyclerView(null)
            }
        })

        // apply installs the adapter, and run then registers this fragment as the adapter's item
        // listener.
        view.findViewById<RecyclerView>(R.id.rv_activities).apply {
            this.adapter = adapter
        }.run {
            adapter.setListener(this@ActivitiesTabFragment)
        }
        // Only one of the two lists is observed, so each tab refreshes only from its own data.
        if (!isRecurring) {
            activitiesViewModel.todoDataSetLiveData.observe(
                viewLifecycleOwner,
                {
                    adapter.setDataSet(it)
                })
        } else {
            activitiesViewModel.recurringDataSetLiveData.observe(
                viewLifecycleOwner,
                {
                    adapter.setDataSet(it)
                })
        }
        adapter.setOnCheckboxClickListener { completeSwitch(it) }
        // The new order after a drag is sent with isRecurring, so the view model knows which
        // list's order indexes to store.
        adapter.dataPosChangedListener {
            activitiesViewModel.setActivityOrderIndexData(it, isRecurring)
        }
        // The menu is filled for the tapped object before it is shown, so both tabs share one
        // dialog with different items.
        adapter.setOnContextMenuClickListener { any ->
            todoViewModel.prepareContextMenu(any, contextMenuDialogFragment)
            contextMenuDialogFragment.show(
                requireActivity().supportFragmentManager,
                "ContextMenuDialogFragment"
            )
        }
        adapter.setOnFooterClickListener {
            navigateToFragment(
                R.id.navigation_activities,
                R.id.action_activitiesFragment_to_accountStatusFragment
            )
        }
        adapter.setOnSectionPlusClickListener { dayPartType ->
            activityDetailsViewModel.setState(ActivityDetailState.ADD_ROUTINE)
            navController?.navigate(
                R.id.action_activitiesFragment_to_examplesFragment,
                bundleOf("dayPartType" to dayPartType.value)
            )
        }
        // The two tabs use different menu item ids; the recurring branch has no complete entry,
        // and an unmatched id does nothing except dismiss the menu.
        contextMenuDialogFragment.setOnClickListener { any, menuItem ->
            if (!isRecurring) {
                when (menuItem.itemId) {
                    R.id.complete_todo -> completeSwitch(any)
                    R.id.add_sub_task -> addSubTaskClick(any)
                    R.id.edit_todo -> {
                        // The detail screen reads its mode from the shared view model, so the
                        // state has to be set before navigate is called.
                        activityDetailsViewModel.setState(ActivityDetailState.EDIT_ACTIVITY)
                        activitiesViewModel.navigate(
                            R.id.action_activitiesFragment_to_activityDetailsFragment,
                            any
                        )
                    }
                    R.id.hold_todo -> todoViewModel.holdSwitch(any)
                    R.id.share_todo -> openSharePage(any)
                    R.id.duplicate_todo -> duplicateTask(any as Task)
                    R.id.delete_todo -> todoViewModel.delete(any)
                }
            } else {
                when (menuItem.itemId) {
                    R.id.add_sub_task_recurring -> addSubTaskClick(any)
                    R.id.edit_recurring -> {
                        activityDetailsViewModel.setState(ActivityDetailState.EDIT_ACTIVITY)
                        activitiesViewModel.navigate(
                            R.id.action_activitiesFragment_to_activityDetailsFragment,
                            any
                        )
                    }
                    R.id.hold_recurring -> todoViewModel.holdSwitch(any)
                    R.id.share_recurring -> openSharePage(any)
                    R.id.duplicate_recurring -> duplicateTask(any as Task)
                    R.id.delete_recurring -> todoViewModel.delete(any)
                }
            }
            contextMenuDialogFragment.dismiss()
        }

        // A second ItemTouchHelper on the same list provides the swipe menu, separate from the
        // drag helper above.
        val swipeMenuCallback = RecyclerViewSwipeMenu(
            requireContext(),
            requireView().findViewById(R.id.rv_activities)
        )
        ItemTouchHelper(swipeMenuCallback).attachToRecyclerView(
            requireView().findViewById(
                R.id.rv_activities
            )
        )
        // Touch events arrive through MainViewModel; only ACTION_DOWN events are forwarded to the
        // swipe callback.
        mainViewModel.onTouchLiveData.observe(viewLifecycleOwner, {
            if (it?.action == MotionEvent.ACTION_DOWN) {
                swipeMenuCallback.onActionDown(it)
            }
        })
        swipeMenuCallback.setOnClickListener { menuItem, position ->
            adapter.getObject(position)?.let {
                when (menuItem.itemId) {
                    // Each priority choice writes the new level and saves the task at once.
                    R.id.normal_priority -> {
                        (it as? Task)?.let { todo ->
                            todo.priorityLevel = PriorityType.Normal
                            todo.save()
                        }
                    }
                    R.id.high_priority -> {
                        (it as? Task)?.let { todo ->
                            todo.priorityLevel = PriorityType.High
                            todo.save()
                        }
                    }
                    R.id.highest_priority -> {
                        (it as? Task)?.let { todo ->
                            todo.priorityLevel = PriorityType.Highest
                            todo.save()
                        }
                    }
                    R.id.delete_todo, R.id.delete -> {
                        (it as? Task)?.let { todo ->
                            val type = if (todo.isRecurring)
                                getString(R.string.routine)
                            else
                                getString(R.string.activity)
                            StandardDialogsUtils.deleteMoveItem(
                                requireContext(),
                                type,
                                object : StandardDialogListener {
                                    override fun delete(delete: Boolean) {
                                        if (delete) {
                                            // A read-only task is removed by stopping its sharing
                                            // instead of being deleted.
                                            if (todo.isReadOnly()) {
                                                CollaborationManager.stopObjectSharing(todo as IShareObject)
                                            } else {
                                                todo.delete()
                                            }
                                        }
                                        // Runs whether or not deletion was confirmed, so the
                                        // swiped row is redrawn either way.
                                        adapter.notifyDataSetChanged()
                                    }
                                })
                        }
                    }
                    // This branch deletes the task at once, without the confirmation dialog.
                    R.id.delete_recurring -> {
                        (it as? Task)?.delete()
                    }
                }
            }
        }
    }

    /**
     * Prepares a copy of the task and opens the detail screen with it. Subtasks are rebuilt as new
     * SubTasks carrying only name and time and are stored on the shared view model before
     * navigation. A null or empty list leaves duplicateTaskSubTaskList as it was. The task's image
     * is converted to a bitmap and set after the navigate call.
     */
    private fun duplicateTask(task: Task) {
        task.subTasksList?.let {
            if (it.isNotEmpty()) {
                val duplicateSubTaskList = arrayListOf<SubTasks>()
                for (i in 0 until it.size) {
                    val subTaskName = it[i].name
                    // The second argument is the one-based position i + 1, so a three-item list
                    // gets 1, 2 and 3.
                    val subTask = SubTasks(subTaskName, i + 1)
                    subTask.time = it[i].time
                    duplicateSubTaskList.add(subTask)
                }
                activityDetailsViewModel.duplicateTaskSubTaskList = duplicateSubTaskList
            }
        }
        activitiesViewModel.navigate(
            R.id.action_activitiesFragment_to_activityDetailsFragment,
            Duplicate.duplicateTask(task)
        )
        activityDetailsViewModel.setBitmap(task.imageFile?.toBitmap())
    }

    private fun addSubTaskClick(any: Any?) {
        (any as? Task)?.let {
            activityDetailsViewModel.setTask(it)
            navigateToFragment(
                R.id.navigation_activities,
                R.id.action_activitiesFragment_to_subTaskDetailFragment
            )
        }
    }

    /**
     * Sharing needs a current account: without one nothing happens, a non-Premium plan gets an
     * upgrade dialog, and a Premium plan opens the share screen only when the object is a Task.
     */
    private fun openSharePage(any: Any?) {
        val currentAccount = Account.currentAccount()
        currentAccount?.let {
            if (it.plan != Account.Plan.Premium) {
                val appName = ApplicationUtil.getString().appNamePremium()
                val dialogMessage =
                    getString(R.string.to_share_a_activity_please_upgrade_to_appName, appName)
                openDialog(appName, dialogMessage)
            } else if (any is Task) {
                val objectId = any.objectId
                navController?.navigate(
                    R.id.share_fragment, bundleOf(
                        "objectId" to objectId,
                        "objectType" to "task",
                        "objectName" to any.name
                    )
                )
            }
        }
    }

    /**
     * The dialog uses the AlertDialogCustom theme; its OK button opens the account status screen.
     */
    private fun openDialog(appName: String, message: String) {
        val dialog = AlertDialog.Builder(
            ContextThemeWrapper(
                requireContext(),
                R.style.AlertDialogCustom
            )
        )
            .setTitle(appName)
            .setMessage(message)
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                navigateToFragment(
                    R.id.navigation_activities,
                    R.id.action_activitiesFragment_to_accountStatusFragment
                )
            }
            .create()
        dialog.show()
    }

    /**
     * Toggles a task between the "Completed" and "Not Started" statuses. Any status other than
     * "Completed" counts as not completed and becomes "Completed". The completion date is stored
     * with its time removed and is not cleared when the task is unchecked. The task is saved in
     * both directions; non-Task input does nothing.
     */
    private fun completeSwitch(any: Any?) {
        val task = any as? Task
        if (task != null) {
            if (task.status == "Completed") {
                task.status = "Not Started"
            } else {
                // The completion sound plays only when marking a task done, not when unchecking
                // it.
                activitiesViewModel.playAudioComplete(requireContext())
                task.status = "Completed"
                task.completedDate = Date().removeTime()
                if (isChecked) {
                    // The banner appears only if the preference allows it and showMotivationBanner
                    // returns true; the timer then dismisses it after 3000 ms, and its 1000 ms
                    // ticks do nothing.
                    if (congratulationViewModel.showMotivationBanner(task)) {
                        var timerLength = 3000L //3 seconds
                        object : CountDownTimer(timerLength, 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                            }

                            override fun onFinish() {
                                timerLength = 0L
                                congratulationViewModel.dismissDialog()
                            }
                        }.start()
                    }
                }
            }
            task.save()
        }
    }

    /**
     * Subtask checkbox changes are saved through the activity-scoped SubTaskViewModel.
     */
    override fun changeSubTaskStateListener(subTasks: SubTasks) {
        subTaskViewModel.saveSateSubTask(subTasks)
    }

    /**
     * A null task is ignored; otherwise this opens the subtask screen like the context-menu entry
     * does.
     */
    override fun setOnSubTaskItemClickListener(task: Task?) {
        task?.let { addSubTaskClick(task) }
    }

    /**
     * Gives the hidden temp_rv list the same adapter as the visible list, so it draws the same
     * rows. The callback runs on the next global layout, when those rows have been laid out. The
     * listener then removes itself, so the callback fires once per request.
     */
    override fun socialShareView(callback: SendPrintManager.ViewCallback) {
        requireView().findViewById<View>(R.id.share_recycler_view)
            .findViewById<RecyclerView>(R.id.temp_rv)
            .apply {
                adapter = requireView().findViewById<RecyclerView>(R.id.rv_activities).adapter
            }.run {
                viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        callback.onResult(
                            requireView().findViewById<View>(R.id.share_recycler_view)
                                .findViewById<RecyclerView>(R.id.temp_rv)
                        )
                        requireView().findViewById<View>(R.id.share_recycler_view)
                            .findViewById<RecyclerView>(R.id.temp_rv)
                            .viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
    }

    /**
     * Detaches the shared adapter from temp_rv once the share content has been captured.
     */
    override fun socialShareContentReady() {
        requireView().findViewById<View>(R.id.share_recycler_view)
            .findViewById<RecyclerView>(R.id.temp_rv)
            .apply {
                adapter = null
            }
    }

    /**
     * The subject depends only on which tab this is.
     */
    override fun socialShareMessageSubject(): String {
        val subject = if (!isRecurring) {
            getString(R.string.my_latest_action_plan)
        } else {
            getString(R.string.my_reccuring_activities)
        }
        return subject
    }

    /**
     * Builds the share text from the current LiveData value, flattening every group's list into
     * one sequence. A blank-line separator goes only between entries, so two tasks A and B give
     * "A\n\nB", or "A<br><br>B" for HTML. If the LiveData has no value yet, the result is an empty
     * string.
     */
    override fun socialShareMessageBody(isHTML: Boolean): String {
        var content = ""
        val allTasks: List<Any>? = if (!isRecurring) {
            activitiesViewModel.todoDataSetLiveData.value?.flatMap { it.value }
        } else {
            activitiesViewModel.recurringDataSetLiveData.value?.flatMap { it.value }
        }
        if (allTasks != null) {
            for (task in allTasks) {
                if (content.isNotEmpty()) {
                    content += if (isHTML) "<br><br>" else "\n\n"
                }
                content += Task.textOfTask(task, true, isHTML)
            }
        }
        return content
    }


    companion object {
        const val PREF_NAME = "save_todo_state"
        const val PRIVATE_MODE = 0

        /**
         * The argument key is shared by newInstance, which writes it, and onCreate, which reads
         * it.
         */
        private const val ARG_IS_RECURRING = "isRecurring"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance
         */
        @JvmStatic
        fun newInstance(isRecurring: Boolean): ActivitiesTabFragment =
            ActivitiesTabFragment().apply {
                // Stored in the fragment arguments so the tab type survives fragment recreation.
                arguments = Bundle().apply {
                    putBoolean(ARG_IS_RECURRING, isRecurring)
                }
            }
    }
}
