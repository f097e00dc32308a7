/*
 * Robolectric tests that drive the calendar screens end to end against stub servers. Most tests
 * sign up and log in a fresh user, save tasks and open CalendarActivity from Today's toolbar. They
 * then walk the window's view tree to find the shown day pages, event items and month tiles for
 * each date. The checks cover where items sit, how header taps, swipes, month taps and drags move
 * or change them, and how Google Calendar sync pushes and imports events. Every date is measured
 * from `today`, fixed when the test instance is built, and positions assume four pixels a minute.
 */
package com.dorsafen.goalswizard.calendar

import android.Manifest
import android.accounts.AccountManager
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.provider.CalendarContract
import android.text.Spanned
import android.view.View
import android.os.SystemClock
import android.view.DragEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.dorsafen.goalswizard.ui.calendar.DayScrollView
import org.robolectric.shadows.DragEventBuilder
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.account.AccountRun
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import com.dorsafen.goalswizard.account.AccountRun.click
import com.dorsafen.goalswizard.account.AccountRun.clickText
import com.dorsafen.goalswizard.activities.ActivitiesRun
import com.dorsafen.goalswizard.stubserver.DeviceCalendarProvider
import com.dorsafen.goalswizard.stubserver.GoogleCalendarServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.api.client.util.DateTime
import com.google.gson.JsonObject
import com.dorsafen.goalswizard.more.MoreRun
import com.dorsafen.goalswizard.AppReset
import com.dorsafen.goalswizard.ui.calendar.CalendarActivity
import com.dorsafen.goalswizard.ui.calendar.CalendarEventItem
import com.dorsafen.goalswizard.ui.calendar.DayView
import com.dorsafen.goalswizard.ui.main.MainActivity
import com.dorsafen.goalswizard.ui.main.activities.ActivityDetailsViewModel
import com.dorsafen.goalswizard.viewmodels.CalendarViewModel
import com.dorsafen.goalswizard.wizard.AccountSettingsManager
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.extensions.logIn
import com.dorsafen.goalswizard.wizard.extensions.signUp
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.spans.DotSpan
import kotlinx.coroutines.runBlocking
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * JUnit builds a new instance for each test method, so `today`, `sign` and `later` are computed
 * again for every test.
 */
@RunWith(RobolectricTestRunner::class)
class CalendarTest {
    /**
     * Read once, so the saved items, the header positions and the lookups in one test all agree on
     * which day is today.
     */
    private val today = LocalDate.now()
    // A day apart from today in the same month, on the side the month leaves room for (week and month views).
    private val sign = if (today.plusDays(4).monthOfYear == today.monthOfYear) 1 else -1
    /**
     * Four days away, which is outside a week that shows two days either side. If today is the
     * 29th of a 30-day month, plusDays(4) falls in the next month, so sign is -1 and later is the
     * 25th. On the 10th, later is the 14th.
     */
    private val later = today.plusDays(4 * sign)

