/*
 * Each invoke returns a new MutableLiveData of String with no initial value.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory

import androidx.lifecycle.MutableLiveData

internal object TodayDateLiveData : () -> MutableLiveData<String> { override fun invoke(): MutableLiveData<String> = MutableLiveData() }
