/*
 * Handles the app's Google Play interactions: offering an immediate in-app update through a
 * snackbar, prompting the user to rate the app, and opening the app's store listing. init stores
 * an activity in a companion field that requestRateApp and rateApp both read, so init must run
 * first or both return without doing anything. checkForUpdates uses the activity passed to it
 * instead. Rating state lives in PrefManager as a start time, a show count and an openRate flag.
 * rateApp sets that flag, which stops requestRateApp from prompting again.
 */
package com.dorsafen.goalswizard.ui.main.googleplay

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ContextThemeWrapper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.manager.PrefManager
import org.joda.time.DateTime

class GooglePlay {
    companion object {

        /**
         * Set only by init, and shared by every caller of requestRateApp and rateApp until init
         * replaces it.
         */
        private var activity: Activity? = null

        fun init(mainActivity: Activity) {
            activity = mainActivity
        }

        fun checkForUpdates(activity: Activity, view: View) {
            val appUpdateManager = AppUpdateManagerFactory.create(activity)
            // The check runs asynchronously. A snackbar appears only when the listener reports an
            // available update that allows the immediate type. Any other result, or a failed task
            // (no failure listener is attached), shows nothing.
            appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
                when {
                    appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) -> {
                        // Create a snake bar to notify the user about a new update
                        Snackbar.make(
                            view, activity.getString(R.string.new_update_available), Snackbar.LENGTH_LONG
                        ).setAction(activity.getString(R.string.update)) {
                            // Start the immediate update flow for the result
                            appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.IMMEDIATE,
                                activity,
                                2001
                            )
                        }.setActionTextColor(ContextCompat.getColor(activity, R.color.snake_bar_text_color)).show()
                    }
                }
            }
        }

        fun requestRateApp() {
            val currentActivity: Activity? = this.activity
            if (currentActivity == null) return

            // The prompt is eligible only when a start time has been recorded, it has been shown
            // fewer than three times, and that time is at least ten days old. For example, a start
            // time twelve days back with a count of 1 passes, while a start time of zero never
            // passes here.
            var valid = false

            if (PrefManager.rateStartTime != 0L) {
                if (PrefManager.rateShowCount < 3) {
                    val startTime = PrefManager.rateStartTime
                    val requireTime = DateTime.now().minusDays(10).millis
                    if (startTime <= requireTime) {
                        valid = true
                    }
                }
            }

            // openRate stays true once the store has been opened, so the prompt never returns
            // after that.
            if (!PrefManager.openRate && valid) {
                val title = String.format(
                    currentActivity.getString(R.string.rate_in_google_play_title),
                    ApplicationUtil.string.appName()
                )
                try {
                    val message = currentActivity.getString(R.string.rate_in_google_play_message)
                    AlertDialog.Builder(ContextThemeWrapper(currentActivity, R.style.AlertDialogCustom)).setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(
                            currentActivity.getString(R.string.rate)
                        ) { dialog, _ ->
                            rateApp()
                            dialog.dismiss()
                        }.setNegativeButton(android.R.string.cancel, null).show()
                    // Counting and restarting the clock right after show means the next prompt
                    // needs another ten days. For example, a count of 2 becomes 3, after which the
                    // count check blocks further prompts.
                    PrefManager.rateShowCount++
                    PrefManager.rateStartTime = DateTime.now().millis
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Opens the store listing through the market scheme and falls back to the web URL if
         * starting that intent throws, as when no app handles market links. openRate is set on
         * either path.
         */
        fun rateApp() {
            val currentActivity: Activity? = this.activity
            if (currentActivity == null) return

            val appPackageName = currentActivity.packageName
            try {
                currentActivity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")
                    )
                )
                PrefManager.openRate = true
            } catch (e: Exception) {
                currentActivity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            "http://play.google.com/store/apps/details?id=$appPackageName"
                        )
                    )
                )
                PrefManager.openRate = true
            }
        }
    }
}
