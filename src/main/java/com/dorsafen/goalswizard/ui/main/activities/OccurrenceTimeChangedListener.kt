/*
 * Handles a picker change for one occurrence row: it relabels the row's time, then stores the date
 * in the view model's times list at the tagged index, appending it when no entry exists there.
 */
package com.dorsafen.goalswizard.ui.main.activities

import android.view.View
import android.widget.TextView
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.extensions.toDisplayTimeString
import java.util.Date

class OccurrenceTimeChangedListener(
    private val mView: View,
    private val fragment: ActivityDetailsFragment
) : SingleDateAndTimePicker.OnDateChangedListener {
    override fun onDateChanged(displayed: String?, date: Date?) {
        mView.findViewById<TextView>(R.id.stp_tv_time_label)
            .setText(date!!.toDisplayTimeString(fragment.requireContext()))

        val timeIndex = mView.tag as Int
        val times = fragment.activityDetailsViewModel.timesLiveData.value!!
        if (times.getOrNull(timeIndex) == null) {
            times.add(date!!)
        } else {
            times[timeIndex] = date!!
        }
        // Sorting can move the date, so the active index follows it: setting index 0 of 9:00,
        // 10:00, 11:00 to 12:00 makes it index 2.
        times.sort()
        fragment.activeOccurrenceTimeIndex = times.indexOf(date)
        fragment.activityDetailsViewModel.timesLiveData.value = times
        fragment.activityDetailsViewModel.setDayPartWithDates(times)
    }
}
