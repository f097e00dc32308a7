/*
 * Supplies a ViewPager2 with a fixed number of pages, each built by
 * ActivityRecurringStatsFragment.getInstance from its position.
 */
package com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Uses the host's child fragment manager and view lifecycle, so it must be created after the host
 * fragment's view exists.
 */
class RecurringViewPagerAdapter(fragment: Fragment,
                               private val itemCount: Int) : FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {
    override fun getItemCount(): Int = itemCount

    override fun createFragment(position: Int): Fragment =
        ActivityRecurringStatsFragment.getInstance(position)
}
