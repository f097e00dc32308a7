/*
 * Starts the intent carried by a recoverable auth exception from the fragment with request code 3,
 * asking for permission.
 */
package com.dorsafen.goalswizard.ui.main.activities

import androidx.fragment.app.Fragment

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException

internal fun setGoogleAccountNameRetry(fragment: Fragment, e: UserRecoverableAuthIOException) {
    fragment.startActivityForResult(e.intent, 3) // Permission request
}