    /**
     * The signed-in user's calendar, opened from Today's toolbar. The user's items are saved first.
     */
    private fun openCalendar(email: String, vararg items: Task): Activity {
        // The sign-in below writes through the app's singletons: they start afresh for this test first.
        AppReset.ensureFresh()
        // The stub account server is set up before the sign-up and log-in below are awaited.
        AccountRun.server()
        // Each await blocks the test thread until that call completes, so the launched app starts
        // with the account already logged in.
        runBlocking {
            Account.signUp(email, "secret1").await()
            Account.logIn(email, "secret1", null).await()
        }
        // The wait below holds until the bottom navigation reports Today as its destination.
        val main = AccountRun.launch()
        waitFor("Today") { MoreRun.destination(main) == R.id.navigation_today }
        // The items are saved and awaited before the calendar opens, so its first load already
        // holds them.
        runBlocking { items.forEach { it.save().await() } }
        // The toolbar entry is looked up by its text, so the wait holds until that text is
        // visible.
        waitFor("Today's toolbar") { main.getString(R.string.menu_calendar) in AccountRun.visibleTexts(main) }
        ActivitiesRun.toolbar(main, main.getString(R.string.menu_calendar))
        // Robolectric records the started intent instead of opening the screen. The test checks
        // its target and builds the activity from the same intent so any extras carry over.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(CalendarActivity::class.java.name, intent.component!!.className)
        // setup() runs the create, start and resume steps, and idling the main looper runs the
        // work they post.
        val calendar = Robolectric.buildActivity(CalendarActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return calendar
    }

    /**
     * The time uses the "h:mm a" form the app stores, and minutes becomes the item's duration.
     */
    private fun item(name: String, day: LocalDate, time: String, minutes: Int) =
        Task(name = name, date = day.toDate(), time = time, duration = minutes)

    /**
     * Depth-first, so items come in tree order. A CalendarEventItem is returned whole and its own
     * children are not searched. Hidden views are included.
     */
    private fun events(view: View): List<CalendarEventItem> = when (view) {
        is CalendarEventItem -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { events(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The names on the events each calendar day on screen holds. */
    private fun shownDays(activity: Activity): Map<LocalDate, List<String>> {
        // Only DayViews that are shown and have a dateTime are recorded. Their events are gathered
        // through events(). A later DayView for the same date overwrites an earlier one.
        val days = mutableMapOf<LocalDate, List<String>>()
        fun walk(view: View) {
            // Each title is read from the item's first child, so this cast fails if that child is
            // not a TextView.
            if (view is DayView && view.isShown) view.dateTime?.let { day ->
                days[day.toLocalDate()] = events(view).map { (it.getChildAt(0) as TextView).text.toString() }
            } else if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        // The walk starts at the decor view, so every view in the activity's window is searched.
        walk(activity.window.decorView)
        return days
    }

    private fun clickHeaderDay(activity: Activity, header: Int, day: LocalDate) {
        // The calendar's day list starts a year before today: today is its 365th entry.
        val position = 365 + org.joda.time.Days.daysBetween(today, day).days
        AccountRun.tap("the header's $day") { activity.findViewById<RecyclerView>(header).findViewHolderForAdapterPosition(position)?.itemView }
    }

    /**
     * The collapsed toolbar's subtitle, which the day test expects to end with the chosen day's
     * date.
     */
    private fun subtitle(activity: Activity) = activity.findViewById<TextView>(R.id.collapsed_subtitle).text.toString()

    @Test
    fun dayViewShowsItemsAtTheirHourAndLengthAndMovesBetweenDays() {
        // Gym is set on tomorrow, so it belongs to a different page than Dentist.
        val calendar = openCalendar("day.user@example.com",
            item("Dentist", today, "9:30 AM", 60), item("Gym", today.plusDays(1), "2:00 PM", 45))
        // The wait holds until today's shown page lists exactly Dentist.
        waitFor("today's item") { shownDays(calendar)[today] == listOf("Dentist") }
        // single() fails unless exactly one event item is in the window, so tomorrow's Gym must
        // not be laid out yet.
        val dentist = events(calendar.window.decorView).single().layoutParams as ViewGroup.MarginLayoutParams
        // Four pixels a minute from midnight, less the item's 15-pixel lead; as tall as its length.
        assertEquals((9 * 60 + 30) * 4 - 15, dentist.topMargin)
        // For 9:30, the top margin is 570 × 4 − 15 = 2265 pixels. The height is 30 + 240 = 270.
        // Gym's 45 minutes below give 30 + 180 = 210.
        assertEquals(30 + 4 * 60, dentist.height)

        // The tap lands on adapter position 366 of the header list.
        clickHeaderDay(calendar, R.id.day_header_view_recycler_view, today.plusDays(1))
        waitFor("tomorrow's item") { shownDays(calendar)[today.plusDays(1)] == listOf("Gym") }
        // The pager uses the same numbering as the header, so tomorrow is item 366.
        assertEquals(366, calendar.findViewById<ViewPager2>(R.id.day_view_pager).currentItem)
        assertTrue(subtitle(calendar), subtitle(calendar).endsWith(today.plusDays(1).toString("MMM d, yyyy")))
        // first() is used because Dentist's page may still be in the tree. The match uses the
        // item's data model, not its text.
        val gym = events(calendar.window.decorView).first { (it.dataModel as? Task)?.name == "Gym" }
        assertEquals(30 + 4 * 45, gym.layoutParams.height)
    }

    @Test
    fun weekAndMonthViewsShowTheItemsAndMove() {
        // The landscape qualifier is set before the activity is built, so the calendar opens in
        // its week layout.
        RuntimeEnvironment.setQualifiers("+land")
        // Review is set on `later`, four days from today on the side that stays in the month.
        val calendar = openCalendar("week.user@example.com",
            item("Dentist", today, "9:30 AM", 60), item("Review", later, "4:00 PM", 30))
        // The week shows two days either side of today.
        waitFor("the week") { shownDays(calendar)[today] == listOf("Dentist") }
        // Four days away is past the two days shown either side of today.
        assertTrue(later !in shownDays(calendar))
        // Tapping the day two steps toward `later` moves the week's middle there. With sign 1, the
        // week then runs from today to today+4, so both items show, as the next two checks
        // require.
        clickHeaderDay(calendar, R.id.week_header_view_recycler_view, today.plusDays(2 * sign))
        waitFor("the moved week") { shownDays(calendar)[later] == listOf("Review") }
        assertEquals(listOf("Dentist"), shownDays(calendar)[today])

        click(calendar, R.id.month_mode)
        // The wait holds until the month pager is on screen.
        waitFor("the month") { calendar.findViewById<View>(R.id.month_view_pager)?.isShown == true }
        // Each day with an item carries a dot in the month; a tap on a day shows its items.
        val tiles = monthTiles(calendar)
        // The day next to today has no item, so its tile must carry no dot.
        assertTrue(dotted(tiles.getValue(CalendarDay.from(later.toDate()))))
        assertTrue(dotted(tiles.getValue(CalendarDay.from(today.toDate()))))
        assertTrue(!dotted(tiles.getValue(CalendarDay.from(today.plusDays(sign).toDate()))))
        // The lambda runs again on each try, so the tile is looked up fresh each time.
        AccountRun.tap("$later in the month") { monthTiles(calendar)[CalendarDay.from(later.toDate())] }
        waitFor("the day picked in the month") { shownDays(calendar)[later] == listOf("Review") }
        AccountRun.tap("today in the month") { monthTiles(calendar)[CalendarDay.from(today.toDate())] }
        waitFor("today picked in the month") { shownDays(calendar)[today] == listOf("Dentist") }
    }

    /** The month calendar's day tiles on screen, by their day. */
    private fun monthTiles(activity: Activity): Map<CalendarDay, TextView> {
        // The library's day tile is matched by its class name and read through reflection.
        // getOrPut keeps the first tile found for a day, so a day shown twice maps to the earlier
        // one in tree order.
        val tiles = mutableMapOf<CalendarDay, TextView>()
        fun walk(view: View) {
            if (view.javaClass.name == "com.prolificinteractive.materialcalendarview.DayView" && view.isShown) {
                // getDate is called reflectively, with access forced, to get the tile's
                // CalendarDay.
                val day = view.javaClass.getMethod("getDate").apply { isAccessible = true }.invoke(view) as CalendarDay
                tiles.getOrPut(day) { view as TextView }
            } else if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        // Only the material calendar view is walked, so tiles elsewhere in the window are ignored.
        walk(activity.findViewById(R.id.material_calendar_view))
        return tiles
    }

    /**
     * True only when the tile's text is a Spanned holding at least one DotSpan. Plain text counts
     * as no dot.
     */
    private fun dotted(tile: TextView) = (tile.text as? Spanned)?.let { it.getSpans(0, it.length, DotSpan::class.java).isNotEmpty() } == true

    @Test
    fun tappingAnEventOpensItsItem() {
        // Tapping the only event item moves the calendar's navigation to the item's details.
        val calendar = openCalendar("tap.user@example.com", item("Dentist", today, "9:30 AM", 60))
        AccountRun.tap("today's item") { events(calendar.window.decorView).single() }
        assertEquals(R.id.activityDetailsFragment, MoreRun.destination(calendar))
        // The view model is requested with the activity as owner, and the assertion expects it to
        // hold the tapped task.
        val details = ViewModelProvider(calendar as CalendarActivity)[ActivityDetailsViewModel::class.java]
        assertEquals("Dentist", details.taskLiveData.value?.name)
    }

    /**
     * A Google Calendar time object for today's local midnight plus the given hours, written as an
     * RFC 3339 string. For example, at(10) is ten in the morning with the local offset.
     */
    private fun at(hour: Int) = JsonObject().apply { addProperty("dateTime", DateTime(today.toDateTimeAtStartOfDay().plusHours(hour).toDate()).toStringRfc3339()) }

    @Test
    fun aGoogleCalendarChosenInSettingsGetsNewActivitiesAndItsEventsShowInTheApp() {
        val gmail = "sync.user@gmail.com"
        // The phone's calendars (kept by its Google account sync) and their permission; the user's Google calendar
        // holds an event of today, made on the calendar's side.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        // Registering the stub under CalendarContract.AUTHORITY makes the app's calendar queries
        // resolve to it.
        Robolectric.setupContentProvider(DeviceCalendarProvider::class.java, CalendarContract.AUTHORITY)
        // The event exists on the stub server before the user signs in, as if made outside the
        // app.
        GoogleCalendarServer.addEvent(gmail, JsonObject().apply { addProperty("summary", "Team call"); add("start", at(10)); add("end", at(11)) })
        // The app account's email differs from the Google account, which is only linked later
        // through the chooser.
        val main = ActivitiesRun.signedInOnActivities("sync.user@example.com")
        // Defined locally because the settings screen is opened twice: first to pick the calendar,
        // then to import it.
        fun openCalendarSync() {
            main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_more
            waitFor("More") { MoreRun.destination(main) == R.id.navigation_more }
            MoreRun.clickRow(main, main.getString(R.string.calendar_sync))
            waitFor("the calendar settings") { MoreRun.destination(main) == R.id.calendars_fragment }
        }
        openCalendarSync()

        // Adding to Google Calendar asks for the Google account; the user picks it in the chooser. (Robolectric lists
        // every started activity there, the splash's start of MainActivity too: the wait is for the chooser itself.)
        waitFor("the settings on screen") { ViewModelProvider(main as MainActivity)[CalendarViewModel::class.java].googleCalendar.value != null }
        // The wait above holds until the view model has loaded the Google setting, so the switch
        // acts on loaded state.
        click(main, R.id.appSettingsCalendarSwitch)
        waitFor("the account chooser") { shadowOf(main).peekNextStartedActivityForResult()?.intent?.action == "com.google.android.gms.common.account.CHOOSE_ACCOUNT" }
        // Reading the next started activity removes it from the queue. The result below then goes
        // back to the activity's own result handling with the picked account name.
        val chooser = shadowOf(main).nextStartedActivityForResult.intent
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, gmail))
        // The wait holds until the account settings store the linked Google account under the
        // current user.
        waitFor("the Google account kept") { AccountSettingsManager(main, Account.currentAccount()!!).googleAccountName == gmail }
        click(main, R.id.selectGoogleCalendarContainer)
        waitFor("the Google calendars") { gmail in AccountRun.visibleTexts(main) }
        // Tapping the account's name picks its calendar.
        clickText(main, gmail)
        MoreRun.back(main)

        // A timed activity made now goes to the chosen calendar as an event.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_activities
        waitFor("Activities") { MoreRun.destination(main) == R.id.navigation_activities }
        // The month is passed zero-based, so it is monthOfYear − 1. The 9 and 30 are the hour and
        // minute.
        ActivitiesRun.add(main, "Dentist", Triple(today.year, today.monthOfYear - 1, today.dayOfMonth), 9, 30)
        waitFor("the event on the Google calendar") { GoogleCalendarServer.events(gmail).any { it.get("summary").asString == "Dentist" } }
        val dentist = GoogleCalendarServer.events(gmail).single { it.get("summary").asString == "Dentist" }
        // The two times are compared as epoch milliseconds, so a different offset in the string
        // does not fail the check.
        assertEquals(DateTime(today.toDateTimeAtStartOfDay().plusHours(9).plusMinutes(30).toDate()).value,
            DateTime.parseRfc3339(dentist.getAsJsonObject("start").get("dateTime").asString).value)

        // Importing the calendar (to display only) reads its events.
        openCalendarSync()
        click(main, R.id.google_calendar_sw)
        // The negative button is the display-only choice.
        AccountRun.press(AlertDialog.BUTTON_NEGATIVE) // display only
        waitFor("the calendar to import") { gmail in AccountRun.visibleTexts(main) }
        val list = main.findViewById<RecyclerView>(R.id.calendar_rv)
        // single() requires exactly one laid-out row with the Google account's name.
        AccountRun.tap("the calendar's switch") {
            (0 until list.childCount).map { list.getChildAt(it) }
                .single { it.findViewById<TextView>(R.id.list_item_calendars_name).text.toString() == gmail }
                .findViewById(R.id.list_item_calendars_switch)
        }
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_today
        // Today's list, laid out whole, lists the calendar's event beside the app's own item, which shows once.
        fun todayTitles(): List<String> {
            val list = main.findViewById<RecyclerView>(R.id.rv_today)
            // Measuring 20000 pixels tall with exact specs makes the list lay out rows for all its
            // items, not just one screen's worth. Rows without a tv_title are skipped.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 20000)
            return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_title)?.text?.toString() }
        }
        waitFor("the Google event on Today") { "Team call" in todayTitles() }
        // Dentist was pushed to the Google calendar above, so the import could list it a second
        // time. It must appear once.
        assertEquals(1, todayTitles().count { it == "Dentist" })
    }

    /** The calendar page or week column on screen that shows the day. */
    private fun dayView(activity: Activity, day: LocalDate): DayView? {
        // Returns the first shown DayView for that date in depth-first order, or null.
        fun find(view: View): DayView? = if (view is DayView && view.isShown && view.dateTime?.toLocalDate() == day) view
            else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.window.decorView)
    }

    /** The calendar page (DayScrollView) that scrolls the given view. */
    private fun scroller(view: View): DayScrollView = view.parent as? DayScrollView ?: scroller(view.parent as View)

    /**
     * Only the y coordinate in the window is kept.
     */
    private fun windowTop(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1]

    /** How far the page must scroll to show the item in its middle. */
    private fun toMiddle(page: View, item: View) = windowTop(item) + item.height / 2 - windowTop(page) - page.height / 2

    /** Whether the item lies within what its page shows. */
    private fun shows(page: View, item: View) =
        windowTop(item) < windowTop(page) + page.height && windowTop(item) + item.height > windowTop(page)

    /** A finger drawn along the page (through the window) so that it scrolls by dy, held still before it lifts. */
    private fun swipe(activity: Activity, page: View, dy: Int) {
        // The finger goes down at the middle of the page. Event times step by 20 ms for each step
        // number.
        val at = IntArray(2).also { page.getLocationInWindow(it) }
        val x = at[0] + page.width / 2f
        val from = at[1] + page.height / 2f
        val start = SystemClock.uptimeMillis()
        fun send(action: Int, step: Int, y: Float) {
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20L, action, x, y, 0))
        }
        send(MotionEvent.ACTION_DOWN, 0, from)
        // Past the touch slop first: from there the page follows the finger.
        val begin = from - (ViewConfiguration.get(activity).scaledTouchSlop + 1) * Integer.signum(dy)
        send(MotionEvent.ACTION_MOVE, 1, begin)
        // Twenty moves cover dy evenly. With dy 1600, each move is 80 pixels.
        for (i in 1..20) send(MotionEvent.ACTION_MOVE, 1 + i, begin - dy * i / 20f)
        // Step 60 is 780 ms after step 21 at the same spot, so the lift leaves no fling speed and
        // the scroll stays at dy.
        send(MotionEvent.ACTION_MOVE, 60, begin - dy)
        send(MotionEvent.ACTION_UP, 61, begin - dy)
        // Idling runs the scroll work the touches post, so the positions read afterwards are
        // final.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun aLateActivityIsReachedByScrollingTheDayPageAndTheWeekPageScrollsWithIt() {
        val calendar = openCalendar("scroll.user@example.com", item("Concert", today, "9:00 PM", 60))
        // The wait holds until the item has a height, because swipe distances are taken from
        // laid-out positions.
        waitFor("today's item laid out") { events(calendar.window.decorView).firstOrNull()?.height ?: 0 > 0 }
        val concert = events(calendar.window.decorView).single()
        val page = scroller(concert)
        // The swipe distance puts the item's middle at the page's middle.
        swipe(calendar, page, toMiddle(page, concert))
        assertTrue(shows(page, concert))
        // The hours beside the pages, and the next day's page, keep in step.
        assertEquals(page.scrollY, scroller(calendar.findViewById(R.id.hour_day_view_background)).scrollY)
        clickHeaderDay(calendar, R.id.day_header_view_recycler_view, today.plusDays(1))
        waitFor("tomorrow's page") { dayView(calendar, today.plusDays(1))?.isAttachedToWindow == true }
        // Tomorrow's page has to open at the same scroll as today's.
        assertEquals(page.scrollY, scroller(dayView(calendar, today.plusDays(1))!!).scrollY)

