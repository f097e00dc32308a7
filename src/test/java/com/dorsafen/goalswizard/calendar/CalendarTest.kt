package com.dorsafen.goalswizard.calendar

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.account.AccountRun
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import com.dorsafen.goalswizard.more.MoreRun
import com.dorsafen.goalswizard.ui.calendar.CalendarActivity
import com.dorsafen.goalswizard.ui.main.MainActivity
import com.dorsafen.goalswizard.ui.calendar.CalendarEventItem
import com.dorsafen.goalswizard.ui.calendar.DayView
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.extensions.logIn
import com.dorsafen.goalswizard.wizard.extensions.signUp
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CalendarTest {

    /**
     * The signed-in user's calendar, opened as MainActivity.goToCalendarPage opens it (Today's toolbar item for it
     * is in the SuccessWizard flavor's menu only; this build is GoalsWizard). [make] saves the user's items first.
     */
    private fun calendarFromToday(email: String, make: () -> Unit): Activity {
        AccountRun.server()
        runBlocking {
            Account.signUp(email, "secret1").await()
            Account.logIn(email, "secret1", null).await()
        }
        val main = AccountRun.launch()
        waitFor("Today") { MoreRun.destination(main) == R.id.navigation_today }
        make()
        (main as MainActivity).goToCalendarPage()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(CalendarActivity::class.java.name, intent.component!!.className)
        val calendar = Robolectric.buildActivity(CalendarActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return calendar
    }

    private fun events(view: View): List<CalendarEventItem> = when (view) {
        is CalendarEventItem -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { events(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun anItemShowsOnItsDayAndHourInDayView() {
        val today = DateTime.now().withTimeAtStartOfDay()
        val calendar = calendarFromToday("day.user@example.com") {
            runBlocking { Task(name = "Dentist", date = today.toDate(), time = "09:30", duration = 60).save().await() }
        }
        val pager = calendar.findViewById<ViewPager2>(R.id.day_view_pager)
        waitFor("the event") { events(calendar.window.decorView).isNotEmpty() }
        val item = events(calendar.window.decorView).single()
        val params = item.layoutParams as ViewGroup.MarginLayoutParams
        assertEquals((9 * 60 + 30) * 4 - 15, params.topMargin)
        assertEquals(30 + 4 * 60, params.height)
    }
}
