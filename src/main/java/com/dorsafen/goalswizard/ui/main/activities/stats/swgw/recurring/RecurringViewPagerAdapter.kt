package com.dorsafen.goalswizard.ui.main.activities.stats.swgw.recurring

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The page count is fixed when the adapter is built. Each position goes unchanged to the fragment
 * factory.
 */
class RecurringViewPagerAdapter(activity: AppCompatActivity,
                               private val itemCount: Int) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = itemCount

    override fun createFragment(position: Int): Fragment =
        ActivityRecurringStatsFragment.getInstance(position)
}
