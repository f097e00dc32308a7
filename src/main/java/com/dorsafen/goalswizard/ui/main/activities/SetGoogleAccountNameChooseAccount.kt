/*
 * Opens the Google Calendar manager's account chooser from the fragment with request code 2.
 */
package com.dorsafen.goalswizard.ui.main.activities

import androidx.fragment.app.Fragment

internal fun ActivityDetailsViewModel.setGoogleAccountNameChooseAccount(fragment: Fragment) {
    fragment.startActivityForResult(googleCalendarManager.getChooseAccountIntent(), 2) //Google account name request
}
