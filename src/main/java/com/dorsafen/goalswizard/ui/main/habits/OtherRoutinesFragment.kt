package com.dorsafen.goalswizard.ui.main.habits

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.SearchView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.controls.ItemMoveCallback
import com.dorsafen.goalswizard.dialogs.ContextMenuDialogFragment
import com.dorsafen.goalswizard.dialogs.DisplayOptionsDialogFragment
import com.dorsafen.goalswizard.dialogs.standarddialog.StandardDialogListener
import com.dorsafen.goalswizard.dialogs.standarddialog.StandardDialogsUtils
import com.dorsafen.goalswizard.init
import com.dorsafen.goalswizard.services.OnItemClickListener
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.MainViewModel
import com.dorsafen.goalswizard.ui.main.activities.ActivitiesViewModel
import com.dorsafen.goalswizard.ui.main.activities.ActivityDetailsViewModel
import com.dorsafen.goalswizard.ui.main.activities.ToDoViewModel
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
import com.dorsafen.goalswizard.wizard.database.models.MoreItem
import com.dorsafen.goalswizard.wizard.database.models.PriorityType
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.removeTime
import java.util.ArrayList
import java.util.Date

class OtherRoutinesFragment : BaseFragment(false), OnItemClickListener, SocialShareInterface {

    private lateinit var activitiesViewModel: ActivitiesViewModel
    private lateinit var activityDetailsViewModel: ActivityDetailsViewModel
    private lateinit var subTaskViewModel: SubTaskViewModel
    private lateinit var mainViewModel: MainViewModel
    private lateinit var habitsViewModel: HabitsViewModel
    private lateinit var todoViewModel: ToDoViewModel
    private lateinit var congratulationViewModel: CongratulationViewModel
    /**
     * Read only once per view creation, to load the motivation flag below.
     */
    var sharedPref: SharedPreferences? = null
    /**
     * Defaults to true when the preference is missing or the preferences object is null. It
     * decides whether completing a task may show the motivation banner.
     */
    private var motivationEnabled: Boolean = true

    /**
     * Both display-option dialogs are created with the fragment, not with its view, so they live
     * across view recreation. onViewCreated sets their listeners again each time.
     */
    private val recurringDisplayOptionsDialogFragment = DisplayOptionsDialogFragment()

    private val tagsRecurringDisplayOptionsDialogFragment = DisplayOptionsDialogFragment()

    /**
     * A single context-menu dialog serves every row. prepareContextMenu fills it for the pressed
     * item just before it is shown.
     */
    private val contextMenuDialogFragment = ContextMenuDialogFragment.newInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activitiesViewModel =
            ViewModelProvider(requireActivity())[ActivitiesViewModel::class.java]
        activityDetailsViewModel =
            ViewModelProvider(requireActivity())[ActivityDetailsViewModel::class.java]
        sharedPref = requireActivity().getSharedPreferences(
            "save_motivation_state",
            Context.MODE_PRIVATE
        )
        subTaskViewModel = ViewModelProvider(requireActivity())[SubTaskViewModel::class.java]
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        todoViewModel = ViewModelProvider(this)[ToDoViewModel::class.java]
        congratulationViewModel =
            ViewModelProvider(this)[CongratulationViewModel::class.java]
        // The congratulation view model is given the activity's fragment manager here, before any
        // task completion can call showMotivationBanner.
        congratulationViewModel.fragmentManager = requireActivity().supportFragmentManager
        habitsViewModel =
            ViewModelProvider(requireActivity())[HabitsViewModel::class.java]

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_other_routines, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called first so the recurring data set is set up and the empty-state observer is
        // attached before the adapter observer added further down.
        recurringSection()

        // The tap only raises the addRecurring flag; whatever observes that flag does the actual
        // adding.
        requireView().findViewById<TextView>(R.id.tap_to_add_recurring_tv).setOnClickListener {
            activitiesViewModel.addRecurring.value = true
        }

        requireView().findViewById<SearchView>(R.id.search_view).also {
            it.init()
        }

        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            // Both submitting and typing post the keyword. If several posts arrive before the main
            // thread runs, LiveData keeps only the last one. Returning false leaves the
            // SearchView's default handling in place.
            override fun onQueryTextSubmit(p0: String?): Boolean {
                activitiesViewModel.searchKeyWordLiveData.postValue(p0)
                return false
            }


