/*
 * Hosts the calendar's navigation graph and mode toolbar, and shows a PIN entry screen whenever
 * the whole app comes back to the foreground. It registers itself with the process-wide lifecycle
 * in onCreate and unregisters in onDestroy, so the PIN check follows app starts rather than this
 * screen's own starts. On teardown it also resets a shared flag on MainActivity and clears the
 * click listener held by CalendarController.
 */
package com.dorsafen.goalswizard.ui.calendar

import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.ui.BaseActivity
import com.dorsafen.goalswizard.ui.main.MainActivity
import com.dorsafen.goalswizard.ui.main.more.pin.SetPinType
import com.dorsafen.goalswizard.widgets.WToolbar

class CalendarActivity : BaseActivity(), LifecycleObserver {

    /**
     * Null until onCreate finds the nav host, so callers use safe calls.
     */
    private var navController: NavController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar)
        setSupportActionBar(findViewById<WToolbar>(R.id.toolbar))
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        navController = Navigation.findNavController(this, R.id.nav_host_fragment)
    }

    /**
     * WEEK gives week_mode the selected shape and month_mode the plain background; any other
     * value, MONTH included, does the reverse.
     */
    fun setToolbarSelectedItem(mode: Int) {
        if (mode == WEEK) {
            toolbar.findViewById<TextView>(R.id.week_mode).background =
                ContextCompat.getDrawable(this, R.drawable.toolbar_mode_selected_item_shape)
            toolbar.findViewById<TextView>(R.id.month_mode).background =
                ContextCompat.getDrawable(this, R.drawable.toolbar_mode_background)
        } else {
            toolbar.findViewById<TextView>(R.id.week_mode).background =
                ContextCompat.getDrawable(this, R.drawable.toolbar_mode_background)
            toolbar.findViewById<TextView>(R.id.month_mode).background =
                ContextCompat.getDrawable(this, R.drawable.toolbar_mode_selected_item_shape)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        // A PIN is asked for only when one is stored; coming back from picture capture skips it
        // once, because the flag is cleared straight after.
        if (!PrefManager.pinCode.isNullOrEmpty() && !MainActivity.isFromPictureCaptureScreen) {
            showPinPage()
        }
        MainActivity.isFromPictureCaptureScreen = false
    }

    private fun showPinPage() {
        // Skips navigation when the PIN screen is already current, so repeated foreground events
        // do not stack copies of it.
        if (navController?.currentDestination?.id != R.id.setPinFragment) {
            navController?.navigate(
                R.id.setPinFragment,
                bundleOf(
                    "screen_type" to SetPinType.Enter
                )
            )
        }
    }

    override fun onDestroy() {
        MainActivity.calendarPageIsOpen = false
        CalendarController.removeEventItemClickListener()
        // The process lifecycle outlives this activity, so without removal it would keep calling
        // onAppForegrounded on a destroyed instance.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        super.onDestroy()
    }

    companion object {
        const val WEEK = 0
        const val MONTH = 1
    }

}
