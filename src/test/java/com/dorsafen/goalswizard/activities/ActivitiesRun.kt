package com.dorsafen.goalswizard.activities

import android.app.Activity
import android.app.DatePickerDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.account.AccountRun
import com.dorsafen.goalswizard.account.AccountRun.click
import com.dorsafen.goalswizard.account.AccountRun.type
import com.dorsafen.goalswizard.account.AccountRun.visibleTexts
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import com.dorsafen.goalswizard.more.MoreRun
import com.dorsafen.goalswizard.more.MoreRun.destination
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Settings
import kotlinx.coroutines.runBlocking
import androidx.fragment.app.FragmentActivity
import com.dorsafen.goalswizard.ui.main.activities.ActivitiesTabFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The activities tests' runs: a signed-in user (MoreRun) on the Activities tab. */
object ActivitiesRun {

    fun signedInOnActivities(email: String): Activity {
        val main = MoreRun.signedInOnMore(email)
        // The lists wait for the account's settings, which come with a sync from the server.
        waitFor("the settings") {
            Wizard.instance.reSync()
            runBlocking { Settings.get().await() }.isNotEmpty()
        }
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_activities
        waitFor("Activities") { destination(main) == R.id.navigation_activities }
        return main
    }

    fun tab(main: Activity, position: Int) {
        main.findViewById<ViewPager>(R.id.view_pager).currentItem = position
        ShadowLooper.idleMainLooper()
    }

    /** Adds an activity through the details screen: name, date (year, month 0-based, day), time; daily on Mon, Wed, Fri, ending on [end], when recurring. */
    fun add(main: Activity, name: String, date: Triple<Int, Int, Int>?, hour: Int, minute: Int, recurring: Boolean = false, end: Triple<Int, Int, Int>? = null) {
        toolbar(main, main.getString(R.string.menu_plus))
        waitFor("activity details") { destination(main) == R.id.activityDetailsFragment }
        type(main, R.id.et_name, name)
        if (date != null) pickDate(main, date)
        click(main, R.id.tv_time_label)
        main.findViewById<ViewGroup>(R.id.time_picker).getChildAt(0).let { (it as TimePicker).hour = hour; it.minute = minute }
        ShadowLooper.idleMainLooper()
        if (recurring) {
            click(main, R.id.sw_recurring)
            click(main, R.id.rb_repeat_daily)
            listOf(R.id.cb_day_1, R.id.cb_day_3, R.id.cb_day_5).forEach { click(main, it) }
            if (end != null) pickDate(main, end, R.id.tv_end_date)
        }
        toolbar(main, main.getString(R.string.menu_done))
        waitFor("the list after saving $name") { destination(main) == R.id.navigation_activities }
    }

    /** The details' date (a recurring activity's start date), or [field]'s, set to [date] (year, month 0-based, day) through its picker. */
    fun pickDate(main: Activity, date: Triple<Int, Int, Int>, field: Int = R.id.tv_date) {
        click(main, field)
        // The picker is the last date picker shown: another dialog that the app shows meanwhile may come after it.
        val picker = ShadowDialog.getShownDialogs().filterIsInstance<DatePickerDialog>().last()
        picker.updateDate(date.first, date.second, date.third)
        AccountRun.tap("the date's OK") { picker.getButton(DatePickerDialog.BUTTON_POSITIVE) }
    }

    /** Taps the toolbar's item view with that label (WToolbar shows the menu's items as its own views). */
    fun toolbar(main: Activity, label: String) {
        AccountRun.tap("the toolbar's $label") {
            val right = main.findViewById<ViewGroup>(R.id.right_container)
            val left = main.findViewById<ViewGroup>(R.id.left_container)
            val items = (0 until right.childCount).map { right.getChildAt(it) } + (0 until left.childCount).map { left.getChildAt(it) }
            items.firstOrNull { (it as TextView).text.toString() == label }
        }
    }

    /** The to-do and recurring pages: child fragments of the Activities screen. */
    fun tabs(main: Activity) = (main as FragmentActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ActivitiesTabFragment>()

    /** The titles (groups and rows) shown in the list of the to-do or the recurring tab, top to bottom. */
    fun listed(main: Activity, isRecurring: Boolean): List<String> {
        val page = tabs(main).first { it.requireArguments().getBoolean("isRecurring") == isRecurring }.requireView()
        val list = page.findViewById<RecyclerView>(R.id.rv_activities)
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        val names = mutableListOf<String>()
        fun walk(v: View) {
            if (v.id == R.id.tv_title && v is TextView) names.add(v.text.toString())
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(list)
        return names
    }

    /** On the details: the target [target] typed and the unit [unit], added on the units screen, picked. */
    fun target(main: Activity, target: String, unit: String) {
        type(main, R.id.et_target, target)
        click(main, R.id.tv_target_unit)
        waitFor("the units") { destination(main) == R.id.unitsFragment }
        // The units are listed once their types have loaded; a unit added before then has no type to go under.
        waitFor("the units listed") { (main.findViewById<RecyclerView>(R.id.rv_units)?.childCount ?: 0) > 0 }
        type(main, R.id.et_unit, unit)
        click(main, R.id.addCustomUnit)
        val units = main.findViewById<RecyclerView>(R.id.rv_units)
        waitFor("the new unit in the list") { units.scrollToPosition(units.adapter!!.itemCount - 1); unit in visibleTexts(main) }
        toolbar(main, main.getString(R.string.menu_set))
        waitFor("the details with the unit") {
            destination(main) == R.id.activityDetailsFragment && main.findViewById<TextView>(R.id.tv_target_unit).text.toString() == unit
        }
    }

    /** Today's target row of [name] → its tracking page → [value] typed → Done. */
    fun track(main: Activity, name: String, value: String) {
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_today
        waitFor("Today") { destination(main) == R.id.navigation_today }
        AccountRun.tap("the target of $name on Today") { habitTarget(main.findViewById(R.id.rv_today), name) }
        waitFor("the tracking page") { destination(main) == R.id.track_habit && name in visibleTexts(main) }
        val field = main.findViewById<EditText>(R.id.label_value_track_habit)
        field.requestFocus()
        field.setText(value)
        click(main, R.id.habit_track_container) // leaving the field commits the typed value
        toolbar(main, main.getString(R.string.menu_done))
    }

    /** The shown target of the habit [name] on Today's list, laid out tall so that every row is on it. */
    fun habitTarget(today: RecyclerView, name: String): View? {
        today.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        today.layout(0, 0, 1080, 20000)
        return (0 until today.childCount).map { today.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_title)?.text?.toString() == name }
            ?.findViewById<View>(R.id.target_container)?.takeIf { it.isShown }
    }
}
