package com.dorsafen.goalswizard.activities

import com.dorsafen.goalswizard.activities.ActivitiesRun.add
import com.dorsafen.goalswizard.activities.ActivitiesRun.listed
import com.dorsafen.goalswizard.activities.ActivitiesRun.signedInOnActivities
import com.dorsafen.goalswizard.activities.ActivitiesRun.tab
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import com.dorsafen.goalswizard.wizard.database.models.Task
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivitiesTest {

    private val names = listOf("Call the bank", "Pay the rent", "Morning run")

    @Test
    fun toDosAndARecurringActivityAreListedUnderTheirTabsInOrder() {
        val main = signedInOnActivities("todo.user@example.com")
        add(main, "Pay the rent", Triple(2031, 4, 20), 9, 30)
        add(main, "Call the bank", Triple(2031, 2, 3), 14, 0)
        add(main, "Morning run", null, 7, 15, recurring = true)

        val saved = runBlocking { Task.get().await() }.associateBy { it.name }
        assertEquals("9:30 AM", saved.getValue("Pay the rent").time)
        assertEquals(true, saved.getValue("Morning run").isRecurring)
        assertEquals("PerDay", saved.getValue("Morning run").repeatType)
        assertEquals("1,3,5", saved.getValue("Morning run").repeatDays)

        // The default sort, "Date (oldest)", orders open to-dos by their end date, which open to-dos
        // don't have: they stay in the order they were added.
        waitFor("the to-dos") { listed(main, false).filter { it in names } == listOf("Pay the rent", "Call the bank") }
        tab(main, 1)
        waitFor("the recurring list") { listed(main, true).filter { it in names } == listOf("Morning run") }
    }
}
