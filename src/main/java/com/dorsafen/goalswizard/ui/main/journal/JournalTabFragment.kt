/*
 * Shows one tab of the journal, either diary entries, notes or lists, chosen by an int argument
 * that onCreate reads into journalTab. onViewCreated attaches the adapter for that tab to the
 * single RecyclerView and observes an activity-scoped view model. Each observer copies fresh data
 * into a data source owned by the fragment and then notifies the adapter. The lists tab also gets
 * drag reordering, a swipe menu and a reusable context menu. Sharing checks the account plan
 * first, and the SocialShareInterface methods build a view, a subject and a body from the current
 * tab's data until socialShareContentReady resets the share state.
 */
package com.dorsafen.goalswizard.ui.main.journal

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.controls.ItemMoveCallback
import com.dorsafen.goalswizard.dialogs.ContextMenuDialogFragment
import com.dorsafen.goalswizard.dialogs.standarddialog.StandardDialogListener
import com.dorsafen.goalswizard.dialogs.standarddialog.StandardDialogsUtils
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.JournalType
import com.dorsafen.goalswizard.ui.main.journal.diary.DiaryAdapter
import com.dorsafen.goalswizard.ui.main.journal.diary.DiaryListViewModel
import com.dorsafen.goalswizard.ui.main.journal.lists.CloseMenuDialogListener
import com.dorsafen.goalswizard.ui.main.journal.lists.JournalListsClickListener
import com.dorsafen.goalswizard.ui.main.journal.lists.ListsAdapter
import com.dorsafen.goalswizard.ui.main.journal.lists.ListsListViewModel
import com.dorsafen.goalswizard.ui.main.journal.notes.NoteListViewModel
import com.dorsafen.goalswizard.ui.main.journal.notes.NotesAdapter
import com.dorsafen.goalswizard.ui.main.sendprint.SendPrintManager
import com.dorsafen.goalswizard.ui.main.sendprint.SocialShareInterface
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.ShareItemDialog
import com.dorsafen.goalswizard.ui.main.today.TargetClickListener
import com.dorsafen.goalswizard.ui.main.today.TaskAdapter
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.utils.Utils
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Diary
import com.dorsafen.goalswizard.wizard.database.models.Note
import com.dorsafen.goalswizard.wizard.database.models.SWList
import com.dorsafen.goalswizard.wizard.database.models.SWListItem
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import com.dorsafen.goalswizard.wizard.extensions.currentAccount

/**
 * Hosts one journal tab and also serves as the SocialShareInterface source for the send/print
 * flow.
 */
class JournalTabFragment : BaseFragment(false), SocialShareInterface {

    /**
     * The view models are taken from the activity's ViewModelProvider, so they are shared with
     * other fragments of that activity and outlive this fragment's view.
     */
    private lateinit var journalViewModel: JournalViewModel
    private lateinit var diaryListViewModel: DiaryListViewModel
    private lateinit var noteListViewModel: NoteListViewModel
    /**
     * Internal rather than private so code outside this class in the module can reach the lists
     * state, such as selectedAddItem.
     */
    internal lateinit var listsListViewModel: ListsListViewModel

    /**
     * The diary observer clears and refills this same map instead of replacing it, so the instance
     * handed to DiaryAdapter.setDataSet stays the one being updated. LinkedHashMap keeps the key
     * order in which the view model delivered the groups.
     */
    private val diaryDataSource: LinkedHashMap<String, List<Diary>> = linkedMapOf()
    /**
     * The notes observer refills this list in place, and both note click handlers index into it by
     * adapter position, so it must match what the adapter shows.
     */
    private val noteDataSource: MutableList<Note> = mutableListOf()
    /**
     * Each pair holds a view type as its first value and a row object as its second.
     * socialShareMessageBody keeps only the pairs whose type is ListsAdapter.VIEW_TYPE_LISTS and
     * casts their second value to SWList.
     */
    private val listsDataSource: MutableList<Pair<Int, Any?>> = mutableListOf()

    /**
     * Stays 0 until onCreate reads the argument, and every later branch compares it against the
     * JournalPagerAdapter tab constants.
     */
    private var journalTab = 0