            override fun onQueryTextChange(p0: String?): Boolean {
                activitiesViewModel.searchKeyWordLiveData.postValue(p0)
                return false
            }
        })

        // Menu ids arrive as Long, so resource ids are converted for comparison. Filter-by-tag
        // swaps this dialog for the tag dialog, and send/print opens printing with this fragment
        // as the share source. Any other item goes to menuManagerRecurring.
        recurringDisplayOptionsDialogFragment.setOnClickListener {
            when (it.id) {
                R.id.display_options_activities_button_filter__by_tag.toLong() -> {
                    recurringDisplayOptionsDialogFragment.dismiss()
                    tagsRecurringDisplayOptionsDialogFragment.show(
                        requireActivity().supportFragmentManager,
                        null
                    )


                }
                R.id.display_options_activities_button_send_print.toLong() -> {
                    recurringDisplayOptionsDialogFragment.dismiss()
                    openPrintDialog(this)

                }
                else -> {

                    activitiesViewModel.menuManagerRecurring.itemClick(it)
                }
            }
        }

        // Keeping the dialog's items in sync through an observer means the dialog shows the
        // current menu whenever it opens.
        activitiesViewModel.recurringDisplayOptionsLiveData.observe(viewLifecycleOwner, {
            recurringDisplayOptionsDialogFragment.menuItemsLiveData.value = it
        })
        // The tag dialog gets a bottom view, and tapping it clears every recurring tag filter at
        // once.
        tagsRecurringDisplayOptionsDialogFragment.showBottomView()

        tagsRecurringDisplayOptionsDialogFragment.setOnClickListener {
            activitiesViewModel.menuRecurringTagsManager.itemClick(it)
        }

        tagsRecurringDisplayOptionsDialogFragment.setBottomViewOnClickListener {
            activitiesViewModel.clearRecurringTagAllFilters()
        }

        activitiesViewModel.filterByTagRecurringLiveData.observe(viewLifecycleOwner, {
            tagsRecurringDisplayOptionsDialogFragment.menuItemsLiveData.value = it
        })

        motivationEnabled = sharedPref?.getBoolean("save_motivation", true) ?: true

        // The share-edit callback only acts on Task objects. The target callback sends the task to
        // the tracing-history page and ignores the occurrence.
        val adapter = TaskAdapter(
            requireContext(), false,
            object : ShareItemDialog.ShareItemClickListener {
                override fun edit(any: IShareObject) {
                    if (any is Task) {
                        habitsViewModel.shareTask.value = any
                    }
                }
            },
            object : TargetClickListener {
                override fun targetClickListener(
                    task: Task,
                    taskOccurrence: TaskOccurrence?
                ) {
                    habitsViewModel.tracingHistoryPageSelectedTask.value = task
                }
            }
        )
        val callback: ItemTouchHelper.Callback = ItemMoveCallback(adapter)
        val touchHelper = ItemTouchHelper(callback)
        activitiesViewModel.isTodoTaskSorting.observe(viewLifecycleOwner) { isActivityEdit ->
            if (isActivityEdit) {
                touchHelper.attachToRecyclerView(view.findViewById<RecyclerView>(R.id.rv_other_routines))
            } else {
                touchHelper.attachToRecyclerView(null)
            }
        }

        activitiesViewModel.isRecurringTaskSorting.observe(viewLifecycleOwner) { isRecurringEdit ->
            if (isRecurringEdit) {
                touchHelper.attachToRecyclerView(view.findViewById<RecyclerView>(R.id.rv_other_routines))
            } else {
                touchHelper.attachToRecyclerView(null)
            }
        }

        view.findViewById<RecyclerView>(R.id.rv_other_routines)
            .also { rv ->
                rv.adapter = adapter
                // Registers this fragment as the adapter's item listener, which delivers the
                // sub-task callbacks overridden below.
                adapter.setListener(this)
                // A second observer on the same data set (recurringSection holds the first); each
                // emission replaces the adapter's whole data set.
                activitiesViewModel.recurringDataSetLiveData.observe(viewLifecycleOwner) {
                    adapter.setDataSet(it)
                }

                adapter.setOnCheckboxClickListener { obj ->
                    completeSwitch(obj)
                }

                // After a drag, the new order is persisted through setActivityOrderIndexData,
                // passing true.
                adapter.dataPosChangedListener {
                    activitiesViewModel.setActivityOrderIndexData(it, true)
                }

                adapter.setOnContextMenuClickListener { it ->
                    todoViewModel.prepareContextMenu(it, contextMenuDialogFragment)
                    contextMenuDialogFragment.show(
                        requireActivity().supportFragmentManager,
                        "ContextMenuDialogFragment"
                    )
                }

                adapter.setOnFooterClickListener {
                    habitsViewModel.statusFragment.value = true
                }

                adapter.setOnSectionPlusClickListener {
                    habitsViewModel.addRoutine.value = it.value
                }

                // Picks are dispatched by menu id, and the dialog is dismissed after any pick,
                // including ids not handled here. Duplicate expects the object to be a Task.
                contextMenuDialogFragment.setOnClickListener { obj, it ->
                    when (it.itemId) {
                        R.id.add_sub_task_recurring -> {
                            addSubTaskClick(obj)
                        }

                        R.id.edit_recurring -> {
                            activitiesViewModel.openActivityDetailsFragment.value = obj
                        }

                        R.id.hold_recurring -> {
                            todoViewModel.holdSwitch(obj)
                        }

                        R.id.share_recurring -> {
                            if (obj is Task) {
                                habitsViewModel.shareTask.value = obj
                            }
                        }

                        R.id.duplicate_recurring -> {
                            duplicateTask(obj as Task)

                        }

                        R.id.delete_recurring -> {
                            todoViewModel.delete(obj)

                        }
                    }
                    contextMenuDialogFragment.dismiss()
                }

                // A second, separate ItemTouchHelper provides the swipe menu. It stays attached
                // all the time, unlike the drag helper above.
                val rvRecurringTasks = requireView().findViewById<RecyclerView>(R.id.rv_other_routines)
                val callback = RecyclerViewSwipeMenu(requireContext(), rvRecurringTasks)
                ItemTouchHelper(callback).attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_other_routines))
                // Only ACTION_DOWN events from the activity-wide touch stream are passed to the
                // swipe callback.
                mainViewModel.onTouchLiveData.observe(viewLifecycleOwner, { event ->
                    event?.let {
                        if (it.action == MotionEvent.ACTION_DOWN) callback.onActionDown(it)
                    }
                })
                // The position is turned back into the adapter's object, and a null result ends
                // the handler. The priority items write straight to the Task and save it, and
                // non-Task objects are ignored.
                callback.setOnClickListener { menuItem, pos ->

                    val o = adapter.getObject(pos) ?: return@setOnClickListener
                    when (menuItem.itemId) {
                        R.id.normal_priority -> {
                            (o as? Task)?.let {
                                it.priorityLevel =
                                    PriorityType.Normal
                                it.save()
                            }
                        }

                        R.id.high_priority -> {
                            (o as? Task)?.let {
                                it.priorityLevel =
                                    PriorityType.High
                                it.save()
                            }
                        }

                        R.id.highest_priority -> {
                            (o as? Task)?.let {
                                it.priorityLevel =
                                    PriorityType.Highest
                                it.save()
                            }
                        }

                        // This delete path asks for confirmation first. A read-only task has its
                        // sharing stopped instead of being deleted. The adapter is refreshed
                        // whether or not the user confirmed.
                        R.id.delete_todo, R.id.delete -> {

                            (o as? Task)?.let { t ->
                                StandardDialogsUtils.deleteMoveItem(
                                    requireContext(),
                                    if (t.isRecurring) getString(R.string.routine) else getString(
                                        R.string.activity
                                    ),
                                    object : StandardDialogListener {
                                        override fun delete(delete: Boolean) {
                                            if (delete) {
                                                if (t.isReadOnly()) {
                                                    CollaborationManager.stopObjectSharing(t)
                                                } else {
                                                    t.delete()
                                                }
                                            }
                                            adapter.notifyDataSetChanged()
                                        }
                                    }
                                )
                            }


                        }
                        // This id deletes the task at once, with no confirmation dialog.
                        R.id.delete_recurring->{
                            (o as? Task)?.let {
                                it.delete()
                            }
                        }
                    }
                }

            }


        // Works as a one-shot event: any non-null value shows the dialog and is then reset to
        // null. The reset emits null, which the null check ignores, so the dialog is not shown a
        // second time.
        activitiesViewModel.showRecurringDisplayOptionsDialogFragment.observe(
            viewLifecycleOwner,
            { showFilterDialog ->
                if (showFilterDialog != null) {
                    recurringDisplayOptionsDialogFragment.show(
                        requireActivity().supportFragmentManager,
                        null
                    )
                    activitiesViewModel.showRecurringDisplayOptionsDialogFragment.value = null
                }
            }
        )

    }

    /**
     * Starts the recurring data set and sets the empty-state text. The text is visible exactly
     * when the emitted collection is empty.
     */
    private fun recurringSection() {
        activitiesViewModel.initRecurringDataSet()
        requireView().findViewById<TextView>(R.id.tap_to_add_recurring_tv).text =
            getString(R.string.tap_add_recurring_activity)
        activitiesViewModel.recurringDataSetLiveData.observe(viewLifecycleOwner, {
            requireView().findViewById<TextView>(R.id.tap_to_add_recurring_tv).isVisible =
                it.isEmpty()
        })
    }

    /**
     * Copies each sub-task's name and time into a new SubTasks, numbered from 1 in list order,
     * with the third argument fixed at 0L. For example, sub-tasks [A, B] become (A, 1, 0L) and (B,
     * 2, 0L). The copies are stored on activityDetailsViewModel before the duplicated task opens
     * the details screen, and the source image is passed along as a bitmap.
     */
    private fun duplicateTask(task: Task) {
        task.subTasksList?.let {
            if (it.isNotEmpty()) {
                val subtasks = ArrayList<SubTasks>()
                for (i in 0 until it.size) {
                    SubTasks(
                        it[i].name,
                        i + 1,
                        0L
                    ).also { subTask ->
                        subTask.time = it[i].time
                        subtasks.add(subTask)
                    }
                }

                activityDetailsViewModel.duplicateTaskSubTaskList = subtasks
            }
        }
        activitiesViewModel.openActivityDetailsFragment.value = Duplicate.duplicateTask(task)
        activityDetailsViewModel.setBitmap(task.imageFile?.toBitmap())
    }

    /**
     * Objects that are not Tasks are ignored; a Task is published as the sub-task target for
     * another observer to act on.
     */
    private fun addSubTaskClick(any: Any?) {
        (any as? Task)?.let { t ->
            habitsViewModel.subTask.value = t
        }
    }

    /**
     * Toggles the completion status. A task marked "Completed" goes back to "Not Started" with no
     * sound and its completedDate unchanged. Any other status becomes "Completed", plays the
     * completion sound and stamps today's date with the time removed. The task is saved on both
     * paths.
     */
    private fun completeSwitch(any: Any?) {
        (any as? Task)?.let { t ->
            if (t.status == "Completed") t.status = "Not Started" else {
                activitiesViewModel.playAudioComplete(requireContext())

                t.status = "Completed"
                t.completedDate = Date().removeTime()
                if (motivationEnabled) {
                    // The banner is only considered when motivation is enabled and
                    // showMotivationBanner returns true. A 3000 ms timer then dismisses it, and
                    // its 1000 ms ticks do nothing.
                    if (congratulationViewModel.showMotivationBanner(t)) {
                        var timerLength = 3000L
                        object : CountDownTimer(timerLength, 1000L) {
                            override fun onFinish() {
                                timerLength = 0L
                                congratulationViewModel.dismissDialog()
                            }

                            override fun onTick(millisUntilFinished: Long) {

                            }
                        }.start()
                    }
                }
            }
            t.save()
        }
    }

    /**
     * Sub-task checkbox changes are saved through SubTaskViewModel.
     */
    override fun changeSubTaskStateListener(subTasks: SubTasks) {
        subTaskViewModel.saveSateSubTask(subTasks)
    }

    override fun setOnMenuItemClickListener(moreItem: MoreItem) {
        super.setOnMenuItemClickListener(moreItem)
    }

    /**
     * A null task is ignored; otherwise it goes down the same path as the context-menu
     * add-sub-task item.
     */
    override fun setOnSubTaskItemClickListener(task: Task?) {
        task?.let {
            addSubTaskClick(it)
        }
    }

    /**
     * Puts the main list's adapter on the hidden temp_rv, waits for the next global layout so its
     * rows exist, and then passes that view to the callback. The listener removes itself, so the
     * callback runs only once per call. socialShareContentReady is expected afterwards to detach
     * the adapter again.
     */
    override fun socialShareView(callback: SendPrintManager.ViewCallback) {
        requireView().findViewById<View>(R.id.share_recycler_view)
            .findViewById<RecyclerView>(R.id.temp_rv).also { rv ->
                rv.adapter = requireView().findViewById<RecyclerView>(R.id.rv_other_routines).adapter
                rv.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        callback.onResult(
                            requireView().findViewById<View>(R.id.share_recycler_view)
                                .findViewById(R.id.temp_rv)
                        )
                        rv.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
    }

    override fun socialShareContentReady() {
        requireView().findViewById<View>(R.id.share_recycler_view)
            .findViewById<RecyclerView>(R.id.temp_rv).also { rv ->
                rv.adapter = null
            }
    }

    /**
     * The share subject is a fixed string resource, whatever the content.
     */
    override fun socialShareMessageSubject(): String {
        return getString(R.string.my_reccuring_activities)
    }

    /**
     * Joins the text of every task from all groups of the data set, in the order the groups are
     * iterated, with a blank line between them: two <br> tags for HTML, two newlines otherwise.
     * For example, tasks A and B give text(A) + "\n\n" + text(B). When there is no data, the
     * result is the empty string.
     */
    override fun socialShareMessageBody(isHTML: Boolean): String {

        var result = ""

        activitiesViewModel.recurringDataSetLiveData.value?.values?.flatten()?.forEach {
            if (result.isNotEmpty()) result += if (isHTML) "<br><br>" else "\n\n"
            result += Task.textOfTask(it, true, isHTML)
        }

        return result

    }

}
