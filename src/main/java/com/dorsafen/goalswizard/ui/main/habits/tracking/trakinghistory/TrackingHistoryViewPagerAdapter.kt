/*
 * Supplies the tracking history ViewPager2 with a fixed number of pages, set when the adapter is
 * built. Each page is a TrackingHistoryPagerFragment.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class TrackingHistoryViewPagerAdapter(fragment: Fragment, itemsCount: Int): FragmentStateAdapter(fragment) {

    private val itemsCount: Int

    init {
        this.itemsCount = itemsCount
    }

    override fun getItemCount(): Int {
        return this.itemsCount
    }

    /**
     * Only the page index is handed to the new fragment. Any other data must come from elsewhere.
     */
    override fun createFragment(position: Int): Fragment {

        return TrackingHistoryPagerFragment.newInstance(position)
    }
}
