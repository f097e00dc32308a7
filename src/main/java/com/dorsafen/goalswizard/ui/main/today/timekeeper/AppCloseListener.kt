package com.dorsafen.goalswizard.ui.main.today.timekeeper

/**
 * Told when the app is being closed (MainActivity through TimeKeeperController).
 */
interface AppCloseListener {
    fun onClose()
}
