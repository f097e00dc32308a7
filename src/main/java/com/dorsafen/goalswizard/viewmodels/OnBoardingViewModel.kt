package com.dorsafen.goalswizard.viewmodels

import androidx.lifecycle.ViewModel

/**
 * Shared by the screens of one activity: whether the user is going through the on-boarding that
 * follows a sign-up (screen events are then logged as "On_<screen>"), the screens passed on the way,
 * and whether the upgrade options are to be shown when the on-boarding ends.
 */
class OnBoardingViewModel : ViewModel() {

    var isOnBoardingProcess: Boolean = false

    val onBoardingProcess: Boolean
        get() = isOnBoardingProcess

    var showUpgradeOptions: Boolean = false

    val steps = mutableListOf<String>()

    @JvmName("isOnBoardingProcessNow")
    fun isOnBoardingProcess(): Boolean = isOnBoardingProcess

    @JvmName("updateOnBoardingProcess")
    fun setOnBoardingProcess(value: Boolean) {
        isOnBoardingProcess = value
        if (!value) {
            steps.clear()
        }
    }

    @JvmName("updateShowUpgradeOptions")
    fun setShowUpgradeOptions(value: Boolean) {
        showUpgradeOptions = value
    }

    fun addStep(screenName: String) {
        if (isOnBoardingProcess && screenName.isNotEmpty()) {
            steps.add(screenName)
        }
    }
}
