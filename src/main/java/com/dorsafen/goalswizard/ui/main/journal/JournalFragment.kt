/*
 * Runs a tabbed journal screen with diary, notes and lists pages in a pager. It wires several
 * pieces around that pager: tab and pager syncing, a "tap to add" hint, one display-options dialog
 * per tab plus a tags filter dialog, a search box shared by all tabs, and plan-based limits on
 * creating entries. The four ViewModels come from the activity scope in onCreate, so they outlive
 * this fragment's view and are shared with any other fragment of the same activity that asks for
 * the same classes. The two options-menu items are captured in onCreateOptionsMenu, then shown or
 * hidden by a page-change listener and by onResume. onCreate must run before onViewCreated,
 * because every listener set up there reads the lateinit ViewModels.
 */
package com.dorsafen.goalswizard.ui.main.journal

import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.dialogs.DisplayOptionsDialogFragment
import com.dorsafen.goalswizard.init
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.Page
import com.dorsafen.goalswizard.ui.main.journal.diary.DiaryListViewModel
import com.dorsafen.goalswizard.ui.main.journal.lists.ListsListViewModel
import com.dorsafen.goalswizard.ui.main.journal.notes.NoteListViewModel
import com.dorsafen.goalswizard.ui.main.sendprint.SocialShareInterface
import com.dorsafen.goalswizard.ui.web.WebActivity
import com.dorsafen.goalswizard.widgets.WViewPager
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import java.util.Locale

class JournalFragment: BaseFragment(false) {
    /**
     * Each dialog is created once per fragment instance and reused on every show. Its items are
     * not built here; they arrive through its menuItemsLiveData, which the observers in
     * onViewCreated fill.
     */
    private val diaryDisplayOptionsDialogFragment = DisplayOptionsDialogFragment()
    private val tagsDisplayOptionsDialogFragment = DisplayOptionsDialogFragment()
    private val notesDisplayOptionsDialogFragment = DisplayOptionsDialogFragment()
    private val listsDisplayOptionsDialogFragment = DisplayOptionsDialogFragment()

    // Pager adapter and activity-scoped ViewModels
    private lateinit var pagerAdapter: JournalPagerAdapter

