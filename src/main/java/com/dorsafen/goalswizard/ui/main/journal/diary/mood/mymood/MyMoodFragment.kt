/*
 * Sets up a three-page pager and its tabs, both labelled from the same titles list. Each of the
 * view model's week, month and year data sources is handed to the adapter whenever it emits. The
 * adapter starts with three empty lists, so the pages are blank until the first emissions. The
 * plan is checked once each time the view is created, so a plan change shows only after the view
 * is rebuilt. The menu offers only back, which pops the navigation stack.
 */
package com.dorsafen.goalswizard.ui.main.journal.diary.mood.mymood

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * The recorded moods as charts: one page each for the last week, month and year
 * (MyMoodViewPagerAdapter), fed by MyMoodViewModel. Free accounts see the weekly chart on every page.
 */
class MyMoodFragment : BaseFragment(false) {

    private lateinit var myMoodViewModel: MyMoodViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The model is scoped to this fragment, not to the activity, so no other screen shares it.
        myMoodViewModel = ViewModelProvider(this).get(MyMoodViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTitle(R.string.my_mood)
        return inflater.inflate(R.layout.fragment_my_mood, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titles = arrayListOf(getString(R.string.last_week), getString(R.string.last_month), getString(R.string.last_year))
        // Only a current account on the Free plan counts as free. No current account, or any other
        // plan, gives false.
        val freeAccount = Account.currentAccount()?.plan == Account.Plan.Free
        val adapter = MyMoodViewPagerAdapter(titles, listOf(), listOf(), listOf(), freeAccount)
        val pager = view.findViewById<ViewPager2>(R.id.my_mood_view_pager)
        pager.adapter = adapter
        // Tab labels are looked up by pager position, so titles must stay in the same order as the
        // adapter's pages.
        TabLayoutMediator(view.findViewById<TabLayout>(R.id.my_mood_tab_layout), pager) { tab, position ->
            tab.text = titles[position]
        }.attach()

        // All three observers call the same setData, so the adapter decides which page each list
        // fills.
        myMoodViewModel.dataSourceWeek.observe(viewLifecycleOwner) { adapter.setData(it) }
        myMoodViewModel.dataSourceMonth.observe(viewLifecycleOwner) { adapter.setData(it) }
        myMoodViewModel.dataSourceYear.observe(viewLifecycleOwner) { adapter.setData(it) }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.back) {
            navController?.popBackStack()
        }
        // Every menu item is reported as handled, not only back.
        return true
    }
}
