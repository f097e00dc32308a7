package com.dorsafen.goalswizard.ui.main

import android.view.MotionEvent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the activity and its screens: every touch the activity dispatches (BaseActivity), so
 * that a screen can close an open swipe menu or keyboard when the user touches elsewhere.
 */
class MainViewModel : ViewModel() {

    val onTouchLiveData = MutableLiveData<MotionEvent?>()

    @JvmName("onTouchLiveDataOf")
    fun getOnTouchLiveData(): MutableLiveData<MotionEvent?> = onTouchLiveData
}
