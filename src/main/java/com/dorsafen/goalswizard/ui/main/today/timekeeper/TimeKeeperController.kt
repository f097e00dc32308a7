/*
 * A singleton that forwards onClose to the single registered AppCloseListener, if one is set;
 * registering a listener replaces the previous one.
 */
package com.dorsafen.goalswizard.ui.main.today.timekeeper

object TimeKeeperController : AppCloseListener {

    private var appCloseListener: AppCloseListener? = null

    fun setAppCloseListener(listener: AppCloseListener) {
        appCloseListener = listener
    }

    fun removeAppCloseListener() {
        this.appCloseListener = null
    }

    override fun onClose() {
        appCloseListener?.onClose()
    }

}
