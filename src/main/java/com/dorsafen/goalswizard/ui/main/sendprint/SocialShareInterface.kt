package com.dorsafen.goalswizard.ui.main.sendprint

/**
 * A screen that can be sent or printed (SendPrintDialog / SendPrintManager): the message's subject
 * and body, the view to render as the attached image, and the call when the content is ready.
 */
interface SocialShareInterface {
    fun socialShareMessageSubject(): String

    fun socialShareMessageBody(isHTML: Boolean): String

    // A screen with nothing to render attaches no image.
    fun socialShareView(callback: SendPrintManager.ViewCallback) {
        callback.onResult(null)
    }

    fun socialShareContentReady() {}
}
