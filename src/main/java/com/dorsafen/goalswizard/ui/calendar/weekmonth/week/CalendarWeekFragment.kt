/*
 * Shows a scrollable five-day week in two horizontal RecyclerViews, a header of day cells and a
 * body of day pages, both built from the shared view model's dayList. The fragment tracks a first,
 * center and last index into that list. View model observers and header taps change the center and
 * call scrollRV, which jumps both lists, then updates the subtitle, the title and the view model's
 * current day. Scrolling either list posts selectMiddleItem, which finds the cell under the header
 * midpoint and recenters. initRV is posted until after layout because it sizes cells from the
 * header's measured width.
 */
package com.dorsafen.goalswizard.ui.calendar.weekmonth.week

import android.os.Bundle
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.calendar.CalendarController
import com.dorsafen.goalswizard.ui.calendar.CalendarPageViewModel
import com.dorsafen.goalswizard.ui.calendar.DayViewBackground
import com.dorsafen.goalswizard.ui.calendar.DayViewTimeLine
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import org.joda.time.DateTime

class CalendarWeekFragment : BaseFragment(false) {

    private var calendarPageViewModel: CalendarPageViewModel? = null

    private var weekFragmentAdapter: WeekFragmentAdapter? = null
    private var headerAdapter: WeekHeaderAdapter? = null

    /**
     * Set true by scrollRV before a programmatic jump; selectMiddleItem clears it on the next
     * match and skips its extraH adjustment while it is true.
     */
    private var scrollBody = false

    /**
     * Merged from every dataSetLiveData emission, so entries accumulate and a later list for the
     * same key replaces the earlier one; the body adapter receives this same map instance.
     */
    private var dataModelsMap: MutableMap<Long, List<DataModel>> = mutableMapOf()
    // 365 is today's position in the day list; 5 days are visible, 2 on each side of the center
    private var rvFirstItem = 363
    private var rvCenterItem = 365
    /**
     * Kept as first plus five, e.g. 363 + 5 = 368, until selectMiddleItem replaces it with the
     * last visible position.
     */
    private var rvLastItem = 363 + 5


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so any fragment fetching CalendarPageViewModel the same way gets
        // this instance and its LiveData.
        calendarPageViewModel = ViewModelProvider(requireActivity()).get(CalendarPageViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setRetainInstance(true)

        // Seeds the subtitle request with the target date before the view exists; the result comes
        // back through subtitleLiveData, observed in onViewCreated.
        calendarPageViewModel?.updateSubtitleLiveData?.value = calendarPageViewModel?.targetDateLiveData?.value?.time

        return inflater.inflate(R.layout.fragment_week_calendar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With a null target date, Joda's DateTime(null) means now, so the day counts as today.
        val millis = DateTime(calendarPageViewModel?.targetDateLiveData?.value?.time).withTimeAtStartOfDay().millis
        val todayMillis = DateTime.now().withTimeAtStartOfDay().millis
        val isToday = millis == todayMillis

        requireView().findViewById<DayViewTimeLine>(R.id.day_view_time_line).visibility =
            if(isToday) View.VISIBLE else View.GONE

        // The title is empty on today and shows the today string on any other day.
        setTitle(if(isToday) "" else getString(R.string.today))

        calendarPageViewModel?.subtitleLiveData?.observe(viewLifecycleOwner, { subtitle ->
            setSubtitle(subtitle)
        })

        calendarPageViewModel?.dataSetLiveData?.observe(viewLifecycleOwner, { map ->
            if (map != null) {
                map.entries.forEach {
                    dataModelsMap[it.key] = it.value
                }
                weekFragmentAdapter?.setMap(dataModelsMap)
            }
        })

        calendarPageViewModel?.updateWeekPage?.observe(viewLifecycleOwner, { page ->
            if (page != null){
                rvCenterItem = page
                scrollRV()
                // Cleared after use so the same page value is not applied again when the observer
                // is re-attached.
                calendarPageViewModel?.updateWeekPage?.value = null
            }
        })

        calendarPageViewModel?.goToday?.observe(viewLifecycleOwner, { goToday ->
            if (goToday != null && goToday) {
                rvCenterItem = 365
                scrollRV()
            }
        })

        CalendarController.setBeginScroll()

        init()
    }


    private fun init(){
        val targetDay = calendarPageViewModel?.targetDateLiveData?.value?.time
        // indexOf returns -1 for a missing date, giving first = -3; a null dayList falls back to
        // 365. Example: target at 400 gives first 398, center 400, last 403.
        val targetPosition = calendarPageViewModel?.dayList?.indexOf(targetDay) ?: 365
        rvFirstItem = targetPosition - 2
        rvCenterItem = targetPosition
        rvLastItem = rvFirstItem + 5

        // Posted so initRV runs after layout, when the header's measuredWidth can be read.
        requireView().findViewById<RecyclerView>(R.id.week_header_view_recycler_view)
            .post {
                initRV()
            }

        // The hour column is 56dp for 24-hour clocks and 84dp otherwise; at density 2.0, 56dp
        // becomes 112px. Both views get it so the header's left gap matches the hour column.
        val dim = if (DateFormat.is24HourFormat(context)) 56f else 84f
        val metrics = resources.displayMetrics
        val widthInPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dim, metrics
        ).toInt()

        requireView().findViewById<DayViewBackground>(R.id.hour_day_view_background).layoutParams.width = widthInPx
        requireView().findViewById<View>(R.id.week_calendar_header_left_container).layoutParams.width = widthInPx

    }