    companion object {
        private const val Journal_TAB = "journal_tab"
        /**
         * Stores the tab in the fragment arguments, so the framework restores it with the fragment
         * after re-creation and onCreate can read it again.
         */
        @JvmStatic
        fun newInstance(journalTab: Int): JournalTabFragment {
            val fragment = JournalTabFragment()
            val bundle = Bundle()
            bundle.putInt(Journal_TAB, journalTab)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        journalViewModel = ViewModelProvider(requireActivity()).get(JournalViewModel::class.java)
        diaryListViewModel = ViewModelProvider(requireActivity()).get(DiaryListViewModel::class.java)
        noteListViewModel = ViewModelProvider(requireActivity()).get(NoteListViewModel::class.java)
        listsListViewModel = ViewModelProvider(requireActivity()).get(ListsListViewModel::class.java)
        // If there are no arguments at all, the diary tab is used. If arguments exist without the
        // key, getInt returns 0.
        journalTab = arguments?.getInt(Journal_TAB) ?: JournalPagerAdapter.JOURNAL_TAB_DIARY
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_journal_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The task adapter is attached first, with a listener and a target callback that do
        // nothing. Each of the three known tab branches below replaces it, so it stays visible
        // only when journalTab matches none of them.
        val taskAdapter = TaskAdapter(requireContext(), false, TaskAdapterShareItemClickListener(), object : TargetClickListener {
            override fun targetClickListener(task: Task, taskOccurrence: TaskOccurrence?) {
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_journals).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_journals).adapter = taskAdapter

        // Feeds the task adapter whatever tab is selected. For the known tabs this adapter is no
        // longer attached to the RecyclerView.
        journalViewModel.dataSetLiveData.observe(viewLifecycleOwner, Observer { it ->
            taskAdapter.setDataSet(it)
        })

        // Picks the adapter, its listeners and its observers from the tab that onCreate fixed.
        when (journalTab) {
            JournalPagerAdapter.JOURNAL_TAB_DIARY -> {
                CoachMarkController.rvGroupAdapterEmptyItemsJournal(JournalType.Diary)
                // Only the lists tab uses a pending "add item" list, so the diary and notes tabs
                // reset it when their view is built.
                listsListViewModel.selectedAddItem = null
                val diaryAdapter = DiaryAdapter(onDiaryClickListener, shareItemClickListener)
                diaryAdapter.setDataSet(diaryDataSource)
                requireView().findViewById<RecyclerView>(R.id.rv_journals).adapter = diaryAdapter

                // A null emission is ignored and leaves the previous groups on screen. Otherwise
                // the map is replaced wholesale, and the value is cast unchecked to a map of
                // subject to diary list.
                diaryListViewModel.dataSetLiveData.observe(viewLifecycleOwner, Observer {
                    if (it != null) {
                        diaryDataSource.clear()
                        diaryDataSource.putAll(it as Map<String, List<Diary>>)
                        diaryAdapter.notifyDataSetChanged()
                    }
                })
            }
            JournalPagerAdapter.JOURNAL_TAB_NOTES -> {
                listsListViewModel.selectedAddItem = null
                // The lambda receives a menu item and a row position. Only an item whose id equals
                // 1 deletes the note at that position, and any other id does nothing.
                val notesAdapter = NotesAdapter(noteDataSource, onNoteClickListener, shareItemClickListener) { it, pos ->
                    val note = noteDataSource[pos]
                    when (it.id) {
                        1 -> {
                            note.delete()
                        }
                    }
                }
                requireView().findViewById<RecyclerView>(R.id.rv_journals).adapter = notesAdapter
                // The order matters: the list is emptied, updateData runs while it is empty, and
                // only then are the new notes added and the adapter notified.
                noteListViewModel.dataSetLiveData.observe(viewLifecycleOwner, Observer {
                    if (it != null) {
                        noteDataSource.clear()
                        notesAdapter.updateData()
                        noteDataSource.addAll(it)
                        notesAdapter.notifyDataSetChanged()
                    }
                })
            }
            JournalPagerAdapter.JOURNAL_TAB_LISTS -> {
                // The adapter gets the tab position at construction, and the observer pushes it
                // again on every update through setSelectedTabPosition.
                val listsAdapter = ListsAdapter(requireContext(), listsDataSource, swListColorClickListener,listsListViewModel.tabPosition, shareItemClickListener)

                val callback: ItemTouchHelper.Callback = ItemMoveCallback(listsAdapter)
                val touchHelper = ItemTouchHelper(callback)
                // This drag helper and the swipe-menu helper created further down are both
                // attached to the same RecyclerView.
                touchHelper.attachToRecyclerView(requireView().findViewById(R.id.rv_journals))

                requireView().findViewById<RecyclerView>(R.id.rv_journals).adapter = listsAdapter

                // The context menu fragment is shared, so this listener is set again each time the
                // lists view is built. Anything that is not an SWList is ignored, and then the
                // menu is not dismissed.
                contextMenuDialogFragment.setOnClickListener { objectInstance, item ->
                    val list = objectInstance as? SWList
                    if (list != null) {
                        when (item.itemId) {

                            R.id.edit_lists -> {
                                navController?.navigate(R.id.journalFragment_to_addListsFragment, bundleOf("sw_list_object_id" to list.objectId))
                            }
                            // Applies the same plan check as share(): an account that is not
                            // Premium gets the upgrade dialog, and when there is no current
                            // account nothing happens.
                            R.id.share_lists -> {
                                val account = Account.currentAccount()
                                if (account != null) {
                                    if (account.plan != Account.Plan.Premium) {
                                        val appName = ApplicationUtil.getString().appNamePremium()
                                        val message = getString(R.string.to_share_a_list_please_upgrade_to_app, appName)
                                        openDialog(appName, message)
                                    } else {
                                        navController?.navigate(R.id.action_listFragment_to_shareFragment, bundleOf("objectId" to list.objectId, "objectType" to "list", "objectName" to list.name))
                                    }
                                }

                            }
                            // listToShare must be set before the print dialog opens, because
                            // socialShareView, the subject and the body all switch to this single
                            // list while it is non-null.
                            R.id.send_print_lists -> {
                                listToShare = list
                                openPrintDialog(this)
                            }
                            R.id.duplicate_lists -> {
                                duplicateLists(list)
                            }
                            // The adapter is notified whether or not deletion was confirmed, so a
                            // cancelled delete still rebinds the rows.
                            R.id.delete_lists -> {
                                StandardDialogsUtils.deleteMoveItem(requireContext(), getString(R.string.lists), object : StandardDialogListener {
                                    override fun delete(confirmation: Boolean) {
                                        if (confirmation) {
                                            listsListViewModel.deleteLists(list)
                                        }
                                        listsAdapter.notifyDataSetChanged()
                                    }
                                })
                            }
                        }
                        // Runs right after any menu choice, before a confirmation dialog has been
                        // answered, so the menu closes at once.
                        listsAdapter.notifyDataSetChanged()
                        contextMenuDialogFragment.dismiss()
                    }
                }

                // Rebinds the rows when the menu is closed without a choice.
                contextMenuDialogFragment.closeDialogListener(object : CloseMenuDialogListener {
                    override fun onClose() {
                        listsAdapter.notifyDataSetChanged()
                    }
                })

                val recyclerViewSwipeMenu = RecyclerViewSwipeMenu(requireContext(), requireView().findViewById(R.id.rv_journals))
                ItemTouchHelper(recyclerViewSwipeMenu).attachToRecyclerView(requireView().findViewById(R.id.rv_journals))
                // The swipe menu reports a menu item and a row position. SWList rows handle "more"
                // and both delete ids, while SWListItem rows handle only delete_list_item. Rows of
                // any other type, or positions with no object, are ignored.
                recyclerViewSwipeMenu.setOnClickListener { item, pos ->
                    val obj = listsAdapter.getObject(pos)
                    if (obj != null) {
                        if (obj is SWList) {
                            when (item.itemId) {
                                R.id.more_lists -> {
                                    // Reuses the same context menu that the list rows open, so the
                                    // choices made there go through the listener set above.
                                    showGoalContextMenu(obj)
                                }
                                R.id.delete_lists, R.id.delete -> {
                                    StandardDialogsUtils.deleteMoveItem(requireContext(), getString(R.string.lists), object : StandardDialogListener {
                                        override fun delete(confirmation: Boolean) {
                                            if (confirmation) {
                                                listsListViewModel.deleteLists(obj)
                                            }
                                            listsAdapter.notifyDataSetChanged()
                                        }
                                    })
                                }
                            }
                        } else if (obj is SWListItem) {
                            when (item.itemId) {
                                R.id.delete_list_item -> {
                                    StandardDialogsUtils.deleteMoveItem(requireContext(), getString(R.string.lists_item), object : StandardDialogListener {
                                        override fun delete(confirmation: Boolean) {
                                            if (confirmation) {
                                                listsListViewModel.deleteListsItem(obj)
                                            }
                                            listsAdapter.notifyDataSetChanged()
                                        }
                                    })
                                }
                            }
                        }
                    }
                }

                // A null emission is ignored. Otherwise the data source is rebuilt before the
                // adapter is given the tab position, the data and the notify call.
                listsListViewModel.dataSetLiveData.observe(viewLifecycleOwner, Observer {
                    if (it != null) {
                        listsDataSource.clear()
                        listsDataSource.addAll(it)

                        // The coach mark is requested only when the new data is empty and the view
                        // model's tabPosition is the lists tab. For example, an empty list while
                        // the view model points at the diary tab triggers nothing.
                        if (listsDataSource.isEmpty() && listsListViewModel.tabPosition == JournalPagerAdapter.JOURNAL_TAB_LISTS) {
                            CoachMarkController.rvGroupAdapterEmptyItemsJournal(JournalType.Lists)
                        }

                        listsAdapter.setSelectedTabPosition(listsListViewModel.tabPosition)
                        listsAdapter.setData(listsDataSource)
                        listsAdapter.notifyDataSetChanged()
                    }
                })
            }
        }
    }

    /**
     * One dialog instance per fragment, created when the fragment is constructed.
     * showGoalContextMenu overwrites its header, object and menu before each show, so it always
     * reflects the last list passed in.
     */
    private val contextMenuDialogFragment = ContextMenuDialogFragment.newInstance()

    /**
     * Used by the diary, notes and lists adapters. It forwards every share request to share().
     */
    private val shareItemClickListener = object : ShareItemDialog.ShareItemClickListener {
        override fun edit(any: IShareObject) {
            share(any)
        }
    }

    /**
     * Nothing happens when there is no current account. An account that is not Premium gets the
     * upgrade dialog, with a message chosen by object type. An unknown type gets an empty message.
     * A Premium account navigates to the share screen with objectType "list", "note" or "journal",
     * and the object name taken from name, value or messageSubject.
     */
    private fun share(any: Any) {
        val account = Account.currentAccount()
        if (account != null) {
            if (account.plan != Account.Plan.Premium) {
                val appName = ApplicationUtil.getString().appNamePremium()
                val message = when (any) {
                    is SWList -> getString(R.string.to_share_a_list_please_upgrade_to_app, appName)
                    is Note -> getString(R.string.to_share_a_notes_please_upgrade_to_app, appName)
                    is Diary -> getString(R.string.to_share_a_diary_please_upgrade_to_app, appName)
                    else -> ""
                }
                openDialog(appName, message)
            } else {
                when (any) {
                    is SWList -> {
                        navController?.navigate(R.id.action_jorunalFragment_to_shareFragment, bundleOf("objectId" to any.objectId, "objectType" to "list", "objectName" to any.name))
                    }
                    is Note -> {
                        navController?.navigate(R.id.action_jorunalFragment_to_shareFragment, bundleOf("objectId" to any.objectId, "objectType" to "note", "objectName" to any.value))
                    }
                    is Diary -> {
                        navController?.navigate(R.id.action_jorunalFragment_to_shareFragment, bundleOf("objectId" to any.objectId, "objectType" to "journal", "objectName" to any.messageSubject))
                    }
                    else -> {
                        //Do nothing
                    }
                }
            }
        }
    }

    /**
     * Configures the shared context menu for one list and shows it on the activity's fragment
     * manager.
     */
    internal fun showGoalContextMenu(swList: SWList) {
        contextMenuDialogFragment.headerTitle = swList.name
        contextMenuDialogFragment.objectInstance = swList
        contextMenuDialogFragment.inflateMenu(R.menu.context_menu_lists, requireContext())
        // Gives only the delete entry its own text color, taken from a color resource.
        contextMenuDialogFragment.setItemTextColor(R.id.delete_lists, ContextCompat.getColor(requireContext(), R.color.menu_delete_item_text_color))

        contextMenuDialogFragment.show(requireActivity().supportFragmentManager, "ContextMenuDialogFragment")
    }

    /**
     * A Free account that already has one or more lists gets a limit dialog and no navigation. For
     * example, listCount() of 1 shows the dialog with the limit "1", while 0 continues. All other
     * plans always continue. With no current account, nothing happens.
     */
    internal fun duplicateLists(swList: SWList) {
        val account = Account.currentAccount()
        if (account != null) {
            if (account.plan == Account.Plan.Free) {
                if (listsListViewModel.listCount() >= 1) {
                    val appName = ApplicationUtil.getString().advancedOrPremium()
                    val message = getString(R.string.journal_limitation_message_lists, 1.toString(), appName )
                    openDialog(appName, message)
                    return
                }
            }
            // Passes a duplicate flag with the source list's name and color. No objectId is
            // passed, so the target screen gets no reference to the original list.
            val bundle = bundleOf(
                    "sw_list_duplicate" to true,
                    "sw_list_duplicate_name" to swList.name,
                    "sw_list_duplicate_color" to swList.color
            )
            navController?.navigate(R.id.journalFragment_to_addListsFragment, bundle)
        }
    }

    /**
     * Builds a themed dialog with a single OK button, and that button navigates to the account
     * status screen. Leaving the dialog any other way does not navigate.
     */
    internal fun openDialog(appName: String, message: String) {
        val dialog = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
                .setTitle(appName)
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok)) { _, _ ->
                    navigateToFragment(R.id.navigation_journal, R.id.journalFragment_to_accountStatusFragment)
                }

        val alert = dialog.create()
        alert.show()
    }

