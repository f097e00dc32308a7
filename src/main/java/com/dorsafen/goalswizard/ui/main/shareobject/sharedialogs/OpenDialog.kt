/*
 * Keeps a weak reference to an activity so share dialogs can be opened without one at hand.
 * initActivity must be called first.
 */
package com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs

import android.app.Activity
import com.dorsafen.goalswizard.ui.main.MainActivity
import com.dorsafen.goalswizard.wizard.IShareObject
import java.lang.ref.WeakReference

object OpenDialog {

    private var activity: WeakReference<Activity>? = null

    fun initActivity(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    fun openShareItemDialog(any: IShareObject, shareItemClickListener: ShareItemDialog.ShareItemClickListener){
        // If no activity was set or it has been collected, nothing is shown. The cast expects a
        // MainActivity, and the current time in milliseconds becomes the fragment tag.
        activity?.get()?.let {
            ShareItemDialog(
                any,
                shareItemClickListener).show(
                (it as MainActivity).supportFragmentManager.beginTransaction(),
                System.currentTimeMillis().toString()
            )
        }
    }
}
