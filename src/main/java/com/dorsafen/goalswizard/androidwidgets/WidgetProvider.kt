package com.dorsafen.goalswizard.androidwidgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import com.dorsafen.goalswizard.ui.splashscreen.SplashActivity

import kotlin.jvm.JvmStatic

class WidgetProvider : AppWidgetProvider() {

    companion object {
        /**
         * Shared with WidgetFactory in the same process. The factory reads it and clears it in
         * onDestroy.
         */
        var dataList: MutableList<Any> = ArrayList()
        const val WIDGET_PROVIDER_CONTAINER_ACTION = "widget_provider_container"
        const val WIDGET_ITEM_ACTION = "widget_item"
        const val WIDGET_ITEM_EXTRA_KEY = "widget_item_key"
        const val SELECTED_WIDGET_ITEM_EXTRA = "selected_widget_item"
        /**
         * These must match the values WidgetFactory puts into its fill-in intents.
         */
        const val WIDGET_ITEM_CONTAINER_EXTRA = 1
        const val WIDGET_ITEM_CHECKBOX_EXTRA = 2

        @JvmStatic
        fun sendRefreshBroadcast(context: Context) {
            val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            // An explicit component limits delivery to this provider.
            intent.component = ComponentName(context, WidgetProvider::class.java)
            context.sendBroadcast(intent)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onReceive(context: Context?, intent: Intent) {
        // The super call still dispatches APPWIDGET_UPDATE to onUpdate, and the same action also
        // triggers buildData below.
        super.onReceive(context, intent)
        when (intent.action) {
            WIDGET_PROVIDER_CONTAINER_ACTION -> openApplication(context)
            WIDGET_ITEM_ACTION -> {
                val itemExtra = intent.getIntExtra(WIDGET_ITEM_EXTRA_KEY, 0)
                when (itemExtra) {
                    WIDGET_ITEM_CONTAINER_EXTRA -> openApplication(context)
                    WIDGET_ITEM_CHECKBOX_EXTRA -> {
                        // Falls back to 0 when the extra is missing.
                        val checkItemId = intent.getLongExtra(SELECTED_WIDGET_ITEM_EXTRA, 0)
                        buildData(context!!, checkItemId, true)
                    }
                }
            }
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> buildData(context!!, 0L, false)
        }
    }

    override fun onEnabled(context: Context) {

    }

    override fun onDisabled(context: Context) {

    }

    private fun openApplication(context: Context?) {
        val intent = Intent(Intent(context, SplashActivity::class.java))
        // Required because the activity is started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.startActivity(intent)
    }
}
