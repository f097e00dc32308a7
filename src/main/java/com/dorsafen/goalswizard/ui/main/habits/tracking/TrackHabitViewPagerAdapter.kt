package com.dorsafen.goalswizard.ui.main.habits.tracking

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The page count is fixed when built; a different count needs a new adapter.
 */
class TrackHabitViewPagerAdapter(
    activity: AppCompatActivity,
    private val itemsCount: Int
) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = itemsCount

    /**
     * Position runs from zero up to itemsCount minus one and passes through unchanged.
     */
    override fun createFragment(position: Int): Fragment =
        TrackHabitPagerFragment.newInstance(position)
}
