/*
 * Lists calendars as rows with a name and a checkbox image, checking the row whose id equals one
 * stored selected id. The owner sets rows via setData, the selected id via setCheckedData and a
 * click callback via setOnClickListener, and a click asks for a full rebind.
 */
package com.dorsafen.goalswizard.ui.main.more.googlecalendar.selectedcalendar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.database.models.CalendarsInstance

class GoogleCalendarAdapter : RecyclerView.Adapter<GoogleCalendarAdapter.GoogleCalendarHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 before any setData call.
     */
    private var calendarsList: List<CalendarsInstance> = arrayListOf()
    /**
     * Set from the parent in onCreateViewHolder; bind relies on it already being set to load
     * drawables.
     */
    private lateinit var context: Context
    /**
     * Id of the checked calendar, 0 until setCheckedData is called; compared with each row's id,
     * not its calendarId.
     */
    private var calendarID = 0L

    private var onClickListener: ((CalendarsInstance) -> Unit)? = null

    fun setOnClickListener(listener: (CalendarsInstance) -> Unit) {
        onClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoogleCalendarHolder {
        context = parent.context
        return GoogleCalendarHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_google_calendar, parent, false
            )
        )
    }

    override fun getItemCount(): Int = calendarsList.size

    override fun onBindViewHolder(holder: GoogleCalendarHolder, position: Int) {
        holder.bind(calendarsList[position])
    }

    inner class GoogleCalendarHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val checkBox: ImageView = itemView.findViewById(R.id.iv_checkbox)
        private val name: TextView = itemView.findViewById(R.id.tv_name)

        fun bind(calendarsInstance: CalendarsInstance) {

            if (calendarsInstance.id == calendarID)
                checkBox.background =
                    ContextCompat.getDrawable(context, R.drawable.ic_check_box_checked_1)
            else
                checkBox.background = ContextCompat.getDrawable(
                    context, R.drawable.ic_checkbox_state_checked_false
                )

            name.text = calendarsInstance.name

            itemView.setOnClickListener {
                var clickedCalendar: CalendarsInstance? = calendarsInstance

                // Clicking the row already selected shows it unchecked and drops the calendar, so
                // the callback is not called; calendarID itself is not changed here.
                if (calendarsInstance.id == calendarID) {
                    checkBox.background = ContextCompat.getDrawable(
                        context, R.drawable.ic_checkbox_state_checked_false
                    )
                    clickedCalendar = null
                } else {
                    checkBox.background =
                        ContextCompat.getDrawable(context, R.drawable.ic_check_box_checked_1)
                }

                // Rebinding runs on a later layout pass, after the callback below may have called
                // setCheckedData, so every row is redrawn from the new id.
                notifyDataSetChanged()

                onClickListener?.let { listener ->
                    clickedCalendar?.let { listener(it) }
                }
            }
        }
    }

    /**
     * A null list keeps the previous rows but still triggers a full rebind.
     */
    fun setData(calendarsList: List<CalendarsInstance>?) {
        if (calendarsList != null) {
            this.calendarsList = calendarsList
        }
        notifyDataSetChanged()
    }

    /**
     * Does not notify, so rows show the new selection only at the next rebind.
     */
    fun setCheckedData(calendarID: Long) {
        this.calendarID = calendarID
    }
}
