/*
 * Shows a list of calendar entries, each with a name and a checkbox image, and marks the one whose
 * id matches the stored calendarID as checked. The owner passes the list through setData, the
 * checked id through setCheckedData and a click callback through setOnClickListener. Tapping a row
 * flips its checkbox image, asks the list to redraw, and passes the tapped entry to the callback
 * only when it was not the checked one. The drawables in bind are loaded with the context kept
 * from onCreateViewHolder.
 */
package com.dorsafen.goalswizard.adapters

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

    private lateinit var onClickListener: (CalendarsInstance) -> Unit
    private var calendarsList: List<CalendarsInstance> = mutableListOf()
    /**
     * Stays 0L until setCheckedData is called; bind draws the checkbox state only from this value,
     * and clicks do not change it.
     */
    private var calendarID : Long = 0L
    private lateinit var context: Context

    fun setOnClickListener(listener: (CalendarsInstance) -> Unit) {
        onClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoogleCalendarAdapter.GoogleCalendarHolder {
        // Kept for bind's getDrawable calls; each holder is created here before it is bound, so
        // the lateinit is set by then.
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_google_calendar, parent, false)
        return GoogleCalendarHolder(view)

    }

    override fun getItemCount(): Int = calendarsList.size

    override fun onBindViewHolder(holder: GoogleCalendarAdapter.GoogleCalendarHolder, position: Int) {
        holder.bind(calendarsList[position])

    }

    fun setData(calendarsList: List<CalendarsInstance>?){
        // A null list leaves the current list in place, but the redraw below still runs.
        if(calendarsList != null){
            this.calendarsList = calendarsList
        }

        notifyDataSetChanged()
    }

    fun setCheckedData(calendarID: Long) {
        this.calendarID = calendarID
    }

    inner class GoogleCalendarHolder (itemView: View): RecyclerView.ViewHolder(itemView){

        val checkBox = itemView.findViewById<ImageView>(R.id.iv_checkbox)
        private val name = itemView.findViewById((R.id.tv_name)) as TextView

        fun bind(calendarsInstance: CalendarsInstance){
            // Example: with calendarID 5, the row for id 5 gets the checked image and every other
            // row gets the unchecked one.
            if (calendarsInstance.id == calendarID) {
                checkBox.background = ContextCompat.getDrawable(context, R.drawable.ic_check_box_checked_1)
            }else
                {
                checkBox.background = ContextCompat.getDrawable(context, R.drawable.ic_checkbox_state_checked_false)
                }

            name.text = calendarsInstance.name

                itemView.setOnClickListener {

                    // Tapping the row that is already checked yields null, so no callback fires
                    // for it.
                    val instance = if (calendarsInstance.id == calendarID){
                        checkBox.background = ContextCompat.getDrawable(context, R.drawable.ic_checkbox_state_checked_false)
                        null
                    } else {
                        checkBox.background = ContextCompat.getDrawable(context, R.drawable.ic_check_box_checked_1)
                        calendarsInstance
                    }
                    notifyDataSetChanged()
                    // Only report a newly selected calendar, and only once a listener has been set
                    if (this@GoogleCalendarAdapter::onClickListener.isInitialized && instance != null) {
                        this@GoogleCalendarAdapter.onClickListener(instance)
                    }
                }

        }
    }


}
