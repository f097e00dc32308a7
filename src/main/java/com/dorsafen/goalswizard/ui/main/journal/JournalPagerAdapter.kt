/*
 * Provides the journal tabs to a ViewPager: diary, notes and, only in the ProductivityWizard
 * flavor, lists. getItem creates a JournalTabFragment for each requested position and keeps the
 * latest one per tab in public fields. Titles are read from the application context. Page state is
 * neither saved nor restored.
 */
package com.dorsafen.goalswizard.ui.main.journal

import android.os.Parcelable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.Wizard

class JournalPagerAdapter(fm: FragmentManager):
    FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    companion object {

        const val JOURNAL_TAB_DIARY = 0
        const val JOURNAL_TAB_NOTES = 1
        const val JOURNAL_TAB_LISTS = 2
    }

    var diaryFragment: JournalTabFragment? = null
    var noteFragment: JournalTabFragment? = null
    var listFragment: JournalTabFragment? = null

    /**
     * Every call replaces the stored reference for its tab. Any position other than 0 or 1 is
     * stored as listFragment.
     */
    override fun getItem(position: Int): Fragment {
        // Create fragment object
        val fragment: JournalTabFragment = JournalTabFragment

            .newInstance(position)

        when(position) {
            JOURNAL_TAB_DIARY -> {
                diaryFragment = fragment
            }
            JOURNAL_TAB_NOTES -> {
                noteFragment = fragment
            }
            else -> {
                listFragment = fragment
            }
        }

        return fragment
    }

    override fun getCount(): Int {
        // A null flavor compares as not equal, which gives 2 pages and hides the lists tab.
        return if (ApplicationUtil.getFlavor()?.equals(Wizard.ApplicationType.ProductivityWizard.name) == true)
            3
        else
            2
    }

    /**
     * Returning null means no fragment state is kept across saves.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    /**
     * Left empty because saveState never produces anything to restore.
     */
    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
    }

    /**
     * A title is null when appContext is null. A position beyond the lists tab gets an empty
     * title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            JOURNAL_TAB_DIARY -> {
                ApplicationUtil.appContext?.getString(R.string.diary)
            }
            JOURNAL_TAB_NOTES -> {
                ApplicationUtil.appContext?.getString(R.string.notes)
            }
            JOURNAL_TAB_LISTS -> {
                ApplicationUtil.appContext?.getString(R.string.lists)
            }
            else -> {
                ""
            }
        }
    }
}
