/*
 * ViewPager2 adapter with exactly two pages. Each page is a CalendarWeekMonthFragment that
 * newInstanceItems builds from the page position.
 */
package com.dorsafen.goalswizard.ui.calendar.weekmonth

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Two pages: the week view (0) and the month view (1).
 */
class CalendarWeekMonthViewPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment =
        CalendarWeekMonthFragment.newInstanceItems(position)
}
