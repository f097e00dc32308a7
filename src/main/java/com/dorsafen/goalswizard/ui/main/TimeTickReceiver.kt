package com.dorsafen.goalswizard.ui.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dorsafen.goalswizard.ui.TimeLineController

/**
 * Registered by MainActivity for minute ticks, time zone and clock changes: each one updates the
 * screens' time lines.
 */
class TimeTickReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            Intent.ACTION_TIME_TICK,
            Intent.ACTION_TIMEZONE_CHANGED,
            Intent.ACTION_TIME_CHANGED -> TimeLineController.onUpdateTimeLine()
        }
    }
}
