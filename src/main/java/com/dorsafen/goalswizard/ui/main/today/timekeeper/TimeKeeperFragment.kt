package com.dorsafen.goalswizard.ui.main.today.timekeeper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The timekeeper: the stopwatch and the timer as two pages for the item it is opened for
 * (object_id_key). Its time is kept on the item when the user leaves (MainActivity's back press,
 * through TimeKeeperController) and on done, which stores the keeper as stopped.
 */
class TimeKeeperFragment : BaseFragment(false), AppCloseListener {

    private var timekeeperViewModel: TimekeeperViewModel? = null

    // One page a unit, in the enum's order.
    private val units = TimekeeperUnitType.values()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        timekeeperViewModel = ViewModelProvider(requireActivity()).get(TimekeeperViewModel::class.java)
        timekeeperViewModel?.initialize(arguments?.getLong("object_id_key") ?: 0L)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_timekeeper, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewPager = requireView().findViewById<ViewPager2>(R.id.view_pager)
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = units.size

            override fun createFragment(position: Int): Fragment =
                if (units[position] == TimekeeperUnitType.TIMER) TimerFragment() else StopwatchFragment()
        }
        TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.tab_layout), viewPager) { tab, position ->
            tab.text = getString(if (units[position] == TimekeeperUnitType.TIMER) R.string.today_timer else R.string.today_stopwatch)
        }.attach()

        // Only one keeper counts at a time: the page left behind is stopped.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (units[position] == TimekeeperUnitType.TIMER) timekeeperViewModel?.stopStopwatch()
                else timekeeperViewModel?.stopTimer()
            }
        })

        // initialize restores the item's unit before it publishes the value, so the item's page opens.
        timekeeperViewModel?.updateKeeper?.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                val page = units.indexOfFirst { unit -> timekeeperViewModel?.checkUnit(unit.value) == true }
                if (page >= 0) viewPager.setCurrentItem(page, false)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        TimeKeeperController.setAppCloseListener(this)
    }

    override fun onPause() {
        TimeKeeperController.removeAppCloseListener()
        super.onPause()
    }

    override fun onClose() {
        GlobalScope.launch(Dispatchers.Main) { timekeeperViewModel?.save(true) }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_done, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Leaves as the back key does, which saves through onClose.
            R.id.back -> requireActivity().onBackPressed()
            R.id.done -> {
                GlobalScope.launch(Dispatchers.Main) { timekeeperViewModel?.save(true, clickDone = true) }
                navController?.popBackStack()
            }
        }
        return true
    }
}
