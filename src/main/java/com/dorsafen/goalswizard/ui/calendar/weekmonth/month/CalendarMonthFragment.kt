/*
 * Shows a month calendar above a per-day ViewPager2, both driven by the activity-scoped
 * CalendarPageViewModel, whose dayList of day timestamps in milliseconds is the index space for
 * pager pages. The LiveData observers registered in onViewCreated push day data, event decorators,
 * page jumps and go-to-today requests into the views. Picking a day in the MaterialCalendarView
 * maps it to a dayList index. changePagerPosition then moves the pager and updates the subtitle,
 * the timeline, the title and the view model's current day. onCreate must fetch the view model
 * first, because every later step reads it, and init needs the inflated view.
 */
package com.dorsafen.goalswizard.ui.calendar.weekmonth.month

import android.os.Bundle
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.CalendarMode
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.calendar.CalendarController
import com.dorsafen.goalswizard.ui.calendar.CalendarPageViewModel
import com.dorsafen.goalswizard.ui.calendar.DayViewBackground
import com.dorsafen.goalswizard.ui.calendar.DayViewTimeLine
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.removeTime
import java.util.Calendar
import java.util.Date
import org.joda.time.DateTime

/**
 * BaseFragment's constructor flag is passed as false.
 */
class CalendarMonthFragment : BaseFragment(false) {
    private var calendarPageViewModel: CalendarPageViewModel? = null
    private var monthFragmentAdapter: MonthFragmentAdapter? = null
    /**
     * This is the same map instance handed to MonthFragmentAdapter, keyed by day millis, and
     * entries accumulate across dataSetLiveData emissions.
     */
    private var dataModelsMap: MutableMap<Long, List<DataModel>> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        calendarPageViewModel = ViewModelProvider(requireActivity()).get(CalendarPageViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A retained instance skips onCreate on configuration changes, so the view model reference
        // and dataModelsMap survive.
        retainInstance = true
        // Seeds the subtitle with the target day before any page change has set it.
        calendarPageViewModel?.updateSubtitleLiveData?.let {
            it.value = calendarPageViewModel?.targetDateLiveData?.value?.time
        }
        return inflater.inflate(R.layout.fragment_month_calendar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner drops these observers when the view is destroyed, so a
        // recreated view does not register duplicates.
        calendarPageViewModel?.subtitleLiveData?.observe(viewLifecycleOwner, Observer {
            setSubtitle(it)
        })

        // Only the entry whose key equals the target date's millis is copied. For example, with
        // target 1000 and an emission of {1000: A, 2000: B}, the map gains only 1000→A. setMap
        // then rebinds every page.
        calendarPageViewModel?.dataSetLiveData?.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                val targetTime: Long? = calendarPageViewModel?.targetDateLiveData?.value?.time
                for ((time: Long, dataModels: List<DataModel>) in it) {
                    if (targetTime != null && time == targetTime)
                        dataModelsMap[time] = dataModels
                }
                monthFragmentAdapter?.setMap(dataModelsMap)

            }
        })

        calendarPageViewModel?.decoratorLiveData?.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                addDecorators(it)
            }
        })

        // The value is a dayList index, and it is treated as a one-shot request.
        calendarPageViewModel?.updateMonthPage?.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                val date =
                    Date(calendarPageViewModel?.dayList?.get(it)!!)
                if (date != Date())
                    setDate(date)
                changePagerPosition(it)
                // Setting null re-fires this observer, and the null check above ignores that
                // emission, so each request is handled once.
                calendarPageViewModel?.updateMonthPage?.let {
                    calendarPageViewModel?.updateMonthPage?.value = null
                }
            }

        })

        calendarPageViewModel?.goToday?.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                val date =
                    Date(calendarPageViewModel?.dayList?.get(365)!!)
                if (date != Date())
                    setDate(date)
                changePagerPosition(365)
            }
        })

        CalendarController.setBeginScroll()

        init()
    }

    /**
     * Setting selectedDate highlights the day, and setting currentDate scrolls the calendar to
     * that day's month.
     */
    private fun setDate(date: Date) {
        view!!.findViewById<MaterialCalendarView>(R.id.material_calendar_view).selectedDate =
            CalendarDay.from(date)
        view!!.findViewById<MaterialCalendarView>(R.id.material_calendar_view).currentDate =
            CalendarDay.from(date)
    }

    /**
     * The adapter stays null if dayList is null, and the pager then has no pages.
     */
    private fun init() {
        monthFragmentAdapter = calendarPageViewModel?.dayList?.let {
            MonthFragmentAdapter(
                it, dataModelsMap
            )
        }

        view?.findViewById<ViewPager2>(R.id.month_view_pager)?.adapter =
            monthFragmentAdapter
        // With swiping disabled, the pager moves only through setCurrentItem calls.
        view?.findViewById<ViewPager2>(R.id.month_view_pager)?.isUserInputEnabled =
            false

        // Posting defers the jump until the pager has been laid out with its adapter. The 365
        // fallback applies only when dayList is null. targetTime!! throws if no target date is
        // set.
        view?.findViewById<ViewPager2>(R.id.month_view_pager)?.post {
            val targetTime: Long? = calendarPageViewModel?.targetDateLiveData?.value?.time
            val userPosition =
                calendarPageViewModel?.dayList?.indexOf(targetTime) ?: 365
            view?.findViewById<ViewPager2>(R.id.month_view_pager)
                ?.setCurrentItem(userPosition)
            val date = Date(targetTime!!)
            if (date != Date())
                setDate(date)
        }

        // The hour column is narrower for 24-hour clocks than for 12-hour ones.
        val width: Float = if (DateFormat.is24HourFormat(context)) 56f else 84f

        val layoutParams: ViewGroup.LayoutParams =
            view!!.findViewById<DayViewBackground>(R.id.hour_day_view_background).layoutParams
        // Converts dp to pixels, so 56dp at a density of 2.0 gives 112px.
        layoutParams.width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            width,
            resources.displayMetrics
        ).toInt()

        view!!.findViewById<MaterialCalendarView>(R.id.material_calendar_view)
            .setOnDateChangedListener(OnDateSelectedListener { _, date, selected ->
                if (selected) {
                    val calendar = Calendar.getInstance()
                    // CalendarDay months (1.4.x) are 0-based, like Calendar months.
                    calendar.set(date.year, date.month, date.day)
                    val time = calendar.time
                    // Calendar.getInstance() keeps the current time of day. Stripping it lets
                    // dayMillis equal a dayList entry by value.
                    val removedTimeDate = removeTime(time)
                    val dayMillis: Long = removedTimeDate?.time ?: 0L

                    // indexOf needs an exact millis match and gives -1 when there is none. The 0
                    // fallback covers only a null dayList.
                    var position: Int = calendarPageViewModel?.dayList?.indexOf(dayMillis) ?: 0

                    if (position.toLong() >= calendarPageViewModel?.dayList?.size!!) {
                        position--
                        val newDate = Date(
                            calendarPageViewModel?.dayList!![dayMillis.toInt()]
                        )
                        setDate(newDate)
                    } else
                        position =
                            calendarPageViewModel?.dayList?.indexOf(dayMillis) ?: 365
                    changePagerPosition(position)
                }
            })

        // The selectable range runs from dayList[0] to dayList[729], so dayList needs at least 730
        // entries or get throws. A null dayList makes both bounds the current moment.
        val firstDay = Date(calendarPageViewModel?.dayList?.get(0) ?: Date().time)
        val lastDay = Date(calendarPageViewModel?.dayList?.get(729) ?: Date().time)

        view!!.findViewById<MaterialCalendarView>(R.id.material_calendar_view)
            .setLeftArrowMask(ContextCompat.getDrawable(requireContext(), R.drawable.mcv_action_previous))
        view!!.findViewById<MaterialCalendarView>(R.id.material_calendar_view)
            .setRightArrowMask(ContextCompat.getDrawable(requireContext(), R.drawable.mcv_action_next))
        view!!.findViewById<MaterialCalendarView>(R.id.material_calendar_view)
            .tileSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 36f, resources.displayMetrics
        ).toInt()
        // 0: horizontal title animation
        view!!.findViewById<MaterialCalendarView>(R.id.material_calendar_view)
            .setTitleAnimationOrientation(0)

        // Applying first weekday, bounds and month mode in one edit/commit makes the calendar
        // rebuild once.
        view!!.findViewById<MaterialCalendarView>(R.id.material_calendar_view).state().edit()
            .setFirstDayOfWeek(Calendar.SUNDAY)
            .setMinimumDate(
                CalendarDay.from(firstDay)
            )
            .setMaximumDate(
                CalendarDay.from(lastDay)
            )
            .setCalendarDisplayMode(CalendarMode.MONTHS)
            .commit()

        // An empty list still installs the today marker before decoratorLiveData first emits.
        addDecorators(mutableListOf())
    }

    /**
     * Clearing first keeps repeated emissions from stacking decorators. Each call installs the
     * today decorator plus one dot decorator in decor_color covering every day in eventList.
     */
    private fun addDecorators(eventList: List<CalendarDay>) {
        view!!.findViewById<MaterialCalendarView>(R.id.material_calendar_view).removeDecorators()
        view!!.findViewById<MaterialCalendarView>(R.id.material_calendar_view)
            .addDecorator(TodayDecorator(requireContext()))

        val dotColor = ContextCompat.getColor(
            requireContext(),
            R.color.decor_color
        )

        val decorator = EventDecorator(
            dotColor,
            10f, eventList
        )
        view!!.findViewById<MaterialCalendarView>(
            R.id.material_calendar_view
        ).addDecorator(
            decorator
        )
    }

    private fun changePagerPosition(position: Int) {
        view?.findViewById<ViewPager2>(R.id.month_view_pager)
            ?.setCurrentItem(position)
        calendarPageViewModel?.let {
            it.updateSubtitleLiveData?.let {
                it.value = calendarPageViewModel?.dayList?.get(position)
            }
        }
        // Both sides are truncated to the start of the day in the default zone. So a page day of
        // 14:00 compares equal to today at 09:00, and the timeline shows only on today's page.
        val showTl =
            DateTime(calendarPageViewModel?.dayList?.get(position))
                .withTimeAtStartOfDay().millis == DateTime.now().withTimeAtStartOfDay().millis
        view!!.findViewById<DayViewTimeLine>(R.id.day_view_time_line).visibility =
            if (showTl) View.VISIBLE else View.GONE
        // On today's page the title is blank, and on other days it reads the today string.
        setTitle(if (showTl) "" else getString(R.string.today))

        // Hands the page's day millis to the view model after the views are updated.
        calendarPageViewModel?.dayList?.get(position)?.let { calendarPageViewModel?.initDay(it) }
    }
}