        // Turned sideways, the week page (which opens at the current hour) is scrolled the same way.
        val week = AccountRun.turn(calendar)
        // The wait holds until the item on the new activity is shown and laid out.
        waitFor("the week") { events(week.window.decorView).firstOrNull()?.let { it.isShown && it.height > 0 } == true }
        val weekConcert = events(week.window.decorView).single()
        val weekPage = scroller(weekConcert)
        swipe(week, weekPage, toMiddle(weekPage, weekConcert))
        assertTrue(shows(weekPage, weekConcert))
        // The week's hour column must follow its page's scroll.
        assertEquals(weekPage.scrollY, scroller(week.findViewById(R.id.hour_day_view_background)).scrollY)
    }

    @Test
    fun anEventDraggedOnTheWeekPageIsSavedAtTheDayAndTimeItIsDropped() {
        // Landscape opens the week layout, so tomorrow's column is on screen beside today's.
        RuntimeEnvironment.setQualifiers("+land")
        val calendar = openCalendar("drag.user@example.com", item("Review", today, "9:30 AM", 60))
        waitFor("the week laid out") { events(calendar.window.decorView).firstOrNull()?.height ?: 0 > 0 }
        val review = events(calendar.window.decorView).single()
        val page = scroller(review)
        // The item is brought to the bottom of the page.
        swipe(calendar, page, windowTop(review) - windowTop(page) - page.height + 30)
        // A long press on the item starts its drag.
        val at = IntArray(2).also { review.getLocationInWindow(it) }
        val press = SystemClock.uptimeMillis()
        // The press is 20 pixels into the item on each axis. Idling the looper past the long-press
        // timeout lets the long press fire.
        calendar.window.decorView.dispatchTouchEvent(MotionEvent.obtain(press, press, MotionEvent.ACTION_DOWN, at[0] + 20f, at[1] + 20f, 0))
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100L, java.util.concurrent.TimeUnit.MILLISECONDS)
        // The item's shadowY must equal the press's 20-pixel offset within it.
        assertEquals(20f, review.shadowY)
        // It is dropped on the next day's column, at the first quarter hour the page shows.
        val next = today.plusDays(1)
        val column = dayView(calendar, next)!!
        // Integer division rounds down to the quarter hour at the page's top, and +1 moves to the
        // next one. For scrollY 2000: 2000 / 4 = 500, 500 / 15 = 33, and (33 + 1) × 15 = 510
        // minutes, which is 8:30.
        val minutes = (page.scrollY / 4 / 15 + 1) * 15
        val pageAt = IntArray(2).also { page.getLocationInWindow(it) }
        // x is the middle of tomorrow's column.
        val x = IntArray(2).also { column.getLocationInWindow(it) }[0] + column.width / 2f
        fun drag(action: Int, y: Float) = calendar.window.decorView.dispatchDragEvent(
            DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).setLocalState(review).build())
        drag(DragEvent.ACTION_DRAG_STARTED, at[1] + 20f)
        // The minute's row on screen plus the press's 20-pixel offset. With page top 100: 100 +
        // 2040 − 2000 + 20 = 160.
        drag(DragEvent.ACTION_DROP, pageAt[1] + minutes * 4f - page.scrollY + 20f)
        drag(DragEvent.ACTION_DRAG_ENDED, 0f)
        // For 510 minutes this gives 8:30 AM, in the same form item() saves.
        val time = org.joda.time.LocalTime(minutes / 60, minutes % 60).toString("h:mm a")
        // Each try reloads the tasks, so the wait holds until Review is saved on tomorrow at that
        // time.
        waitFor("the moved item saved") {
            runBlocking { Task.get().await() }.firstOrNull { it.name == "Review" }?.let {
                LocalDate(it.date) == next && it.time == time } == true
        }
    }
}
