package com.dorsafen.goalswizard.activities

import android.widget.NumberPicker
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.account.AccountRun.click
import com.dorsafen.goalswizard.account.AccountRun.visibleTexts
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import com.dorsafen.goalswizard.activities.ActivitiesRun.add
import com.dorsafen.goalswizard.activities.ActivitiesRun.signedInOnActivities
import com.dorsafen.goalswizard.activities.ActivitiesRun.tab
import com.dorsafen.goalswizard.activities.ActivitiesRun.toolbar
import com.dorsafen.goalswizard.more.MoreRun.destination
import com.dorsafen.goalswizard.more.MoreRun.menu
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityDetailsTest {

    private val today = Calendar.getInstance().let { Triple(it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DAY_OF_MONTH)) }

    @Test
    fun toDoStatsCountTodaysToDos() {
        val main = signedInOnActivities("todo.stats@example.com")
        add(main, "Water the plants", today, 9, 0)
        add(main, "Buy stamps", today, 11, 0)

        menu(main, R.id.stats)
        waitFor("the to-do stats") { destination(main) == R.id.activityToDoStatsFragment }
        waitFor("today's row") {
            visibleTexts(main).let { "Today" in it && "0 / 2 activities" in it && "0%" in it }
        }
    }
}
