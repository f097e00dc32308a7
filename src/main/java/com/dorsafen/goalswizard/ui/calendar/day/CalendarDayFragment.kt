/*
 * Shows one calendar day at a time as a horizontal strip of day headers above a ViewPager2 of day
 * pages, and keeps the two in step. Both widgets index into the same
 * CalendarPageViewModel.dayList, so a header position and a pager position always name the same
 * day. Models from dataSetLiveData are stored per day in dataModelsMap and passed to
 * DayFragmentAdapter. Scrolling or tapping the header moves the pager. Selecting a page re-centres
 * the header, updates the subtitle, shows or hides the time line and calls initDay. The header and
 * pager adapters exist only after the posted dayHeader call has run.
 */
package com.dorsafen.goalswizard.ui.calendar.day

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.calendar.CalendarController
import com.dorsafen.goalswizard.ui.calendar.CalendarPageViewModel
import com.dorsafen.goalswizard.ui.calendar.DayViewBackground
import com.dorsafen.goalswizard.ui.calendar.DayViewTimeLine
import com.dorsafen.goalswizard.ui.main.activities.ActivityDetailsViewModel
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.removeTime
import org.joda.time.DateTime

class CalendarDayFragment : BaseFragment(false) {
    private var calendarPageViewModel: CalendarPageViewModel? = null
    private var activityDetailsViewModel: ActivityDetailsViewModel? = null

    /**
     * Keyed by day millis. The same map instance is given to DayFragmentAdapter, so entries stored
     * before the adapter exists are still seen when it is built.
     */
    private var dataModelsMap: MutableMap<Long, List<DataModel>> = mutableMapOf()

    private var headerAdapter: DayHeaderAdapter? = null
    private var dayFragmentAdapter: DayFragmentAdapter? = null

    /**
     * Set to true when the pager selects a page. This stops selectMiddleItem from applying its
     * first-item offset. It is cleared once a header item is selected.
     */
    private var scrollBody = false
    /**
     * The header window starts two positions before the centred day. With the default centre 365
     * it is 363..368, which matches the fallback position used in dayHeader.
     */
    private var rvFirstItem = 365 - 2
    private var rvLastItem = rvFirstItem + 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
        // Both view models are scoped to the activity, so their state is shared with other
        // fragments of that activity.
        calendarPageViewModel = ViewModelProvider(requireActivity())[CalendarPageViewModel::class.java]
        activityDetailsViewModel = ViewModelProvider(requireActivity())[ActivityDetailsViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        retainInstance = true
        setTitle(getString(R.string.calendar))

        // Starts the subtitle at the target date. The displayed text comes back through
        // subtitleLiveData, which onViewCreated observes.
        calendarPageViewModel?.updateSubtitleLiveData?.value = calendarPageViewModel?.targetDateLiveData?.value?.time

        return inflater.inflate(R.layout.fragment_day_calendar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        calendarPageViewModel?.subtitleLiveData?.observe(viewLifecycleOwner, Observer {
            setSubtitle(it)
        })

        calendarPageViewModel?.dataSetLiveData?.observe(viewLifecycleOwner, Observer { data ->
            data?.let {
                val day = calendarPageViewModel?.targetDateLiveData?.value?.time

                // Only the entry whose key equals the target day's millis is copied. If there is
                // no target date, nothing is copied, but setMap is still called with the existing
                // map.
                for ((key, value) in data) {
                    if (day == null || key != day) continue

                    dataModelsMap[key] = value
                }
                dayFragmentAdapter?.setMap(dataModelsMap)
            }
        })

        CalendarController.setBeginScroll()

        init()
    }

    private fun init() {
        // Posting delays the header setup until the RecyclerView has been laid out, so its
        // measuredWidth can be read.
        requireView().findViewById<RecyclerView>(R.id.day_header_view_recycler_view).post(object: Runnable{
            override fun run() {
                dayHeader()
            }
        })

        // The hour column is 56 dp in 24-hour format and 84 dp otherwise, converted to pixels for
        // the current display density.
        val hourWidth = if (DateFormat.is24HourFormat(context)) 56 else 84
        val hourBackground = requireView().findViewById<DayViewBackground>(R.id.hour_day_view_background)
        val backLayoutParams = hourBackground.layoutParams
        backLayoutParams.width = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                hourWidth.toFloat(),
                resources.displayMetrics
        ).toInt()
    }

