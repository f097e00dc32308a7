/*
 * Removes one occurrence time from the view model's times list, using the list index stored in the
 * view's tag.
 */
package com.dorsafen.goalswizard.ui.main.activities

import android.view.View

class OccurrenceRemoveClickListener(val mView: View, val fragment: ActivityDetailsFragment) :
    View.OnClickListener {

    override fun onClick(p0: View?) {
        val timeIndex = mView.tag as Int
        val times = fragment.activityDetailsViewModel.timesLiveData.value
        if (times != null) {
            if (times.getOrNull(timeIndex) != null) {
                times.removeAt(timeIndex)
                times.sort()
                // The active index becomes the list size, one past the last remaining time: 2
                // after removing one of three times.
                fragment.activeOccurrenceTimeIndex = times.size
                fragment.activityDetailsViewModel.timesLiveData.value = times
                fragment.activityDetailsViewModel.setDayPartWithDates(times)
            }
        }
    }
}
