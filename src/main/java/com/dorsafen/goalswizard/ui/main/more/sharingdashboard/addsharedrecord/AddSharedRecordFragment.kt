/*
 * Connects a fragment-scoped AddSharedRecordViewModel to a tabbed ViewPager2. onCreate must run
 * first: it sets up the options menu and initializes the view model with the collaborator email,
 * which later steps read back through LiveData. Each data set the view model publishes rebuilds
 * the page adapter. Page actions flow back through one forwarding listener, and search text is
 * pushed into searchKeyWordLiveData.
 */
package com.dorsafen.goalswizard.ui.main.more.sharingdashboard.addsharedrecord

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.database.models.Diary
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.Note
import com.dorsafen.goalswizard.wizard.database.models.SWList
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Picks the records to share with one collaborator ("collaborator_email"): a page per record type
 * (AddShareRecordViewPagerAdapter) with the selected records, each with its status, above the
 * others. Done hands the choice to AddSharedRecordViewModel.share and goes back.
 */
class AddSharedRecordFragment : BaseFragment(false) {

    /**
     * Set in onCreate; onViewCreated and the menu rely on it, and any use before onCreate throws.
     */
    private lateinit var addSharedRecordViewModel: AddSharedRecordViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        addSharedRecordViewModel = ViewModelProvider(this).get(AddSharedRecordViewModel::class.java)
        // Without arguments or the key, initialize receives null.
        addSharedRecordViewModel.initialize(arguments?.getString("collaborator_email"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTitle(R.string.add_shared_record)
        return inflater.inflate(R.layout.fragment_add_shared_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tab mediator labels tabs by position, so this order must match the adapter's list
        // order: goals, tasks, diary, notes, lists.
        val titles = arrayListOf(getString(R.string.goals), getString(R.string.activities),
            getString(R.string.diary), getString(R.string.notes), getString(R.string.lists))
        val pager = view.findViewById<ViewPager2>(R.id.add_shared_record_view_pager)
        val tabLayout = view.findViewById<TabLayout>(R.id.add_shared_record_tab_layout)

        // Built once per view and handed to every rebuilt adapter; setStatus maps to
        // updateStatusList.
        val clickListener = object : AddShareRecordClickListener {
            override fun selectedItem(item: Pair<SharePagerType, IShareObject>) = addSharedRecordViewModel.selectedItem(item)
            override fun unSelectedItem(item: Pair<SharePagerType, IShareObject>) = addSharedRecordViewModel.unSelectedItem(item)
            override fun selectedAll(sharePagerType: SharePagerType) = addSharedRecordViewModel.selectedAll(sharePagerType)
            override fun unSelectedAll(sharePagerType: SharePagerType) = addSharedRecordViewModel.unSelectedAll(sharePagerType)
            override fun setStatus(item: Pair<ObjectStatus, IShareObject>) = addSharedRecordViewModel.updateStatusList(item)
        }

        addSharedRecordViewModel.setSubtitle.observe(viewLifecycleOwner) { setSubtitle(it) }
        addSharedRecordViewModel.dataSetLiveData.observe(viewLifecycleOwner) { data ->
            if (data == null) return@observe
            // The pages are rebuilt from each new data set; the page shown stays.
            val page = pager.currentItem
            // Each element is a nested pair. The outer first value is dropped, and the record at
            // it.second.second.second is cast by its runtime type into one of five lists. A data
            // set with two goals and a note yields lists of 2, 0, 0, 1 and 0; a record of any
            // other type reaches no page.
            pager.adapter = AddShareRecordViewPagerAdapter(titles,
                data.filter { it.second.second.second is Goal }.map { Pair(it.second.first, Pair(it.second.second.first, it.second.second.second as Goal)) },
                data.filter { it.second.second.second is Task }.map { Pair(it.second.first, Pair(it.second.second.first, it.second.second.second as Task)) },
                data.filter { it.second.second.second is Diary }.map { Pair(it.second.first, Pair(it.second.second.first, it.second.second.second as Diary)) },
                data.filter { it.second.second.second is Note }.map { Pair(it.second.first, Pair(it.second.second.first, it.second.second.second as Note)) },
                data.filter { it.second.second.second is SWList }.map { Pair(it.second.first, Pair(it.second.second.first, it.second.second.second as SWList)) },
                clickListener)
            // Without animation, so a rebuild does not visibly scroll; on the first data set the
            // saved page is 0.
            pager.setCurrentItem(page, false)
            // tabCount is 0 only until the first attach, so later data sets do not attach a second
            // mediator.
            if (tabLayout.tabCount == 0) {
                TabLayoutMediator(tabLayout, pager) { tab, position -> tab.text = titles[position] }.attach()
            }
        }

        view.findViewById<SearchView>(R.id.add_shared_record_search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submit and each text change both write the query; returning false leaves
                // SearchView's own handling in place.
                addSharedRecordViewModel.searchKeyWordLiveData.value = query
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                addSharedRecordViewModel.searchKeyWordLiveData.value = newText
                return false
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_done, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Back pops without sharing and done shares first; true is returned for every item, even
        // ones neither branch matches.
        when (item.itemId) {
            R.id.back -> navController?.popBackStack()
            R.id.done -> {
                addSharedRecordViewModel.share()
                navController?.popBackStack()
            }
        }
        return true
    }
}
