/*
 * Models a limited-time offer whose window opens at startTime and lasts one calendar day.
 * getEndDate computes the close, getDuration the milliseconds left, and reschedule reopens the
 * window at the current time.
 */
package com.dorsafen.goalswizard.wizard.database.models

import com.dorsafen.goalswizard.datamodels.OfferType
import com.dorsafen.goalswizard.extensions.toCalendar
import com.dorsafen.goalswizard.wizard.JsonIgnore
import java.util.Calendar
import java.util.Date

data class LimitedOffer(var startTime: Date? = null,
                        var attempts: Int = 0,
                        var appears: Int = 0) : DataModel() {
    companion object : CompanionController<LimitedOffer>(LimitedOffer::class) {

        const val OFFER_AVAILABILITY_PERIOD = 1 //1day -> ~24hours
        const val OFFER_AVAILABILITY_SKIP_PERIOD = 9

        /**
         * Opens a window now with attempts already at one, so later reschedule calls count up from
         * there.
         */
        fun blankOffer(): LimitedOffer {
            return LimitedOffer(Date(), 1, 0)
        }
    }

    @JsonIgnore
    var offerType: OfferType = OfferType.Standard

    fun getEndDate(): Date {
        val cal = startTime.toCalendar()
        cal.add(Calendar.DATE, OFFER_AVAILABILITY_PERIOD)
        return cal.time
    }

    /**
     * Returns zero once the end has passed; an offer started 20 hours ago returns roughly four
     * hours in milliseconds.
     */
    fun getDuration(): Long {
        val time = getEndDate().time - Date().time
        return if (time <= 0) 0 else time
    }

    fun reschedule() {
        startTime = Date()
        attempts++
    }
}
