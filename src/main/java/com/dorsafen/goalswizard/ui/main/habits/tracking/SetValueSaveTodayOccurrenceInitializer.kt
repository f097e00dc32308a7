/*
 * Returns a new, empty MutableLiveData<Double> on each call, never null despite the nullable type.
 */
package com.dorsafen.goalswizard.ui.main.habits.tracking

import androidx.lifecycle.MutableLiveData

internal object SetValueSaveTodayOccurrenceInitializer :
    () -> MutableLiveData<Double>? {
    override fun invoke() = MutableLiveData<Double>()
}
