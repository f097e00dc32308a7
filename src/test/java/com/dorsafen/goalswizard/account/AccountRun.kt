package com.dorsafen.goalswizard.account

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.Navigation
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.AppReset
import com.dorsafen.goalswizard.server.ServerTest
import com.dorsafen.goalswizard.start.Launcher
import com.dorsafen.goalswizard.stubserver.WizardServer
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Settings
import com.dorsafen.goalswizard.wizard.extensions.logIn
import com.dorsafen.goalswizard.wizard.extensions.signUp
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers

/** The account tests' runs: the app started from its launcher against the server stand-in. */
object AccountRun {
    // The one server stand-in of the test run, on the port the build points the app at (wizard.serverURL).
    // This test's app afresh first, so that what a test writes before its launch stays for it.
    fun server(): WizardServer = ServerTest.StandIn.server.also { AppReset.ensureFresh() }

    /** The app started from its launcher, as Android starts it. */
    fun launch(): Activity {
        server()
        return Launcher.launch()
    }

    /**
     * Runs the main looper (and lets background work and the server answer) until the condition holds. A condition that
     * reads a view, page or record that is not there yet (null, no such element, an empty list) counts as "not yet".
     */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            ShadowLooper.idleMainLooper()
            val notYet = try { if (condition()) return; null } catch (e: RuntimeException) { e.takeIf(::notThereYet) ?: throw e }
            if (System.currentTimeMillis() >= end) throw IllegalStateException("timed out waiting for $what", notYet)
            Thread.sleep(50)
        }
    }

    fun notThereYet(e: RuntimeException) = e is NullPointerException || e is NoSuchElementException || e is IndexOutOfBoundsException

    fun destination(activity: Activity) = Navigation.findNavController(activity, R.id.nav_host_fragment).currentDestination?.id

    fun click(activity: Activity, id: Int) = tap(activity.resources.getResourceEntryName(id)) { activity.findViewById(id) }

    /**
     * The view that [view] gives, once it is on screen as a finger finds it: shown, placed by a layout (a view just
     * added is placed at the next frame) and with no new layout pending. A list's row that its list took off and put
     * back keeps the place of its last layout, though isLaidOut reads false until its parent lays it out again.
     * A view not there yet counts as "not yet" ([waitFor]).
     */
    fun <T : View> onScreen(what: String, view: () -> T?): T {
        var found: T? = null
        waitFor("$what on screen") {
            view()?.takeIf { it.isShown && !it.isLayoutRequested && (it.isLaidOut || it.width > 0 || it.height > 0) }.also { found = it } != null
        }
        return found!!
    }

    /** Taps the view that [view] gives once it is on screen ([onScreen]). */
    fun tap(what: String, view: () -> View?) {
        onScreen(what, view).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** A user already signed up on the server and signed in on this device, as the app keeps one between launches. */
    fun signedIn(email: String): Activity {
        server()
        runBlocking {
            Account.signUp(email, "secret1").await()
            Account.logIn(email, "secret1", null).await()
        }
        // ... who has had the first sync: the account's settings are on the device.
        return launch().also { waitFor("the first sync") { runBlocking { Settings.get().await() }.isNotEmpty() } }
    }

    /** Taps the shown row or button that carries the text (the nearest clickable view around it). */
    fun clickText(activity: Activity, text: String) {
        fun find(view: View): View? {
            if (view is TextView && view.isShown && view.text.toString() == text) return view
            if (view is ViewGroup) (0 until view.childCount).forEach { i -> find(view.getChildAt(i))?.let { return it } }
            return null
        }
        tap("\"$text\"") {
            var view: View = find(activity.window.decorView) ?: return@tap null
            while (!view.isClickable) view = view.parent as View
            view
        }
    }

    fun visibleTexts(activity: Activity) = Launcher.visibleTexts(activity)

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    fun dialog(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    fun dialogMessage(): String? = dialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Presses a button of the dialog on screen and closes it. */
    fun press(button: Int) = tap("the dialog's button") { dialog()?.getButton(button) }

    /** Turns the phone sideways: the system builds the activity again, and this returns the new one. */
    fun turn(activity: Activity): Activity {
        RuntimeEnvironment.setQualifiers("+land")
        // (Robolectric recreates the activity but leaves its new window off the screen.)
        return ReflectionHelpers.getField<ActivityController<*>>(shadowOf(activity), "controller").configurationChange().visible().get() as Activity
    }
}
