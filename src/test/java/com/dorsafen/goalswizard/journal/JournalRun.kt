package com.dorsafen.goalswizard.journal

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.account.AccountRun
import com.dorsafen.goalswizard.more.MoreRun
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.google.android.material.tabs.TabLayout
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The journal and sharing runs: a signed-in user on a bottom-bar tab (MoreRun), journal tabs, rows, popups, sliders. */
object JournalRun {

    /** [setup] runs for the signed-in user (saving their data) before the app starts. */
    fun signedInOn(email: String, tab: Int, plan: Account.Plan = Account.Plan.Free, setup: () -> Unit = {}): Activity =
        MoreRun.signedInOnMore(email, plan, tab, setup)

    /** Taps the journal's tab (0 diary, 1 notes, 2 lists). */
    fun journalTab(main: Activity, position: Int) {
        AccountRun.tap("the journal's tab") { main.findViewById<TabLayout>(R.id.journal_tab_layout).getTabAt(position)?.view }
    }

    /** The texts (labels and fields) of the list's rows that are laid out and not hidden (none while there is no list). */
    fun rowTexts(list: RecyclerView?): List<String> {
        if (list == null) return emptyList()
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        (0 until list.childCount).forEach { walk(list.getChildAt(it)) }
        return texts
    }

    /** Taps an entry of the popup on screen (the "..." menus): the newest window that shows the view. */
    fun tapInPopup(id: Int) {
        val global = Class.forName("android.view.WindowManagerGlobal")
        @Suppress("UNCHECKED_CAST")
        val windows = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<View>
        AccountRun.tap("the popup's entry") { windows.reversed().firstNotNullOfOrNull { it.findViewById<View>(id)?.takeIf { view -> view.isShown } } }
    }

    /** Taps the entry titled [title] of the newest popup window (the app's PopupMenu, whose entries have no id). */
    fun tapInPopup(title: String) = AccountRun.tap(title) {
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ViewGroup
        (0 until popup.childCount).map { popup.getChildAt(it) as TextView }.single { it.text.toString() == title }
    }

    /** Moves the slider to [value] as a finger does (a change from the user). */
    fun slide(bar: SeekBar, value: Int) {
        ProgressBar::class.java.getDeclaredMethod("setProgressInternal", Int::class.java, Boolean::class.java, Boolean::class.java)
            .apply { isAccessible = true }.invoke(bar, value, true, false)
        ShadowLooper.idleMainLooper()
    }
}
