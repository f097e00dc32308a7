/*
 * Calling this object yields a fresh Boolean MutableLiveData that has no value yet.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory

import androidx.lifecycle.MutableLiveData

internal object NameTrackingHistoryLiveData : () -> MutableLiveData<Boolean> { override fun invoke(): MutableLiveData<Boolean> = MutableLiveData() }
