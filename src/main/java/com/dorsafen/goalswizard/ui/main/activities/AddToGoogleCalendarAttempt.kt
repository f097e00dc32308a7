/*
 * Tries to initialize the Google Calendar manager and, on failure, starts an activity for result
 * from the fragment. A recoverable auth error launches its own intent with code 3; any other
 * exception opens the account chooser with code 2.
 */
package com.dorsafen.goalswizard.ui.main.activities

import androidx.fragment.app.Fragment

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal fun ActivityDetailsViewModel.addToGoogleCalendarAttempt(fragment: Fragment) {
    try {
        googleCalendarManager.initialize()
    } catch (e: UserRecoverableAuthIOException) {
        fragment.activity?.let {
            // Runs on the main dispatcher, and only while the fragment is attached to an activity.
            GlobalScope.launch(Dispatchers.Main) {
                fragment.startActivityForResult(e.intent, 3) // Permission request
            }
        }
    } catch (e: Exception) {
        fragment.activity?.let {
            GlobalScope.launch(Dispatchers.Main) {
                fragment.startActivityForResult(googleCalendarManager.getChooseAccountIntent(), 2) //Google account name request
            }
        }
    }
}
