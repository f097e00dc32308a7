/*
 * Shows the user's habit tasks in a searchable list that can be reordered by dragging and edited
 * through a swipe menu, a long-press context menu and a display-options sheet. Data comes in
 * through habitsViewModel.dataSetLiveData, which refills the shared habitsDataSource list that the
 * adapter reads. Most user actions are sent out by setting LiveData fields on the activity-scoped
 * view models (shareTask, editTask, subTask, addHabit) for other screens to observe. Priority,
 * pause and delete changes are saved straight to the Task. For sharing, socialShareView lends the
 * list adapter to a hidden RecyclerView, and socialShareContentReady must be called afterwards to
 * take it back.
 */
package com.dorsafen.goalswizard.ui.main.habits

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.SearchView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.init
import com.dorsafen.goalswizard.controls.ItemMoveCallback
import com.dorsafen.goalswizard.datamodels.MenuItem
import com.dorsafen.goalswizard.dialogs.ContextMenuDialogFragment
import com.dorsafen.goalswizard.dialogs.DisplayOptionsDialogFragment
import com.dorsafen.goalswizard.dialogs.standarddialog.StandardDialogListener
import com.dorsafen.goalswizard.dialogs.standarddialog.StandardDialogsUtils
import com.dorsafen.goalswizard.services.OnItemClickListener
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.MainViewModel
import com.dorsafen.goalswizard.ui.main.activities.ActivityDetailsViewModel
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.Page
import com.dorsafen.goalswizard.ui.main.more.sharingdashboard.CollaborationManager
import com.dorsafen.goalswizard.ui.main.sendprint.SendPrintManager
import com.dorsafen.goalswizard.ui.main.sendprint.SocialShareInterface
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.ShareItemDialog
import com.dorsafen.goalswizard.ui.main.today.TargetClickListener
import com.dorsafen.goalswizard.ui.web.WebActivity
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.database.models.MoreItem
import com.dorsafen.goalswizard.wizard.database.models.PriorityType
import com.dorsafen.goalswizard.wizard.database.models.SubTasks
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.removeTime

import java.util.Date

/**
 * Implements SocialShareInterface so SendPrintManager can ask it for a rendered view, a subject
 * and a body, and OnItemClickListener so the adapter can report sub-task taps back here.
 */
class HabitsFragment : BaseFragment(false), SocialShareInterface, OnItemClickListener {

    /**
     * All three view models come from the activity's ViewModelProvider, so any other fragment of
     * the same activity gets the same instances and sees the LiveData values set here.
     */
    private lateinit var activityDetailsViewModel: ActivityDetailsViewModel
    private lateinit var mainViewModel: MainViewModel
    private lateinit var habitsViewModel: HabitsViewModel

    /**
     * The adapter holds this same list object, so it is only changed in place with clear and
     * addAll. Swipe-menu positions index into it, so it has to match what the adapter shows.
     */
    private val habitsDataSource = mutableListOf<Task>()

    /**
     * Both dialogs are created once per fragment instance and reused on every show. Their
     * listeners are attached again in each onViewCreated.
     */
    private val habitsDisplayOptionsDialogFragment = DisplayOptionsDialogFragment()
    private val contextMenuDialogFragment = ContextMenuDialogFragment.newInstance()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityDetailsViewModel = ViewModelProvider(requireActivity()).get(ActivityDetailsViewModel::class.java)
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        habitsViewModel = ViewModelProvider(requireActivity()).get(HabitsViewModel::class.java)
        // Only the header icon is fixed here. The title, target object and menu items are set
        // again on each showHabitsContextMenu call.
        contextMenuDialogFragment.headerIconId = R.drawable.ic_activity_dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_habits, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paired with removePage in onDestroyView, so the coach-mark page is registered only while
        // this view exists.
        CoachMarkController.addPage(requireActivity(), Page.PageNames.HabitsFragment)

