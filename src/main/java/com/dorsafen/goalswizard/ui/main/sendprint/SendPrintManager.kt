/*
 * Builds an ACTION_SEND intent from owner's content for the chosen type and opens the system
 * chooser. Text-only shares start at once. Image shares ask owner for a view through ViewCallback,
 * render and store it with SaveImage, attach its Uri and then start. When no Uri comes back,
 * storage permissions are requested and nothing is shared.
 */
package com.dorsafen.goalswizard.ui.main.sendprint

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.core.app.ActivityCompat
import com.dorsafen.goalswizard.ui.main.MainActivity

object SendPrintManager {

    fun share(
        context: Context,
        owner: SocialShareInterface,
        shareType: SendPrintTypes
    ) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(
            Intent.EXTRA_SUBJECT, owner.socialShareMessageSubject()
        )
        // OnlyImage carries only the subject; the other two types also get the body text.
        if (shareType == SendPrintTypes.OnlyText || shareType == SendPrintTypes.ImageAndText) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, owner.socialShareMessageBody(false))
        }
        shareIntent.type = if (shareType == SendPrintTypes.OnlyText) "text/plain" else "image/*"
        shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        if (shareType == SendPrintTypes.OnlyImage || shareType == SendPrintTypes.ImageAndText) {
            owner.socialShareView(object : ViewCallback {
                override fun onResult(view: View?) {
                    // A null view skips the image step but still opens the chooser without
                    // EXTRA_STREAM.
                    view?.let {
                        val imageUri = SaveImage.imageURI(context, it)
                        // No Uri means the image could not be saved, e.g. storage permission is missing
                        if (imageUri == null) {
                            checkStoragePermission(context)
                            // Returning here skips the chooser, so after granting access the user
                            // must start the share again.
                            return
                        } else {
                            shareIntent.putExtra(
                                Intent.EXTRA_STREAM,
                                imageUri
                            )
                        }
                    }
                    startActivity(context, shareIntent, owner)
                }

            })
        } else {
            startActivity(context, shareIntent, owner)
        }

    }

    fun startActivity(
        context: Context,
        shareIntent: Intent,
        owner: SocialShareInterface
    ) {
        // Owner is told just before the chooser opens, on every path that shares.
        owner.socialShareContentReady()
        context.startActivity(
            Intent.createChooser(
                shareIntent, "Share to..."
            )
        )
    }

    private fun checkStoragePermission(context: Context) {
        if (ActivityCompat.checkSelfPermission(
                context, SendPrintDialog.permissions[0]
            ) != PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(
                context, SendPrintDialog.permissions[1]
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Requests both permissions if either is missing; context must be a MainActivity, or
            // this cast throws ClassCastException.
            ActivityCompat.requestPermissions(
                context as MainActivity, SendPrintDialog.permissions,
                SendPrintDialog.STORAGE_PERMISSION_REQUEST_CODE
            )
        }
    }

    interface ViewCallback {
        fun onResult(view: View?)
    }
}