    /**
     * Non-null only between a send/print choice on a list and socialShareContentReady, and it
     * narrows the share output to that one list.
     */
    internal var listToShare: SWList? = null

    override fun onDestroyView() {
        super.onDestroyView()

        // The view model is activity-scoped, so the pending add item is cleared here so that it
        // does not carry over to the next view of any tab.
        listsListViewModel.selectedAddItem = null
    }

    private val onDiaryClickListener = object : DiaryAdapter.OnClickListener {
        override fun onClick(selectedSubject: String?) {
            // Passes the selected subject string under the key "selectedPos".
            val bundle = bundleOf("selectedPos" to selectedSubject)
            navController?.navigate(R.id.journalFragment_to_diaryDetailFragment, bundle)
        }
    }

    private val onNoteClickListener = object : NotesAdapter.OnClickListener {
        override fun onClick(position: Int) {
            // Looks up the note by adapter position in noteDataSource, so the position must still
            // be valid in the current list.
            val bundle = bundleOf("selectedNoteId" to noteDataSource[position].objectId)
            navController?.navigate(R.id.journalFragment_to_noteItemFragment, bundle)
        }
    }

    /**
     * Connects ListsAdapter callbacks to navigation and to the lists view model: saving,
     * reordering and the pending add item.
     */
    private val swListColorClickListener = object : JournalListsClickListener {
        override fun editLists(swList: SWList) {
            val bundle = bundleOf("sw_list_object_id" to swList.objectId)
            navController?.navigate(R.id.journalFragment_to_addListsFragment, bundle)
        }

        override fun saveListItem(swListItem: SWListItem) {
            // Clears the pending add item before saving, so the add row is no longer marked as
            // selected once the item is stored.
            listsListViewModel.selectedAddItem = null
            listsListViewModel.save(swListItem)
        }

        override fun editListItem(swListItem: SWListItem) {
            val bundle = bundleOf("sw_list_item_object_id" to swListItem.objectId, "sw_list_item_color" to swListItem.color)
            navController?.navigate(R.id.journalFragment_to_editListsItemFragment, bundle)
        }

        override fun openKeyboard() {
            Utils.showKeyboard(requireContext())
        }

        // Hands the reordered pairs to the view model's custom sort, once for lists and once for
        // list items below.
        override fun changeListPosition(list: List<Pair<Int, Any?>>) {
            listsListViewModel.customSortList(list)
        }

        override fun changeListItemPosition(list: List<Pair<Int, Any?>>) {
            listsListViewModel.customSortListItem(list)
        }

        override fun selectedAddItem(swListAddItem: SWList?) {
            listsListViewModel.selectedAddItem = swListAddItem
        }
    }

