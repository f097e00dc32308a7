package com.dorsafen.goalswizard

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dorsafen.goalswizard.R

/**
 * Opens the user's e-mail app with the address, subject and body filled in; the chooser lets the user pick the app.
 */
fun sendEmail(context: Context, email: String, subject: String, body: String) {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))
    intent.putExtra(Intent.EXTRA_SUBJECT, subject)
    intent.putExtra(Intent.EXTRA_TEXT, body)
    context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_email))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
