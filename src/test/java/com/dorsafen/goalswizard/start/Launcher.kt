package com.dorsafen.goalswizard.start

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorsafen.goalswizard.AppReset
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Starts the app as Android does from the home screen: the package's launcher intent (from the
 * manifest), its activity, then each activity it starts, until one stays.
 */
object Launcher {

    fun launch(): Activity {
        AppReset.ensureFresh()
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity in the manifest")
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            // The splash waits a second before it moves on.
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
            val next = shadowOf(activity).nextStartedActivity
            if (next == null || !activity.isFinishing) {
                ShadowLooper.idleMainLooper()
                return activity
            }
            intent = next
        }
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

    // A signed-in user as the app keeps one between launches: AuthenticationManager's "auth" file
    // says Authorized for that e-mail.
    fun signIn(email: String) {
        RuntimeEnvironment.getApplication()
            .getSharedPreferences("auth", Context.MODE_PRIVATE).edit()
            .putInt("authState", 1)
            .putString("authEmail", email)
            .commit()
    }
}