        // The adapter callbacks only forward to view-model LiveData. Share-edit requests are
        // ignored unless the object is a Task, and the target click drops the occurrence and keeps
        // just the task.
        val habitsAdapter = HabitsAdapter(requireContext() ,habitsDataSource, object : ShareItemDialog.ShareItemClickListener {
            override fun edit(any: IShareObject) {
                if (any is Task) {
                    habitsViewModel.shareTask.value = any
                }
            }
        }, object : TargetClickListener {
            override fun targetClickListener(task: Task, occurrence: TaskOccurrence?) {
                habitsViewModel.tracingHistoryPageSelectedTask.value = task
            }
        })
        habitsAdapter.setSubTaskListener(this)
        // ItemMoveCallback needs the adapter to implement ItemTouchHelperContract. If it does not,
        // this cast throws ClassCastException when the view is created.
        val callback: ItemTouchHelper.Callback = ItemMoveCallback(habitsAdapter as ItemMoveCallback.ItemTouchHelperContract)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(requireView().findViewById(R.id.habits_rv))

        // After a drag, the adapter reports the new ordering, and setActivityOrderIndexData
        // handles how it is saved.
        habitsAdapter.dataPosChangedListener {
            habitsViewModel.setActivityOrderIndexData(it)
        }

        habitsAdapter.setOnContextMenuClickListener { task ->
            showHabitsContextMenu(task)
        }

