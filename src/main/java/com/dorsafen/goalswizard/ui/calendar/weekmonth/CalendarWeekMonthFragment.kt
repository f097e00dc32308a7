/*
 * Holds a ViewPager2 that shows either a week page or a month page. The page is switched by the
 * week and month buttons in CalendarActivity's toolbar, not by swiping. The chosen mode lives in a
 * CalendarPageViewModel scoped to the activity. It is read in onCreate, and after the view exists,
 * onViewCreated attaches the adapter, wires the toolbar and calls setPage. setPage then matches
 * the toolbar highlight and the visible page to that mode. newInstanceItems builds the page
 * fragments.
 */
package com.dorsafen.goalswizard.ui.calendar.weekmonth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.calendar.CalendarActivity
import com.dorsafen.goalswizard.ui.calendar.CalendarPageViewModel
import com.dorsafen.goalswizard.ui.calendar.weekmonth.month.CalendarMonthFragment
import com.dorsafen.goalswizard.ui.calendar.weekmonth.week.CalendarWeekFragment

class CalendarWeekMonthFragment : BaseFragment(false) {

    private var calendarPageViewModel: CalendarPageViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // Scoping the view model to the activity gives all of the activity's fragments the same
        // instance, so the mode and the goToday event are shared between them.
        calendarPageViewModel = ViewModelProvider(requireActivity()).get(CalendarPageViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_week_month_calendar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The !! throws if getCalendarActivity() returns null. The toolbar calls below use ?. and
        // are skipped silently in that case.
        getCalendarActivity()!!.let {
            val adapter = CalendarWeekMonthViewPagerAdapter(it)

            val viewPager: ViewPager2 = this.requireView()
                .findViewById(R.id.calendar_week_month_view_pager)
            viewPager.adapter = adapter

            // With swiping off, the page changes only through setCurrentItem in setPage.
            viewPager.isUserInputEnabled = false
        }

        initToolBarItems()

        // This must run after the adapter is attached, so that setCurrentItem has pages to select
        // for the stored mode.
        setPage()
    }

    private fun initToolBarItems() {
        getCalendarActivity()?.toolbar
            ?.findViewById<TextView>(R.id.week_mode)?.setOnClickListener(object : View.OnClickListener {

                override fun onClick(view: View?) {
                    // The mode constant is also used as the pager index: setPage passes it
                    // directly to setCurrentItem.
                    calendarPageViewModel?.selectedWeekMonthMode = CalendarActivity.WEEK
                    calendarPageViewModel?.updateWeekDate()
                    setPage()
                }

            })

        getCalendarActivity()?.toolbar?.findViewById<TextView>(R.id.month_mode)
            ?.setOnClickListener(object : View.OnClickListener {

                override fun onClick(view: View?) {
                    calendarPageViewModel?.selectedWeekMonthMode = CalendarActivity.MONTH
                    calendarPageViewModel?.updateMonthDate()
                    setPage()
                }

            })

        getCalendarActivity()?.toolbar?.findViewById<TextView>(R.id.collapsed_title)?.setOnClickListener {

            // Emit a one-shot "go to today" event, then reset it
            calendarPageViewModel?.goToday?.value = true
            calendarPageViewModel?.goToday?.value = null
        }

    }

    /**
     * Falls back to WEEK for both the toolbar highlight and the page when the view model is
     * missing.
     */
    private fun setPage() {
        getCalendarActivity()?.setToolbarSelectedItem(
            calendarPageViewModel?.selectedWeekMonthMode ?: CalendarActivity.WEEK
        )

        // requireView throws if there is no view. This method is reached from onViewCreated and
        // from the toolbar clicks.
        val viewPager: ViewPager2 = this.requireView()
            .findViewById(R.id.calendar_week_month_view_pager)

        viewPager.setCurrentItem(calendarPageViewModel?.selectedWeekMonthMode ?: CalendarActivity.WEEK)
    }

    companion object {

        fun newInstance(): CalendarWeekMonthFragment {
            return CalendarWeekMonthFragment()
        }

        private const val POSITION = "position"

        /**
         * Builds the page for a pager position. Position 0 gives the week page and any other value
         * gives the month page; for example, 1 gives the month page. The position is stored in the
         * fragment's arguments under the "position" key.
         */
        fun newInstanceItems(position: Int): Fragment {
            val fragment: BaseFragment = if (position == 0) {
                CalendarWeekFragment()
            } else {
                CalendarMonthFragment()
            }

            val args = Bundle()
            args.putInt(POSITION, position)

            fragment.arguments = args

            return fragment
        }
    }
}