    private fun initRV(){
        if (requireView().findViewById<RecyclerView>(R.id.week_header_view_recycler_view) == null) return
        requireView().findViewById<RecyclerView>(R.id.week_header_view_recycler_view)?.let{ view ->
            val recyclerWidth = view.measuredWidth
            // Stored only when positive, so a zero reading keeps an earlier measurement.
            if(recyclerWidth > 0) calendarPageViewModel?.weekDayHeaderWidthContainer = recyclerWidth

        }
        // Each day cell is one fifth of the header; with 1080px, cells are 216px and the shape is
        // 216*2/3 = 144px. A width of 0 leaves the shape unchanged.
        val headerItemWidth = (calendarPageViewModel?.weekDayHeaderWidthContainer?: 0)/ 5
        if (headerItemWidth > 0)
            requireView().findViewById<View>(R.id.header_item_shape).layoutParams.width = headerItemWidth*2/3

        //init headers
        headerAdapter = calendarPageViewModel?.dayList?.let {
            WeekHeaderAdapter(it, headerItemWidth, object :
                ChangeWeekListener {
                override fun onDayPosition(position: Int) {
                    rvCenterItem = position
                    scrollRV()
                }
            })
        }
        requireView().findViewById<RecyclerView>(R.id.week_header_view_recycler_view).adapter = headerAdapter
        // Starting at rvFirstItem puts the center day in the third of the five slots.
        requireView().findViewById<RecyclerView>(R.id.week_header_view_recycler_view).scrollToPosition(rvFirstItem)
        requireView().findViewById<RecyclerView>(R.id.week_header_view_recycler_view)
            .addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Posted so the check runs after the scroll pass has laid out the visible
                    // items.
                    recyclerView.post { selectMiddleItem(recyclerView) }
                }
            })

        // init pages
        weekFragmentAdapter = calendarPageViewModel?.dayList?.let {
            // The body gets the header's cell width so day columns line up with the header.
            WeekFragmentAdapter(it, headerItemWidth, dataModelsMap)
        }
        view?.findViewById<RecyclerView>(R.id.week_recycler_view)?.apply {
            adapter = weekFragmentAdapter
        }
        view?.findViewById<RecyclerView>(R.id.week_recycler_view)?.scrollToPosition(rvFirstItem)
        requireView().findViewById<RecyclerView>(R.id.week_recycler_view)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    recyclerView.post { selectMiddleItem(recyclerView) }

                }
            })
    }

    private fun scrollRV(){
        val first = rvCenterItem - 2
        scrollBody = true
        requireContext().let { ctx ->
            val layManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)
            // Fresh layout managers carry a pending jump that puts center minus two flush left,
            // e.g. center 365 shows 363 to 367; assigning them replaces the lists' current scroll
            // state.
            layManager.scrollToPositionWithOffset(first, 0)
            requireView().findViewById<RecyclerView>(R.id.week_header_view_recycler_view)?.layoutManager = layManager

            val layManagerBody = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)
            layManagerBody.scrollToPositionWithOffset(first, 0)
            requireView().findViewById<RecyclerView>(R.id.week_recycler_view)?.layoutManager = layManagerBody

            calendarPageViewModel?.updateSubtitleLiveData?.setValue(calendarPageViewModel?.dayList?.get(rvCenterItem))

            val millis = DateTime(calendarPageViewModel?.dayList?.get(rvCenterItem)).withTimeAtStartOfDay().millis
            val todayMillis = DateTime.now().withTimeAtStartOfDay().millis
            setTitle(if(millis == todayMillis) "" else getString(R.string.today))

            // Tells the view model which day is now centered.
            calendarPageViewModel?.dayList?.get(rvCenterItem)?.let {
                calendarPageViewModel?.initDay(it)
            }
        }
    }

    // Finds the visible item under the middle of the header and recenters both lists on it
    internal fun selectMiddleItem(recyclerView: RecyclerView) {
        var extraH = 0
        val recyclerFirst = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val recyclerLast = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        // Layout positions of all visible items, including partly visible ones at the edges.
        val visibleItems = (recyclerFirst..recyclerLast).toList()

        visibleItems.forEach { item ->
                val view = recyclerView.findViewHolderForLayoutPosition(item)?.itemView
                view?.let {
                    val location = IntArray(2)
                    it.getLocationOnScreen(location)
                    val screenLeft = location[0]
                    val width = it.width
                    // The tested range spans half a width on each side of the item's left screen
                    // edge; a 216px item at x = 216 covers 108 to 324.
                    val left = screenLeft - width * 0.5
                    val right = screenLeft + width * 0.5

                    // After a user scroll that moved left of rvFirstItem, the midpoint is shifted
                    // left by the first visible item's width.
                    if(rvFirstItem > visibleItems.first() && !scrollBody){
                        if (item == visibleItems.first()) extraH = it.width
                    }

                    // Half the stored header width, e.g. 1080 gives 540, minus any extraH.
                    val middleScreen = (calendarPageViewModel?.weekDayHeaderWidthContainer?: 0)*0.5 - extraH
                    if (middleScreen in left..right) {
                        scrollBody = false
                        if(rvFirstItem != left.toInt() && rvLastItem != right.toInt()) {
                            rvFirstItem = (visibleItems.first())
                            rvLastItem = (visibleItems.last())
                            // The new center is the middle of the visible list, not the matched
                            // item: visible 370..374 gives index (5-1)/2 = 2, so 372; six visible,
                            // 370..375, also gives 372.
                            val center = visibleItems[(visibleItems.size - 1) / 2]
                            if (rvCenterItem != center) {
                                rvCenterItem = center
                                // scrollRV triggers the scroll listeners again; the next pass
                                // finds the same center and stops.
                                scrollRV()
                            }
                            // Only the first matching item is handled.
                            return
                        }
                    }
                }
        }
    }

}
