package com.dorsafen.goalswizard.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.navigation.Navigation
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.stubserver.WizardServer
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.logIn
import com.dorsafen.goalswizard.wizard.extensions.signUp
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.net.URI
import java.time.Duration

/** The account part's test runs: the app started from its launcher against the server stand-in. */
object AccountRun {
    private var server: WizardServer? = null

    // One server stand-in for the test JVM, on the port the build points the app at (wizard.serverURL).
    fun server(): WizardServer = server ?: WizardServer().also {
        it.start(URI(System.getProperty("wizard.serverURL")).port)
        server = it
    }

    /** The launcher intent, then each activity it starts, until one stays (as Android starts the app). */
    fun launch(): Activity {
        server()
        // Past the first launch: the onboarding preview (a screen the code does not hold) has been seen.
        PrefManager.isFirstTimeLaunch = false
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            ShadowLooper.idleMainLooper(Duration.ofMillis(1500))
            val next = shadowOf(activity).nextStartedActivity
            if (next == null || !activity.isFinishing) return activity.also { ShadowLooper.idleMainLooper() }
            intent = next
        }
    }

    /** Runs the main looper (and lets background work and the server answer) until the condition holds. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(50)
        }
    }

    fun destination(activity: Activity) = Navigation.findNavController(activity, R.id.nav_host_fragment).currentDestination?.id

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** A user already signed up on the server and signed in on this device, as the app keeps one between launches. */
    fun signedIn(email: String): Activity {
        server()
        runBlocking {
            Account.signUp(email, "secret1").await()
            Account.logIn(email, "secret1", null).await()
        }
        return launch()
    }

    /** Taps the shown row or button that carries the text (the nearest clickable view around it). */
    fun clickText(activity: Activity, text: String) {
        fun find(view: View): View? {
            if (view is TextView && view.isShown && view.text.toString() == text) return view
            if (view is ViewGroup) (0 until view.childCount).forEach { i -> find(view.getChildAt(i))?.let { return it } }
            return null
        }
        var view: View = find(activity.window.decorView) ?: error("no \"$text\" on screen")
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    fun visibleTexts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(activity.window.decorView)
        return texts
    }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    fun dialog(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    fun dialogMessage(): String? = dialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Presses a button of the dialog on screen and closes it. */
    fun press(button: Int) {
        dialog()!!.getButton(button).performClick()
        ShadowLooper.idleMainLooper()
    }
}