        requireView().findViewById<SearchView>(R.id.habit_search_view).init()
        requireView().findViewById<SearchView>(R.id.habit_search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            // Submit and text change both post the query, and a null query is posted as is.
            // postValue is asynchronous, so quick typing can merge into the latest value.
            // Returning false leaves SearchView's default handling in place.
            override fun onQueryTextSubmit(query: String?): Boolean {
                habitsViewModel.searchKeyWordLiveData.postValue(query)
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                habitsViewModel.searchKeyWordLiveData.postValue(newText)
                return false
            }

        })
        // Clearing focus after setup stops the search field from starting out focused.
        requireView().findViewById<SearchView>(R.id.habit_search_view).clearFocus()


        requireView().findViewById<RecyclerView>(R.id.habits_rv).adapter = habitsAdapter


        // This is a second ItemTouchHelper on the same RecyclerView. Drag reordering and the swipe
        // menu are handled by separate helpers.
        val recyclerViewSwipeMenu = RecyclerViewSwipeMenu(
            requireContext(),
            requireView().findViewById(R.id.habits_rv)
        )
        val menuTouchHelper = ItemTouchHelper(recyclerViewSwipeMenu)
        menuTouchHelper.attachToRecyclerView(requireView().findViewById(R.id.habits_rv))
        // Forward touch-down events so an open swipe menu can react to them
        mainViewModel.onTouchLiveData.observe(viewLifecycleOwner, Observer<MotionEvent?> { event ->
            if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                recyclerViewSwipeMenu.onActionDown(event)
            }
        })
        recyclerViewSwipeMenu.setOnClickListener { menuItem, position ->
            val task = habitsDataSource[position]
            when (menuItem.itemId) {
                R.id.delete, R.id.delete_todo ->{
                    StandardDialogsUtils.deleteMoveItem(
                        requireContext(),
                        getString(R.string.habits),
                        object : StandardDialogListener {
                            override fun delete(delete: Boolean) {
                                if (delete) {
                                    // Read-only tasks are not deleted. Their sharing is stopped
                                    // through CollaborationManager instead.
                                    if (task.isReadOnly()) {
                                        CollaborationManager.stopObjectSharing(task)
                                    } else {
                                        task.delete()
                                    }
                                }
                                // Runs whether or not the user confirmed, so the list is redrawn
                                // after the dialog closes in every case.
                                habitsAdapter.notifyDataSetChanged()
                            }
                        }

                    )
                }
                // The three priority items save at once, with no confirmation.
                R.id.highest_priority -> {
                    task.priorityLevel = PriorityType.Highest
                    task.save()
                }
                R.id.high_priority -> {
                    task.priorityLevel = PriorityType.High
                    task.save()
                }
                R.id.normal_priority -> {
                    task.priorityLevel = PriorityType.Normal
                    task.save()
                }
            }
        }

        // Display Options BottomSheet OnClickListener
        habitsDisplayOptionsDialogFragment.setOnClickListener { menuItem: MenuItem ->
            val id = menuItem.id
            // MenuItem.id is a Long, so the resource ids are widened before comparing. Only
            // send/print and learn-more are handled here. Every other item goes to
            // menuManagerHabits.
            if (id == R.id.display_options_habits_button_send_print.toLong()) {
                habitsDisplayOptionsDialogFragment.dismiss()
                openPrintDialog(this)
            }else if (id == R.id.display_options_habits_button_learn_more.toLong()) {
                habitsDisplayOptionsDialogFragment.dismiss()
                openWebPage()
            } else {
                habitsViewModel.menuManagerHabits.itemClick(menuItem)
            }
        }

        habitsViewModel.habitDisplayOptionsLiveData.observe(viewLifecycleOwner, Observer { menuItems ->
            habitsDisplayOptionsDialogFragment.menuItemsLiveData.value = menuItems
        })

        // Each emission replaces the whole list. The "tap to add" label shows only when the list
        // is empty. The new size is copied to the view model, so with 4 tasks habitsDataSourceSize
        // becomes 4.
        habitsViewModel.dataSetLiveData.observe(viewLifecycleOwner, Observer<List<Task>> { tasks ->
            requireView().findViewById<TextView>(R.id.tap_to_add_habit_tv).visibility = if (tasks.isEmpty()) View.VISIBLE else View.GONE
            habitsDataSource.clear()
            habitsDataSource.addAll(tasks)
            habitsAdapter.notifyDataSetChanged()
            habitsViewModel.habitsDataSourceSize = habitsDataSource.size
        })

        requireView().findViewById<TextView>(R.id.tap_to_add_habit_tv).setOnClickListener {
            // Passes the current count, e.g. 3 when three habits are listed, to whichever observer
            // handles adding.
            habitsViewModel.addHabit.value = habitsDataSource.size
        }

        contextMenuDialogFragment.setOnClickListener { objectInstance, menuItem ->
            val mTask = objectInstance as? Task
                if (mTask != null) {
                    when (menuItem.itemId) {
                        R.id.edit -> {
                            habitsViewModel.editTask.value = mTask
                        }
                        R.id.pause -> {
                            // Works on the list's copy found by objectId, not on the dialog's
                            // object. A task that is on hold gets scheduleDate set to today with
                            // the time removed. Any other task gets null. If no copy matches,
                            // nothing is saved.
                            habitsDataSource.firstOrNull { it.objectId == mTask.objectId }?.let { task ->
                                task.scheduleDate = if (task.isOnHold) removeTime(Date()) else null
                                task.save()
                            }
                        }
                        R.id.share -> {
                            habitsViewModel.shareTask.value = mTask
                        }
                        R.id.delete -> {
                            openDialog(mTask)
                        }
                        else -> {
                        }
                    }
                    contextMenuDialogFragment.dismiss()
                }
        }

        // The value is reset to null after showing so a later redelivery of the stored value, such
        // as to a new view lifecycle, does not open the sheet again. The null emission this causes
        // is skipped by the check.
        habitsViewModel.showHabitsDisplayOptionsDialogFragment.observe(viewLifecycleOwner, Observer<Boolean> { event ->
            if (event != null) {
                habitsDisplayOptionsDialogFragment.show(requireActivity().supportFragmentManager, "DisplayOptionsDialogFragment")
                habitsViewModel.showHabitsDisplayOptionsDialogFragment.value = null
            }
        })

    }

    /**
     * A null task is ignored, so subTask only ever receives real tasks.
     */
    override fun setOnSubTaskItemClickListener(task: Task?) {
        task?.let{
            habitsViewModel.subTask.value = task
        }
    }
    private fun openWebPage() {
        val intent = Intent(requireActivity(), WebActivity::class.java)
        intent.putExtra("title", resources.getString(R.string.my_habits))
        intent.putExtra("url", resources.getString(R.string.learn_more_url_habit))
        startActivity(intent)
    }
    private fun showHabitsContextMenu(task: Task) {
        // task.name!! throws if the task has no name.
        contextMenuDialogFragment.headerTitle = task.name!!
        contextMenuDialogFragment.objectInstance = task
        contextMenuDialogFragment.inflateMenu(R.menu.context_menu_habit, requireContext())
        // The pause item's label depends on the current state: "activate" for a task on hold,
        // "pause" otherwise.
        if (task.isOnHold) {
            contextMenuDialogFragment.setItemText(R.id.pause, getString(R.string.activate_routine))
        } else {
            contextMenuDialogFragment.setItemText(R.id.pause, getString(R.string.pause_routine))
        }
        // The delete item's text is drawn in red.
        contextMenuDialogFragment.setItemTextColor(R.id.delete, Color.parseColor("#F50A0A"))
        contextMenuDialogFragment.show(requireActivity().supportFragmentManager, "ContextMenuDialogFragment")
    }


    /**
     * A yes/no confirmation built on the custom alert theme. On yes, the task is looked up again
     * by objectId in the current list, so a task already removed from the list is left alone.
     */
    private fun openDialog(mTask: Task) {
        val alertDialog = androidx.appcompat.app.AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
            .setTitle(getString(R.string.delete_caps_lock_on))
            .setMessage(R.string.habit_delete_desc)
            .setPositiveButton(getString(R.string.yes)) { dialog, which ->
                val task = habitsDataSource.firstOrNull { it.objectId == mTask.objectId }
                task?.delete()
            }
            .setNegativeButton(getString(R.string.no)) { _, _ -> }
            .create()
        alertDialog.show()
    }

    /**
     * Gives the live list adapter to the hidden temp_rv inside share_recycler_view_habits so it
     * draws the same rows. The callback gets that view only after the next global layout pass,
     * when the rows have been measured.
     */
    override fun socialShareView(callback: SendPrintManager.ViewCallback) {

        requireView().findViewById<View>(R.id.share_recycler_view_habits).findViewById<RecyclerView>(R.id.temp_rv).adapter =
            requireView().findViewById<RecyclerView>(R.id.habits_rv).adapter

        requireView().findViewById<View>(R.id.share_recycler_view_habits).findViewById<RecyclerView>(R.id.temp_rv)
            .apply {
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        callback.onResult(
                            requireView().findViewById<View>(R.id.share_recycler_view_habits)
                                .findViewById(R.id.temp_rv)
                        )
                        // Removing the listener straight after the first layout makes onResult
                        // fire once per request.
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
    }

    /**
     * Detaching here frees the adapter, which would otherwise stay attached to both RecyclerViews
     * after sharing.
     */
    override fun socialShareContentReady() {
        requireView().findViewById<View>(R.id.share_recycler_view_habits).findViewById<RecyclerView>(R.id.temp_rv).adapter =
            null
    }

    override fun socialShareMessageSubject(): String {
        return getString(R.string.my_habits)
    }

    /**
     * Joins the text of every task in dataSetLiveData, with a separator only between entries. For
     * example, tasks A and B give "A\n\nB", or "A<br><br>B" when isHTML is true. A null or empty
     * data set gives an empty string.
     */
    override fun socialShareMessageBody(isHTML: Boolean): String {
        var text = ""
        habitsViewModel.dataSetLiveData.value?.forEach { task ->
            if (text.isNotEmpty()) {
                text += if (isHTML) "<br><br>" else "\n\n"
            }
            text += Task.textOfTask(task, false, isHTML)
        }
        return text
    }

    override fun onDestroyView() {
        // The coach-mark page is removed before super.onDestroyView so it is unregistered while
        // the view still exists.
        CoachMarkController.removePage(Page.PageNames.HabitsFragment)
        super.onDestroyView()
    }
}
