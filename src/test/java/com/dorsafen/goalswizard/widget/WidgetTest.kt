/*
 * Signs a user in and saves a task for today. It then binds widget id 7 to WidgetProvider and
 * broadcasts an update, as a home screen does. The list rows are read from WidgetService's
 * RemoteViewsFactory, built by hand, whose onDataSetChanged is rerun on each poll until the only
 * row title is the saved task. Last, it checks the widget's title and that a click on its
 * container starts SplashActivity.
 */
package com.dorsafen.goalswizard.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.account.AccountRun
import com.dorsafen.goalswizard.account.AccountRun.waitFor
import com.dorsafen.goalswizard.androidwidgets.WidgetProvider
import com.dorsafen.goalswizard.androidwidgets.WidgetService
import com.dorsafen.goalswizard.ui.splashscreen.SplashActivity
import com.dorsafen.goalswizard.wizard.database.models.Task
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theWidgetListsTodaysItemsAndItsButtonsOpenTheApp() {
        AccountRun.signedIn("widget.user@example.com")
        runBlocking { Task(name = "Water the plants", date = Date(), time = "8:00 AM", status = "Not Started").save().await() }

        // The home screen places the widget and Android asks its provider to update it.
        val manager = AppWidgetManager.getInstance(app)
        val provider = ComponentName(app, WidgetProvider::class.java)
        // Binding id 7 in the shadow manager lets the update broadcast name that id, and later
        // lets getViewFor(7) return the widget's views.
        shadowOf(manager).bindAppWidgetId(7, provider)
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(7)))

        // The list's rows come from the RemoteViewsFactory of the service the widget names.
        val service = Robolectric.buildService(WidgetService::class.java).create().get()
        val factory = service.onGetViewFactory(Intent(app, WidgetService::class.java)).apply { onCreate() }
        // Each row's RemoteViews is inflated into a fresh FrameLayout to read its title text; null
        // rows are dropped.
        fun rows() = (0 until factory.count).mapNotNull { factory.getViewAt(it) }
            .map { it.apply(app, FrameLayout(app)).findViewById<TextView>(R.id.label_widget_item_title).text.toString() }
        waitFor("the widget's rows") { factory.onDataSetChanged(); rows() == listOf("Water the plants") }

        val widget = shadowOf(manager).getViewFor(7)
        assertEquals(app.getString(R.string.goals_app_name), widget.findViewById<TextView>(R.id.widget_title_text).text.toString())
        // Drains the activities already started, such as those from sign-in, so that the next one
        // seen comes from the click.
        while (shadowOf(app).nextStartedActivity != null) Unit
        widget.findViewById<android.view.View>(R.id.widget_provider_container).performClick()
        waitFor("the app opened") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