    private fun dayHeader() {
        view?.findViewById<RecyclerView>(R.id.day_header_view_recycler_view) ?: return

        val targetTime = calendarPageViewModel?.targetDateLiveData?.value?.time

        // This is -1 when the target is missing from dayList, which gives rvFirstItem -3. Only a
        // null dayList falls back to 365.
        val position = calendarPageViewModel?.dayList?.indexOf(targetTime) ?: 365

        rvFirstItem = position - 2
        rvLastItem = rvFirstItem + 5

        // A measured width is cached in the view model. A later call made before layout, when the
        // width is 0, reuses the cached value instead.
        val rvWidth = view?.findViewById<RecyclerView>(R.id.day_header_view_recycler_view)?.measuredWidth ?: 0
        if (rvWidth > 0) {
            calendarPageViewModel?.dayHeaderWidthContainer = rvWidth
        }

        // Five header items share the width. For example, 1080 px gives 216 px per item, and the
        // selection shape is 144 px wide.
        val width = (calendarPageViewModel?.dayHeaderWidthContainer ?: 0) / 5

        if (width > 0) {
            val headerItemShape = requireView().findViewById<View>(R.id.header_item_shape)
            headerItemShape.layoutParams.width = width * 2 / 3
        }

        val dayList = calendarPageViewModel?.dayList ?: listOf()

        headerAdapter = DayHeaderAdapter(
            dayList,
            width,
            object : ChangeDayListener {
                // The pager moves only when it is on a different position, so an item that is
                // already selected does not reset the page or the subtitle.
                override fun onDayPosition(position: Int, dateTime: Long) {
                    if (view?.findViewById<ViewPager2>(R.id.day_view_pager)?.currentItem != position) {
                        view?.findViewById<ViewPager2>(R.id.day_view_pager)?.currentItem = position
                        calendarPageViewModel?.updateSubtitleLiveData?.value = dateTime
                    }
                }
            })

        requireView().findViewById<RecyclerView>(R.id.day_header_view_recycler_view).adapter = headerAdapter
        // Scrolling to rvFirstItem puts the target day in the third of the five slots.
        requireView().findViewById<RecyclerView>(R.id.day_header_view_recycler_view).scrollToPosition(rvFirstItem)

        // select the day centred in the header while the header scrolls
        requireView().findViewById<RecyclerView>(R.id.day_header_view_recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // selectMiddleItem is posted so it reads item positions after the scroll has been laid
            // out.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                recyclerView.post(object : Runnable{
                    override fun run() {
                        selectMiddleItem()
                    }
                })
            }
        })

        dayFragmentAdapter = calendarPageViewModel?.dayList?.let { DayFragmentAdapter(it, dataModelsMap) }
        view?.findViewById<ViewPager2>(R.id.day_view_pager)?.adapter = dayFragmentAdapter
        view?.findViewById<ViewPager2>(R.id.day_view_pager)?.currentItem = position

        // add page change callback for day header recycler
        requireView().findViewById<ViewPager2>(R.id.day_view_pager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // A new layout manager is installed, pre-scrolled so the selected day sits in the
            // third slot. scrollBody is set first so the scroll this triggers does not apply the
            // first-item offset.
            override fun onPageSelected(currentPosition: Int) {
                scrollBody = true
                view?.findViewById<RecyclerView>(R.id.day_header_view_recycler_view)?.layoutManager =
                    LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false).apply {
                        scrollToPositionWithOffset(currentPosition - 2, 0)
                    }

                calendarPageViewModel?.updateSubtitleLiveData?.value = calendarPageViewModel?.dayList?.get(currentPosition)

                // The time line is shown only when the page's day and today match at the start of
                // the day in the default time zone.
                val fragmentDay = DateTime(calendarPageViewModel?.dayList?.get(currentPosition)).withTimeAtStartOfDay().millis
                val todayDay = DateTime.now().withTimeAtStartOfDay().millis
                requireView().findViewById<DayViewTimeLine>(R.id.day_view_time_line).visibility =
                        if (fragmentDay == todayDay) View.VISIBLE else View.GONE

                val day = calendarPageViewModel?.dayList?.get(currentPosition)
                // The view model is told which day is now shown, using that page's millis.
                day?.let { calendarPageViewModel?.initDay(it) }
            }
        })
    }

    /**
     * Finds the visible header item whose range around its on-screen x contains half the header
     * width, and moves the pager to it. For example, with x = 432 and an item width of 216, the
     * range is 324..540, which contains 540 for a 1080 px header.
     */
    fun selectMiddleItem() {
        view?.findViewById<RecyclerView>(R.id.day_header_view_recycler_view) ?: return

        val firstVisible = (view?.findViewById<RecyclerView>(R.id.day_header_view_recycler_view)?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
        val lastVisible = (view?.findViewById<RecyclerView>(R.id.day_header_view_recycler_view)?.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition()

        if (firstVisible == null || lastVisible == null) {
            return
        }

        // If the layout manager is missing or not a LinearLayoutManager, the call returns before
        // this point.
        val listVisible = (firstVisible..lastVisible).toList()

        // kept across items once set for the first visible one
        var diff = 0

        listVisible.forEach { item ->
            view?.findViewById<RecyclerView>(R.id.day_header_view_recycler_view)
                    ?.findViewHolderForLayoutPosition(item)?.itemView
                    ?.let { itemView ->
                        val location = IntArray(2)
                        itemView.getLocationOnScreen(location)
                        val x = location[0]
                        // compare them and start selection
                        val halfSizeOfItem = itemView.width * .5
                        val leftLimit = x - halfSizeOfItem
                        val rightLimit = x + halfSizeOfItem

                        // When the first visible item lies before the recorded window and the
                        // pager did not cause the scroll, the target point shifts left by one item
                        // width. That shift then applies to every later item in the loop.
                        if (rvFirstItem > listVisible[0] && !scrollBody && item == listVisible[0]) {
                            diff = itemView.width
                        }

                        val headerWidth = (calendarPageViewModel?.dayHeaderWidthContainer ?: 0)

                        val halfOfHeaderBumper = headerWidth * .5 - diff

                        if (halfOfHeaderBumper in leftLimit..rightLimit) {

                            // header selection
                            scrollBody = false

                            // On a match, the visible range becomes the new window, the pager and
                            // subtitle follow if needed, and the return stops the loop after one
                            // selection.
                            if(rvFirstItem != leftLimit.toInt() && rvLastItem != rightLimit.toInt()) {
                                rvFirstItem = listVisible[0]
                                rvLastItem = listVisible[listVisible.size - 1]

                                if(view?.findViewById<ViewPager2>(R.id.day_view_pager)?.currentItem != item) {
                                    view?.findViewById<ViewPager2>(R.id.day_view_pager)?.currentItem = item
                                    calendarPageViewModel?.updateSubtitleLiveData?.value = calendarPageViewModel?.dayList?.get(item)
                                }

                                return
                            }
                        }
                    }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_plus, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.plus) {
            val currentPosition = view?.findViewById<ViewPager2>(R.id.day_view_pager)?.currentItem
            // The add-page request carries the current page's day from dayList, converted to a
            // Date and passed through removeTime.
            val date = DateTime(currentPosition?.let { calendarPageViewModel?.dayList?.get(it) }).toDate()
            val time = date.removeTime()

            calendarPageViewModel?.openAddActivityPage?.value = time
        } else if (item.itemId == R.id.back) {
            requireActivity().onBackPressed()
        }

        // True is returned for every item, including unknown ids, so the menu event is treated as
        // consumed.
        return true
    }

    companion object {
        /**
         * The fragment is built with no arguments. The target day comes from the shared
         * CalendarPageViewModel.
         */
        fun newInstance(): CalendarDayFragment {
            return CalendarDayFragment()
        }
    }
}
