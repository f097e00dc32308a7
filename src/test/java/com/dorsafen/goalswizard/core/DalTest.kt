/*
 * Exercises the data layer under Robolectric against the app's real database. It covers a goal's
 * save, read, rename and delete along with the sync queue they leave, the round trip of two
 * boolean flags through the task and note sync adapters, and how reminder keys are matched when a
 * habit's or a list item's reminders are removed. Each test first calls signedIn, which resets the
 * app, marks the user authorized in the "auth" preferences, initializes Wizard and inserts account
 * 7, so that saved models carry that account id.
 */
package com.dorsafen.goalswizard.core

import android.app.Application
import android.content.Context
import com.dorsafen.goalswizard.AppReset
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.adapters.NoteSyncAdapter
import com.dorsafen.goalswizard.wizard.adapters.SyncAdapter
import com.dorsafen.goalswizard.wizard.adapters.TaskSyncAdapter
import com.dorsafen.goalswizard.wizard.database.WizardDBInitCallback
import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.Reminder
import com.dorsafen.goalswizard.wizard.database.models.SWListItem
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.toStringFormat
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DalTest {

    @Test
    fun goalIsStoredReadChangedDeletedAndQueuedForSync() = runBlocking {
        // signedIn must run before any model call; the goal's accountId of 7 asserted below is the
        // objectId of the account row it inserts.
        val database = signedIn()

        val goal = Goal(name = "Run a marathon", importance = "High")
        goal.save().await()

        // findById returns a nullable model, and !! makes a missing row fail here rather than at a
        // later assertion.
        val stored = Goal.findById(goal.objectId).await()!!
        assertEquals("Run a marathon", stored.name)
        assertEquals("High", stored.importance)
        assertEquals(7L, stored.accountId)
        // Goal.get lists every stored goal, so a single matching id shows that the save inserted
        // exactly one row.
        assertEquals(listOf(goal.objectId), Goal.get().await().map { it.objectId })

        stored.name = "Run two marathons"
        stored.save().await()
        assertEquals("Run two marathons", Goal.findById(goal.objectId).await()!!.name)

        // The insert (2) and the change (3) wait for the next sync, the change with its modified name.
        var operations = database.networkOperationDao().findByType(SyncAdapter.Type.Goal)
        // The queue is compared as a whole ordered list, so an extra insert, a missing change or a
        // swapped order all fail here.
        assertEquals(listOf(2, 3), operations.map { it.syncAdapterMethod })
        assertEquals(true, operations[1].modifiedProperties!!.has("name"))
        assertEquals("Run two marathons", operations[1].objectState.getString("name"))

        // The delete goes through the copy read back rather than the original object; both carry
        // the same objectId.
        stored.delete().await()
        assertNull(Goal.findById(goal.objectId).await())
        // The delete drops what was pending for the goal and queues the delete (4) alone.
        operations = database.networkOperationDao().findByType(SyncAdapter.Type.Goal)
        assertEquals(listOf(4), operations.map { it.syncAdapterMethod })
        assertEquals(goal.objectId, operations[0].objectId)
    }

    @Test
    fun theFlagsASyncSendsComeBackAsSent() {
        val database = signedIn()
        // The server hands back what it was sent: a habit stays recurring, a morning thought stays a morning one.
        val tasks = TaskSyncAdapter(database)
        // toNetworkProperty turns a model property and value into the server's key and value, and
        // the pair is fed back to toDataModel as a one-entry map.
        val (recurringKey, recurring) = tasks.toNetworkProperty("isRecurring", true)!!
        assertTrue(tasks.toDataModel(mapOf(recurringKey to recurring!!)).isRecurring)
        val notes = NoteSyncAdapter(database)
        val (morningKey, morning) = notes.toNetworkProperty("isMorning", true)!!
        assertTrue(notes.toDataModel(mapOf(morningKey to morning!!)).isMorning)
    }

    @Test
    fun removingAHabitsRemindersLeavesThoseOfAHabitWhoseIdBeginsWithItsId() = runBlocking {
        signedIn()
        // Habits 1 and 10, as a sync may store them, each with the reminder of today's occurrence.
        val day = Date().toStringFormat("MM/dd/yyyy")
        listOf(Reminder("1_$day", 1), Reminder("10_$day", 2)).forEach { it.save().await() }
        // The Task is never saved, and only its objectId 1 and isRecurring are set, which is all
        // the test gives removeTaskReminders to go on.
        Reminder.removeTaskReminders(Task(name = "Stretch", isRecurring = true).apply { objectId = 1 }).join()
        // Only "1_<day>" may go, so matching on the bare prefix "1" would wrongly take "10_<day>"
        // too.
        assertEquals(listOf("10_$day"), Reminder.get().await().map { it.strId })
    }

    @Test
    fun removingAListItemsReminderLeavesThatOfAnItemWhoseIdEndsWithItsId() = runBlocking {
        signedIn()
        // Item 15's reminder, as addReminderListItemBody keys it; item 5, completed, has none to remove.
        Reminder("listItem15", 1).save().await()
        // join waits for the removal job, so the get below reads the reminders only after the
        // delete has run.
        Reminder.removeFromListItem(SWListItem(name = "Milk").apply { objectId = 5 }).join()
        assertEquals(listOf("listItem15"), Reminder.get().await().map { it.strId })
    }

    private fun signedIn(): WizardDatabase {
        // Called first so the preferences and rows written below land on a reset app.
        AppReset.ensureFresh()
        val app = RuntimeEnvironment.getApplication()
        // A signed-in user, as a log-in leaves it: the authorized email and the account row.
        app.getSharedPreferences("auth", Context.MODE_PRIVATE).edit().putInt("authState", 1).putString("authEmail", "user@example.com").commit()
        Wizard.initialize(app, Wizard.ApplicationType.GoalsWizard, WizardDBInitCallback, "3.2.9", 211)
        val database = WizardDatabase.getInstance(app, WizardDBInitCallback)
        // The fixed objectId 7 is the accountId that the goal test expects its saved goal to
        // carry.
        database.accountDao().insert(Account(email = "user@example.com", sessionToken = "token").apply { objectId = 7 })
        return database
    }
}