    /**
     * When a single list is being shared from the lists tab, the callback gets null at once.
     * Otherwise the temporary RecyclerView inside share_recycler_view_journal receives the visible
     * list's adapter, and the callback gets that view after its next global layout.
     */
    override fun socialShareView(callback: SendPrintManager.ViewCallback) {
        if (journalTab == JournalPagerAdapter.JOURNAL_TAB_LISTS && listToShare != null) {
            callback.onResult(null)
        } else {
            with(requireView().findViewById<View>(R.id.share_recycler_view_journal).findViewById<RecyclerView>(R.id.temp_rv)) {
                adapter = requireView().findViewById<RecyclerView>(R.id.rv_journals).adapter
            }
            with(requireView().findViewById<View>(R.id.share_recycler_view_journal).findViewById<RecyclerView>(R.id.temp_rv)) {
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        callback.onResult(requireView().findViewById<View>(R.id.share_recycler_view_journal).findViewById(R.id.temp_rv))
                        // Removing the listener inside its own callback makes the result arrive
                        // only once, even if layout happens again.
                        requireView().findViewById<View>(R.id.share_recycler_view_journal).findViewById<RecyclerView>(R.id.temp_rv).viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        }
    }

    /**
     * The lists tab uses the shared list's name when one is set, and otherwise a generic title. An
     * unknown tab yields an empty subject.
     */
    override fun socialShareMessageSubject(): String {
        return when (journalTab) {
            JournalPagerAdapter.JOURNAL_TAB_DIARY -> {
                getString(R.string.my_journal)
            }
            JournalPagerAdapter.JOURNAL_TAB_NOTES -> {
                getString(R.string.here_are_my_latest_notes)
            }
            JournalPagerAdapter.JOURNAL_TAB_LISTS -> {
                listToShare?.name ?: getString(R.string.my_lists)
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Joins entries with a separator added before each entry except the first. For example, two
     * plain-text notes A and B give "A\n\n\nB", while HTML uses <br> tags in place of newlines.
     */
    override fun socialShareMessageBody(isHTML: Boolean): String {
        var message = ""
        when (journalTab) {
            JournalPagerAdapter.JOURNAL_TAB_DIARY -> {
                // Flattens all diary groups in their map order, so the body follows the order of
                // the diary groups.
                diaryListViewModel.dataSetLiveData.value?.values?.flatten()?.forEach {
                    if (message.isNotEmpty()) {
                        message += if (isHTML) "<br><br><br>" else "\n\n\n"
                    }
                    message += Diary.textOfDiary(it, isHTML)
                }
            }
            JournalPagerAdapter.JOURNAL_TAB_NOTES -> {
                noteListViewModel.dataSetLiveData.value?.forEach {
                    if (message.isNotEmpty()) {
                        message += if (isHTML) "<br><br><br>" else "\n\n\n"
                    }
                    message += Note.textOfNote(it, isHTML)
                }
            }
            JournalPagerAdapter.JOURNAL_TAB_LISTS -> {
                // forEachIndexed returns Unit, so the fallback after ?: runs only when listToShare
                // or its listItem is null. In that case every list in the live data is written
                // out, each as its name, a blank gap and its items.
                listToShare?.listItem?.forEachIndexed { index, swListItem ->
                    if (message.isNotEmpty()) {
                        message += if (isHTML) "<br><br>" else "\n\n"
                    }
                    message += SWListItem.textOfListItem(swListItem, isHTML)
                } ?: listsListViewModel.dataSetLiveData.value?.filter { it.first == ListsAdapter.VIEW_TYPE_LISTS }?.map { it.second as SWList }?.forEach {
                    if (message.isNotEmpty()) {
                        message += if (isHTML) "<br><br><br>" else "\n\n\n"
                    }
                    // In HTML mode the list name is wrapped in a label with inline color and font
                    // styles. Plain text uses the bare name.
                    message += if (isHTML) "<label style='color:#0a376e;font-family:Avenir-Medium;'>${it.name}</label>" else it.name
                    message += if (isHTML) "<br><br>" else "\n\n"
                    it.listItem.forEachIndexed { index, swListItem ->
                        if (index > 0) {
                            message += if (isHTML) "<br><br>" else "\n\n"
                        }
                        message += SWListItem.textOfListItem(swListItem, isHTML)
                    }
                }
            }
        }
        return message
    }

    /**
     * Ends a share: it clears the single-list selection and detaches the adapter that
     * socialShareView lent to the temporary RecyclerView.
     */
    override fun socialShareContentReady() {
        listToShare = null
        requireView().findViewById<View>(R.id.share_recycler_view_journal).findViewById<RecyclerView>(R.id.temp_rv).adapter = null
    }

}

/**
 * A share listener whose edit does nothing, given to the task adapter so that share requests from
 * that adapter are ignored.
 */
private class TaskAdapterShareItemClickListener : ShareItemDialog.ShareItemClickListener {
    override fun edit(any: IShareObject) {
    }
}
