package com.dorsafen.goalswizard

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import com.dorsafen.goalswizard.account.AccountRun
import com.dorsafen.goalswizard.manager.FreshchatManager
import com.dorsafen.goalswizard.ui.TimeLineController
import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.SyncController
import com.dorsafen.goalswizard.wizard.SyncManager
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.network.WizardNetwork
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric gives each test a new Application (and new files), while the app's singletons are static and would
 * outlive it with the previous test's context and database. Once per test, this drops them and runs the
 * application's own set-up again, as a new process would.
 */
object AppReset {
    private var application: Application? = null

    fun ensureFresh() {
        val current = RuntimeEnvironment.getApplication()
        if (current === application) return
        val first = application == null
        application = current
        if (first) return
        // The previous app's sync loop would go on for good (its queue is in the previous database, the deletions
        // in this one), holding a thread of the coroutines' Default pool that this app's work waits for: it stops.
        // Its pass that still runs ends first, against the previous app: a pass sleeps 3 s after a send, then sends
        // the rest and downloads, looking up its manager, account and database anew, which would by then be this
        // test's (the download removes what this test saved before its launch and has not sent yet). A pass that the
        // one before it has just started is queued for a moment before it runs: none runs once two looks find none.
        (SyncController::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.get(null) as SyncController?)?.let { controller ->
            SyncController::class.java.getDeclaredField("isNetworkAvailable").apply { isAccessible = true }.setBoolean(controller, false)
            var idle = 0
            var interrupted = false
            AccountRun.waitFor("the previous test's sync pass to end") {
                val sync = syncThreads()
                // A pass that waits in a preferences commit whose write Robolectric's reset at the previous test's end
                // has dropped (it clears QueuedWork's queue) would wait for good: it is interrupted, so its commit
                // returns and the pass ends. Where the commit has returned by then, the interrupt ends the pass at its
                // next wait (the purchase check's runBlocking) with its state left at Sync: no thread runs it any more.
                sync.forEach { (thread, trace) -> if (waitsInACommit(trace)) { thread.interrupt(); interrupted = true } }
                idle = if ((controller.state == SyncController.State.None || interrupted) && sync.isEmpty()) idle + 1 else 0
                idle == 2
            }
        }
        // The previous app's database is closed, so that its leftover work doesn't hold the files this one opens.
        (WizardDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.get(null) as WizardDatabase?)?.close()
        listOf(
            WizardDatabase::class.java to "INSTANCE", DAL::class.java to "INSTANCE", Wizard::class.java to "wizardInstance",
            SyncController::class.java to "INSTANCE", SyncManager::class.java to "INSTANCE",
            WizardNetwork::class.java to "instance", FreshchatManager::class.java to "INSTANCE",
            // The view models' factory keeps the first Application it was given: an AndroidViewModel would get an old one.
            ViewModelProvider.AndroidViewModelFactory::class.java to "sInstance"
        ).forEach { (type, name) -> type.getDeclaredField(name).apply { isAccessible = true }.set(null, null) }
        // The previous app's screens no longer hear the clock (a tick would rebuild them against this database).
        (TimeLineController::class.java.getDeclaredField("timeLineListeners").apply { isAccessible = true }.get(null) as MutableSet<*>).clear()
        (current as? App)?.onCreate()
    }

    /** The threads that run the sync's code (a pass, or the loop starting the next one), with their stacks. */
    private fun syncThreads() = Thread.getAllStackTraces().filter { (_, trace) ->
        trace.any { it.className.startsWith(SyncController::class.java.name) || it.className.startsWith(SyncManager::class.java.name) }
    }

    /** Whether the stack is parked in a preferences commit, waiting for its write. */
    private fun waitsInACommit(trace: Array<StackTraceElement>) = trace.firstOrNull()?.methodName == "park" &&
        trace.any { it.className == "android.app.SharedPreferencesImpl\$EditorImpl" && it.methodName.endsWith("commit") }
}