    /**
     * isNotes is written by the second page-change listener and read by addDiaryOrNote to choose
     * between creating a diary entry and creating a note.
     */
    private lateinit var journalViewModel: JournalViewModel
    /**
     * Assigned in onCreate; reading any of these earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var diaryListViewModel: DiaryListViewModel
    lateinit var noteListViewModel: NoteListViewModel
    lateinit var listsListViewModel: ListsListViewModel

    /**
     * Both stay null until onCreateOptionsMenu runs, so the safe calls that toggle their action
     * views do nothing before the menu exists.
     */
    private var menuItemCheckIn: MenuItem? = null
    private var menuItemTags: MenuItem? = null
    /**
     * Holds the diary entry total for one addDiaryOrNote call; it is reset to 0 at the start of
     * that call so totals from earlier taps are not added in.
     */
    private var journalSize = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)

        // Scoping to requireActivity() returns the same instance each time this activity asks for
        // the class, so search text and data sets survive view recreation.
        journalViewModel = ViewModelProvider(requireActivity()).get(JournalViewModel::class.java)
        diaryListViewModel = ViewModelProvider(requireActivity()).get(DiaryListViewModel::class.java)
        noteListViewModel = ViewModelProvider(requireActivity()).get(NoteListViewModel::class.java)
        listsListViewModel = ViewModelProvider(requireActivity()).get(ListsListViewModel::class.java)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.journal)
        return inflater.inflate(R.layout.fragment_journal, container, false)
    }

    override fun getScreenEventName(): String = "Journal"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paired with removePage in onDestroyView, so the journal page is registered only while
        // this view exists.
        CoachMarkController.addPage(requireActivity(), Page.PageNames.JournalFragment)

        // back key returns to the Today screen
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        // The listener only receives keys while the root view holds focus, which the two lines
        // above request. It returns true for back to consume it and false for other keys so they
        // pass on. popBackStack with inclusive=false keeps the Today destination on the stack and
        // shows it.
        view?.setOnKeyListener(object: View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    navController?.popBackStack(R.id.navigation_today, false)
                    return true
                }
                return false
            }
        })

        /******** PAGER **************/
        val fm = childFragmentManager

        // Using childFragmentManager nests the page fragments under this fragment, so their
        // lifecycle follows it.
        pagerAdapter = JournalPagerAdapter(fm)
        requireView().findViewById<WViewPager>(R.id.journal_view_pager).adapter = pagerAdapter

        // With autoRefresh=true, the tabs are rebuilt from the adapter's pages whenever the
        // adapter's data changes.
        requireView().findViewById<TabLayout>(R.id.journal_tab_layout).setupWithViewPager(
            requireView().findViewById<WViewPager>(
                R.id.journal_view_pager
            ), true
        )
        // Makes the tab indicator follow swipes of the pager.
        requireView().findViewById<WViewPager>(R.id.journal_view_pager).addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                requireView().findViewById<TabLayout>(R.id.journal_tab_layout)
            )
        )

        // Makes a tab tap move the pager to the matching page.
        requireView().findViewById<TabLayout>(R.id.journal_tab_layout).addOnTabSelectedListener(
            TabLayout.ViewPagerOnTabSelectedListener(
                requireView().findViewById<WViewPager>(
                    R.id.journal_view_pager
                )
            )
        )
        /******** TAP TO ADD DIARY **************/
        when (requireView().findViewById<TabLayout>(R.id.journal_tab_layout).selectedTabPosition) {
            // Runs once at view creation. It observes only the data set of the tab that is
            // selected at that moment; the other tabs get observers when their page is selected.
            // Only the diary tab can show the hint, and only when its data set is empty; the notes
            // and lists tabs always hide it.
            JournalPagerAdapter.JOURNAL_TAB_DIARY -> {
                // Each observer re-reads the selected tab before changing the hint, because
                // LiveData can deliver after the user has switched tabs.
                diaryListViewModel.dataSetLiveData.observe(viewLifecycleOwner, Observer {
                    if (it != null) {
                        if (requireView().findViewById<TabLayout>(R.id.journal_tab_layout).selectedTabPosition == JournalPagerAdapter.JOURNAL_TAB_DIARY) {
                            requireView().findViewById<TextView>(R.id.tap_to_add_diary_tv).visibility =
                                if (it.isEmpty()) View.VISIBLE else View.GONE
                        }
                    }
                })
            }
            JournalPagerAdapter.JOURNAL_TAB_NOTES -> {
                noteListViewModel.dataSetLiveData.observe(viewLifecycleOwner, Observer {
                    if (it != null) {
                        if (requireView().findViewById<TabLayout>(R.id.journal_tab_layout).selectedTabPosition == JournalPagerAdapter.JOURNAL_TAB_NOTES) {
                            requireView().findViewById<TextView>(R.id.tap_to_add_diary_tv).visibility =
                                View.GONE
                        }
                    }
                })
            }
            else -> {
                listsListViewModel.dataSetLiveData.observe(viewLifecycleOwner, Observer {
                    if (it != null) {
                        if (requireView().findViewById<TabLayout>(R.id.journal_tab_layout).selectedTabPosition == JournalPagerAdapter.JOURNAL_TAB_LISTS) {
                            requireView().findViewById<TextView>(R.id.tap_to_add_diary_tv).visibility =
                                View.GONE
                        }
                    }
                })
            }
        }


        // Each onPageSelected call adds a new observer that stays until the view is destroyed. The
        // selected-tab check inside every observer stops observers added earlier from changing the
        // hint while another tab is showing.
        requireView().findViewById<WViewPager>(R.id.journal_view_pager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Records the newly selected page on the lists ViewModel, which outlives this
                    // view.
                    listsListViewModel.selectedTabPosition = position
                    when (position) {
                        JournalPagerAdapter.JOURNAL_TAB_DIARY -> {
                            diaryListViewModel.dataSetLiveData.observe(viewLifecycleOwner,
                                Observer {

                                    if (it != null && requireView().findViewById<TabLayout>(R.id.journal_tab_layout).selectedTabPosition == JournalPagerAdapter.JOURNAL_TAB_DIARY) {
                                        requireView().findViewById<TextView>(R.id.tap_to_add_diary_tv).visibility =
                                            if (it.isEmpty()) View.VISIBLE else View.GONE
                                    }
                                })
                        }
                        JournalPagerAdapter.JOURNAL_TAB_NOTES -> {
                            noteListViewModel.dataSetLiveData.observe(viewLifecycleOwner,
                                Observer {
                                    if (it != null && requireView().findViewById<TabLayout>(R.id.journal_tab_layout).selectedTabPosition == JournalPagerAdapter.JOURNAL_TAB_NOTES) {
                                        requireView().findViewById<TextView>(R.id.tap_to_add_diary_tv).visibility =
                                            View.GONE
                                    }
                                })
                        }
                        else -> {
                            listsListViewModel.dataSetLiveData.observe(viewLifecycleOwner,
                                Observer {
                                    if (it != null && requireView().findViewById<TabLayout>(R.id.journal_tab_layout).selectedTabPosition == JournalPagerAdapter.JOURNAL_TAB_LISTS) {
                                        requireView().findViewById<TextView>(R.id.tap_to_add_diary_tv).visibility =
                                            View.GONE
                                    }
                                })
                        }
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })


        // The hint uses the same path as the plus menu item on the diary and notes tabs.
        requireView().findViewById<TextView>(R.id.tap_to_add_diary_tv).setOnClickListener {
            addDiaryOrNote()
        }

        /******** DIALOGS **************/
        // Tags filter dialog
        tagsDisplayOptionsDialogFragment.showBottomView()

        // This text is the header of the tags filter dialog, which also shows a bottom view.
        val filterHeaderTitle = resources.getString(R.string.tags_filter)
        tagsDisplayOptionsDialogFragment.headerTitle = filterHeaderTitle

        // Taps on tag items go to the notes ViewModel's tag manager, and the bottom view clears
        // every filter. The dialog is not dismissed in either case.
        tagsDisplayOptionsDialogFragment.setOnClickListener {
            noteListViewModel.menuTagsManager.itemClick(it)
        }
        tagsDisplayOptionsDialogFragment.setBottomViewOnClickListener {
            noteListViewModel.clearAllFilters()
        }
        // Forwards the tag list into the dialog; because the observer uses viewLifecycleOwner,
        // updates stop when this view is destroyed.
        noteListViewModel.filterByTagLiveData.observe(viewLifecycleOwner, Observer {
            tagsDisplayOptionsDialogFragment.menuItemsLiveData.value = it
        })

        // Diary display options
        diaryDisplayOptionsDialogFragment.setOnClickListener {
            // Item ids are Long values, so the resource ids are converted with toLong() before
            // comparing.
            when (it.id) {
                R.id.display_options_diary_button_learn_more.toLong() -> {
                    openWebPage()
                    diaryDisplayOptionsDialogFragment.dismiss()
                }
                R.id.display_options_diary_button_send_print.toLong() -> {
                    // This requires that the adapter has already created the diary page and that
                    // the page implements SocialShareInterface. Otherwise the !! or the cast
                    // throws.
                    openPrintDialog(pagerAdapter.diaryFragment!! as SocialShareInterface)
                    diaryDisplayOptionsDialogFragment.dismiss()
                }
                else -> {
                    // Any other item goes to the diary menu manager, and the dialog stays open so
                    // more options can be changed.
                    diaryListViewModel.menuManager.itemClick(it)

                }
            }
        }

        diaryListViewModel.displayOptionsLiveData.observe(viewLifecycleOwner, Observer {
            diaryDisplayOptionsDialogFragment.menuItemsLiveData.value = it
        })

        // Notes display options
        noteListViewModel.displayOptionsLiveData.observe(viewLifecycleOwner, Observer {
            // Notes options reach the dialog the same way the diary options do.
            notesDisplayOptionsDialogFragment.menuItemsLiveData.value = it
        })

        notesDisplayOptionsDialogFragment.setOnClickListener {
            // Only send/print dismisses the dialog; every other item is handled by the notes menu
            // manager.
            if (it.id == R.id.display_options_journal_notes_button_send_print.toLong()) {
                openPrintDialog(pagerAdapter.noteFragment!! as SocialShareInterface)
                notesDisplayOptionsDialogFragment.dismiss()
            } else {
                noteListViewModel.menuManager.itemClick(it)
            }

        }
        // List display options
        listsDisplayOptionsDialogFragment.setOnClickListener {
            // This follows the same pattern as the notes dialog, using the lists page and the
            // lists menu manager.
            if (it.id == R.id.lists_options_journal_button_send_print.toLong()) {
                openPrintDialog(pagerAdapter.listFragment!! as SocialShareInterface)
                listsDisplayOptionsDialogFragment.dismiss()
            } else {
                listsListViewModel.menuManager.itemClick(it)
            }

        }

        listsListViewModel.displayOptionsLiveData.observe(viewLifecycleOwner, Observer {
            listsDisplayOptionsDialogFragment.menuItemsLiveData.value = it
        })

        // Keeps isNotes and the two menu action views in step with the page: check-in is shown on
        // the diary tab, tags on the notes tab, and neither on the lists tab.
        requireView().findViewById<WViewPager>(R.id.journal_view_pager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    when (position) {
                        JournalPagerAdapter.JOURNAL_TAB_DIARY -> {
                            // isNotes is true only on the notes tab, so the plus item and the hint
                            // create notes only there.
                            journalViewModel.isNotes = false
                            menuItemTags?.actionView?.isVisible = false
                            menuItemCheckIn?.actionView?.isVisible = true
                        }
                        JournalPagerAdapter.JOURNAL_TAB_NOTES -> {
                            journalViewModel.isNotes = true
                            menuItemTags?.actionView?.isVisible = true
                            menuItemCheckIn?.actionView?.isVisible = false
                        }
                        else -> {
                            journalViewModel.isNotes = false
                            menuItemTags?.actionView?.isVisible = false
                            menuItemCheckIn?.actionView?.isVisible = false
                        }
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })

        requireView().findViewById<SearchView>(R.id.journal_search_view).init()

        // Each change in the shared search box filters all three tabs at once; see
        // onQueryTextChange.
        requireView().findViewById<SearchView>(R.id.journal_search_view)
            .setOnQueryTextListener(onQueryTextListener)

        // Because the ViewModels outlive the view, these calls clear any previous search each time
        // the view is created. postValue delivers later on the main thread, not immediately.
        diaryListViewModel.diarySearchTextLiveData.postValue("")
        noteListViewModel.noteSearchTextLiveData.postValue("")
        listsListViewModel.listsSearchTextLiveData.postValue("")
    }

    /**** MENU ****/
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflates the journal menu and keeps the check-in and tags items so page changes can
        // toggle their action views.
        inflater.inflate(R.menu.display_options_diary, menu)

        this.menuItemCheckIn = menu.findItem(R.id.display_option_check_in)
        this.menuItemTags = menu.findItem(R.id.display_option_tags_in)
    }

    /**
     * Reapplies the per-tab menu visibility on return, because the page listener fires only when
     * the page changes and the menu may have been recreated.
     */
    override fun onResume() {
        super.onResume()
        when (requireView().findViewById<TabLayout>(R.id.journal_tab_layout).selectedTabPosition) {
            JournalPagerAdapter.JOURNAL_TAB_DIARY -> {
                menuItemTags?.actionView?.isVisible = false
                menuItemCheckIn?.actionView?.isVisible = true
            }
            JournalPagerAdapter.JOURNAL_TAB_NOTES -> {
                menuItemTags?.actionView?.isVisible = true
                menuItemCheckIn?.actionView?.isVisible = false
            }
            else -> {
                menuItemTags?.actionView?.isVisible = false
                menuItemCheckIn?.actionView?.isVisible = false
            }
        }

    }

    /**
     * Always returns true, so every item, including ids not matched below, is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Opens the options dialog that matches the selected tab. It is shown on the
            // activity's fragment manager with no tag.
            R.id.display_options_diary -> {
                when (requireView().findViewById<TabLayout>(R.id.journal_tab_layout).selectedTabPosition) {
                    JournalPagerAdapter.JOURNAL_TAB_DIARY -> {
                        diaryDisplayOptionsDialogFragment.show(
                            requireActivity().supportFragmentManager,
                            null
                        )
                    }
                    JournalPagerAdapter.JOURNAL_TAB_NOTES -> {
                        notesDisplayOptionsDialogFragment.show(
                            requireActivity().supportFragmentManager,
                            null
                        )

                    }
                    else -> {
                        listsDisplayOptionsDialogFragment.show(
                            requireActivity().supportFragmentManager,
                            null
                        )

                    }
                }
            }
            R.id.display_option_check_in -> {
                // Navigates only while the journal is the current destination, because a
                // navigation action started from another destination would throw.
                if (navController?.currentDestination?.id == R.id.navigation_journal) {
                    navController?.navigate(R.id.journalFragment_to_midDayCheckInFragment)
                }
            }
            R.id.display_option_tags_in -> {
                tagsDisplayOptionsDialogFragment.show(
                    requireActivity().supportFragmentManager,
                    null
                )
            }
            R.id.dashboard -> {
                // A null account does nothing. A non-Premium plan gets a dialog whose OK button
                // leads to account status; Premium opens the dashboard tips screen.
                val acc = Account.currentAccount()
                if (acc != null) {
                    if (acc.plan != Account.Plan.Premium) {
                        val appNamePremium = ApplicationUtil.getString().appNamePremium()
                        openDialog(
                            appNamePremium,
                            getString(R.string.share_dashboard_access, appNamePremium)
                        )
                    } else {
                        navigateToFragment(
                            R.id.navigation_journal,
                            R.id.action_jorunalFragment_to_dashboardTipsFragment
                        )
                    }
                }
            }

            // The diary and notes tabs both call addDiaryOrNote, which uses isNotes to pick
            // between them. Every other tab adds a list.
            R.id.display_option_diary_plus -> {
                when (requireView().findViewById<TabLayout>(R.id.journal_tab_layout).selectedTabPosition) {
                    JournalPagerAdapter.JOURNAL_TAB_DIARY -> {
                        addDiaryOrNote()
                    }
                    JournalPagerAdapter.JOURNAL_TAB_NOTES -> {
                        addDiaryOrNote()

                    }
                    else -> {
                        addList()

                    }
                }
            }

        }
        return true
    }

    /**
     * Applies limits only on the Free plan: 25 diary entries and 50 notes. For example, diary
     * groups of 20 and 5 give 25, which is at least 25, so the limit dialog opens instead of
     * navigating. 49 notes still navigate, while 50 open the dialog. Other plans navigate
     * directly, and a null account does nothing.
     */
    private fun addDiaryOrNote() {
        journalSize = 0

        val acc = Account.currentAccount()
        if (acc != null) {
            if (acc.plan == Account.Plan.Free) {
                if (!journalViewModel.isNotes) {
                    // A null data set leaves journalSize at 0, so creating a diary entry is
                    // allowed.
                    if (diaryListViewModel.dataSetLiveData.value != null) {
                        // The diary data set is a map whose values are collections, so the total
                        // is the sum of every group's size.
                        diaryListViewModel.dataSetLiveData.value?.forEach {
                            journalSize += it.value.size
                        }
                    }
                    if (journalSize >= 25) {
                        val advancedOrPremium = ApplicationUtil.getString().advancedOrPremium()
                        openDialog(
                            advancedOrPremium,
                            getString(
                                R.string.journal_limitation_message,
                                25.toString(),
                                advancedOrPremium
                            )
                        )
                    } else {
                        // Both branches issue the same navigate call, so the destination check
                        // does not change the result here.
                        if (navController?.currentDestination?.id != R.id.navigation_journal) {

                            navController?.navigate(R.id.journalFragment_to_addDiaryFragment)

                        } else {

                            navController?.navigate(R.id.journalFragment_to_addDiaryFragment)

                        }
                    }
                } else {
                    // When the note data set is null, the count check is skipped and the editor
                    // opens.
                    if (noteListViewModel.dataSetLiveData.value != null) {
                        if (noteListViewModel.dataSetLiveData.value!!.size >= 50) {
                            val advancedOrPremium = ApplicationUtil.getString().advancedOrPremium()
                            openDialog(
                                advancedOrPremium,
                                getString(
                                    R.string.note_limitation_message,
                                    50.toString(),
                                    advancedOrPremium
                                )
                            )
                            // Returning here skips the navigation below once the limit dialog has
                            // been opened.
                            return
                        }
                    }
                    navigateToFragment(
                        R.id.navigation_journal,
                        R.id.journalFragment_to_editNoteFragment
                    )

                }
            } else {
                // Plans other than Free skip all count checks.
                if (!journalViewModel.isNotes) {
                    if (navController?.currentDestination?.id != R.id.navigation_journal) {
                        navController?.navigate(R.id.journalFragment_to_addDiaryFragment)
                    } else {
                        navController?.navigate(R.id.journalFragment_to_addDiaryFragment)
                    }
                } else {
                    navController?.navigate(R.id.journalFragment_to_editNoteFragment)

                }
            }
        }


    }

    /**
     * The Free plan allows one list: a count of 0 opens the add-list screen, while 1 or more opens
     * the upgrade dialog. Other plans always navigate, and a null account does nothing.
     */
    private fun addList() {
        journalSize = 0

        val acc = Account.currentAccount()
        if (acc != null) {
            if (acc.plan == Account.Plan.Free) {
                val lists = listsListViewModel.listCount()
                if (lists >= 1) {
                    openDialog(
                        getString(R.string.unlimited_lists),
                        getString(
                            R.string.journal_limitation_message_lists,
                            1.toString(),
                            getString(R.string.unlimited_lists)
                        )
                    )
                } else {
                    if (navController?.currentDestination?.id != R.id.navigation_journal) {
                        navController?.navigate(R.id.journalFragment_to_addListsFragment)
                    } else {
                        navController?.navigate(R.id.journalFragment_to_addListsFragment)
                    }
                }
            } else {
                if (navController?.currentDestination?.id != R.id.navigation_journal) {
                    navController?.navigate(R.id.journalFragment_to_addListsFragment)
                } else {
                    navController?.navigate(R.id.journalFragment_to_addListsFragment)
                }
            }
        }
    }

    /************ Search ************/
    private val onQueryTextListener = object : SearchView.OnQueryTextListener {
        // Returning false on submit leaves the SearchView's default submit handling in place;
        // filtering happens as the text changes.
        override fun onQueryTextSubmit(query: String?): Boolean {
            return false
        }

        // A null newText is ignored. Otherwise the text is lowercased with the default locale and
        // posted to all three ViewModels, so the same filter applies on every tab.
        override fun onQueryTextChange(newText: String?): Boolean {
            newText?.apply {
                diaryListViewModel.diarySearchTextLiveData.postValue(newText.lowercase(Locale.getDefault()))
                noteListViewModel.noteSearchTextLiveData.postValue(newText.lowercase(Locale.getDefault()))
                listsListViewModel.listsSearchTextLiveData.postValue(newText.lowercase(Locale.getDefault()))
            }
            return true
        }

    }

    /************ Other ************/
    private fun openWebPage() {

        // WebActivity reads the page title and address from the "title" and "url" extras.
        val intent = Intent(requireActivity(), WebActivity::class.java)
        intent.putExtra("title", resources.getString(R.string.learn_more_title_journal))
        intent.putExtra("url", resources.getString(R.string.learn_more_url_journal))
        startActivity(intent)
    }

    /**
     * Wraps the context in a custom alert style. The only button, OK, opens the account status
     * screen. Dismissing the dialog any other way does nothing more.
     */
    private fun openDialog(appName: String, mes: String) {
        ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom).let {
            AlertDialog.Builder(it)
                .setTitle(appName)
                .setMessage(mes)
                .setPositiveButton(
                    getString(R.string.ok)
                ) { _, _ ->
                    navigateToFragment(
                        R.id.navigation_journal,
                        R.id.journalFragment_to_accountStatusFragment
                    )

                }.create().show()
        }
    }

    override fun onDestroyView() {
        // Removes the coach mark page registered in onViewCreated before the view is torn down.
        CoachMarkController.removePage(Page.PageNames.JournalFragment)
        super.onDestroyView()
    }
}
