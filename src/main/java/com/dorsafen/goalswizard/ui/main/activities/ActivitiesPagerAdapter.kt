/*
 * Pager adapter for two ActivitiesTabFragment tabs; position 1 is created as recurring and
 * position 0 is not. getItem remembers the fragment it last built for each position, so callers
 * can reach the tabs. State saving is turned off, so the tabs are rebuilt through getItem instead
 * of restored.
 */
package com.dorsafen.goalswizard.ui.main.activities

import android.os.Parcelable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Two tabs: the to-do list (0) and the recurring list (1), each an ActivitiesTabFragment.
 */
class ActivitiesPagerAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var toDoFragment: ActivitiesTabFragment? = null
    private var recurringFragment: ActivitiesTabFragment? = null

    override fun getItem(position: Int): Fragment {
        val fragment = ActivitiesTabFragment.newInstance(position == 1)
        // Any position other than 0 is stored as the recurring tab.
        if (position == 0) toDoFragment = fragment else recurringFragment = fragment
        return fragment
    }

    override fun getCount(): Int = 2

    /**
     * Returning null here and ignoring restoreState keeps the fragment manager from restoring old
     * tab fragments. getItem therefore runs again, and the two stored references point at the live
     * tabs.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (position == 0) "To-Do" else "Recurring"
    }

    /**
     * Null until getItem has built that tab.
     */
    fun getToDoFragment(): Fragment? = toDoFragment

    fun getRecurringFragment(): Fragment? = recurringFragment
}
