/*
 * Initializes the view model's Google Calendar manager with an account name, and hands any failure
 * to the main thread. A recoverable auth error goes to a retry with that error, and any other
 * exception leads to choosing an account again.
 */
package com.dorsafen.goalswizard.ui.main.activities

import androidx.fragment.app.Fragment
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun setGoogleAccountName(model: ActivityDetailsViewModel, accountName: String, fragment: Fragment){
    try{
        model.googleCalendarManager.initialize(accountName)
    }catch(authError: UserRecoverableAuthIOException){
        // Recovery runs only while the fragment is attached to an activity; otherwise the failure
        // is dropped.
        if(fragment.activity != null) {
            GlobalScope.launch(Dispatchers.Main) {
                setGoogleAccountNameRetry(fragment, authError)
            }
        }
    }catch(ex: Exception){
        if(fragment.activity != null) {
            GlobalScope.launch(Dispatchers.Main) {
                model.setGoogleAccountNameChooseAccount(fragment)
            }
        }
    }
}
