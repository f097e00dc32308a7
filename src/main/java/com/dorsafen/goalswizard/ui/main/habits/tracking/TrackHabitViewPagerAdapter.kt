/*
 * Feeds a ViewPager2 a page count that is fixed when the adapter is constructed, building one
 * fragment per page.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class TrackHabitViewPagerAdapter(
    fragment: Fragment,
    private val itemsCount: Int
) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int = itemsCount

    /**
     * Each page index, from 0 to itemsCount minus 1, is handed to the fragment factory unchanged.
     */
    override fun createFragment(position: Int): Fragment =
        TrackHabitPagerFragment.newInstance(position)
}
