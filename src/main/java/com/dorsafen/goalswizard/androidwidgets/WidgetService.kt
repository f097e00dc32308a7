/*
 * Serves a collection widget's RemoteViewsService requests by handing out WidgetFactory instances.
 */
package com.dorsafen.goalswizard.androidwidgets

import android.content.Intent
import android.widget.RemoteViewsService

class WidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        // The intent is ignored, so each call builds a new factory on the application context.
        return WidgetFactory(this.applicationContext)
    }
}
