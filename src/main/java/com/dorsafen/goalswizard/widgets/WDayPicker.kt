/*
 * Shows a horizontal, endlessly scrolling strip of days and reports the initially centered or
 * tapped day through Callback. DayDataSource builds day Dates around today and pages forward and
 * backward from its Date keys. initialize() wraps the source in a PagedList whose loads run in
 * coroutines and hands that list to DayPickerAdapter. On the first measure pass the view scrolls
 * so today sits in the middle, marks it selected and tells the callback. The adapter holds the
 * selected date, styles each card by flavor and selection, and on a click rebinds every row before
 * notifying the callback.
 */
package com.dorsafen.goalswizard.widgets

import android.content.Context
import android.graphics.Color
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.paging.ItemKeyedDataSource
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toStringFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WDayPicker : RecyclerView {


    /**
     * Gets the centered date on the first measure and every clicked date after that; it must be
     * set before the first measure pass to receive the initial date.
     */
    private var callback: Callback? = null

    private var dayPickerAdapter: DayPickerAdapter? = null

    private var dayPickerLayoutManager: LinearLayoutManager? = null

    /**
     * Page size for the PagedList config; each loadAfter and loadBefore call is asked for this
     * many days.
     */
    private val pageSize = 20

    /**
     * Index of the item after today in the initial page. loadInitial moves back daysOffset days
     * and steps forward before each add, so with 6 the first date is today minus 5 and today is at
     * index 5.
     */
    private var daysOffset = 6

    // It's important step to control with initialized value before view has loaded and processed,
    // otherwise onMeasure() gets infinity rotation update itself
    private var initialized = false


    constructor(context: Context) : super(context) {}

    /**
     * Builds the layout manager, paged list and adapter that onMeasure later reads and
     * dereferences.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun removeCallback() {
        this.callback = null
    }

    interface Callback {
        fun onDateChange(date: Date)
    }

    companion object {

        /**
         * Items count as the same when they share a month/day/year string, so two instants on one
         * day are one item; their contents differ when their millisecond values differ.
         */
        val dayDiffCallback = object : DiffUtil.ItemCallback<Date>() {
            override fun areItemsTheSame(oldItem: Date, newItem: Date): Boolean =
                oldItem.toStringFormat("MM/dd/yyyy") == newItem.toStringFormat("MM/dd/yyyy")

            override fun areContentsTheSame(oldItem: Date, newItem: Date): Boolean =
                oldItem == newItem
        }
    }


    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)

        if (!initialized) {
            initialized = true

            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.list_item_day_picker, null, false)
            // Measuring with 0, 0 (unspecified) gives the item its natural width, which is then
            // used for the scroll offset.
            view.measure(0, 0)
            // Half the picker width plus half an item width. For example, with a 1080 px picker
            // and a 120 px item this gives 540 + 60 = 600.
            val layoutPosition =
                measuredWidth / 2 + (view.measuredWidth / 2)

            // Puts the left edge of item daysOffset at layoutPosition, so the item before it spans
            // center ± half an item; in the example that is 480 to 600, centered on 540.
            dayPickerLayoutManager?.scrollToPositionWithOffset(
                daysOffset, layoutPosition
            )

            val centerPosition = daysOffset - 1

            // Requires currentList to already hold at least daysOffset items on the first measure;
            // with daysOffset 6 this reads index 5, which is today.
            dayPickerAdapter?.selectedDate = dayPickerAdapter!!.currentList!![centerPosition]!!

            // Rebinds every row so the newly selected day gets its selected styling.
            dayPickerAdapter?.notifyDataSetChanged()

            dayPickerAdapter?.selectedDate?.let {
                this.callback?.onDateChange(it)
            }
        }
    }

    private fun initialize() {

        dayPickerLayoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        layoutManager = dayPickerLayoutManager

        val dataSource = DayDataSource()

        val config = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setPageSize(pageSize)
            .build()

        val pagedList =
            PagedList.Builder(dataSource, config)
                .setFetchExecutor { GlobalScope.launch(Dispatchers.Default) { it.run() } }
                .setNotifyExecutor { GlobalScope.launch(Dispatchers.Main) { it.run() } }
                .build()

        dayPickerAdapter = DayPickerAdapter()

        dayPickerAdapter!!.submitList(pagedList)

        adapter = dayPickerAdapter
    }

    inner class DayPickerAdapter :
        PagedListAdapter<Date, DayPickerAdapter.DayPickerHolder>(dayDiffCallback) {

        private val selectedItemElevation: Float =
            context.resources.getDimensionPixelSize(R.dimen.day_picker_selected_item_elevation)
                .toFloat()

        /**
         * Compared by millisecond value in onBindViewHolder; every listed date has passed through
         * removeTime, so a date taken from the list matches its own item.
         */
        var selectedDate: Date? = null

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): DayPickerHolder {
            val view = LayoutInflater.from(
                context
            ).inflate(R.layout.list_item_day_picker, parent, false)

            return DayPickerHolder(view)
        }

        override fun onBindViewHolder(holder: DayPickerHolder, position: Int) {
            val date = getItem(position)

            date?.let { dateValue ->

                holder.tvDayNumber.text = DateFormat.format("d", dateValue)
                holder.tvDayText.text = DateFormat.format("EEE", dateValue)

                // Text colors are reset on every bind because holders are reused, and a holder
                // that was selected may still carry white or flavor-specific colors.
                holder.tvDayNumber.setTextColor(
                    ContextCompat.getColor(context, R.color.wday_picker_text_color)
                )

                holder.tvDayText.setTextColor(
                    ContextCompat.getColor(context, R.color.wday_picker_text_color)
                )

                // The flavor chooses the styling: ProductivityWizard uses its own selected and
                // unselected card colors with white selected text, while other flavors use a
                // transparent unselected card.
                if (ApplicationUtil.flavor == Wizard.ApplicationType.ProductivityWizard.name) {

                    if (dateValue.time == selectedDate?.time) {
                        holder.dayPickerLeftContainer.setCardBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.wday_picker_selected_item_color_pw
                            )
                        )

                        holder.dayPickerLeftContainer.cardElevation = selectedItemElevation

                        holder.tvDayNumber.setTextColor(Color.WHITE)
                        holder.tvDayText.setTextColor(Color.WHITE)

                    } else {
                        holder.dayPickerLeftContainer.setCardBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.wday_picker_unselected_item_color_pw
                            )
                        )

                        holder.dayPickerLeftContainer.cardElevation = 0f
                    }


                } else {


                    if (dateValue.time == selectedDate?.time) {
                        holder.dayPickerLeftContainer.setCardBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.wday_picker_unselected_item_color_sw_gw
                            )
                        )

                        holder.dayPickerLeftContainer.cardElevation = selectedItemElevation

                        holder.tvDayNumber.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.wday_picker_unselected_text_color_sw_sw
                            )
                        )
                        holder.tvDayText.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.wday_picker_unselected_text_color_sw_sw
                            )
                        )

                    } else {
                        holder.dayPickerLeftContainer.setCardBackgroundColor(Color.TRANSPARENT)

                        holder.dayPickerLeftContainer.cardElevation = 0f
                    }
                }


                // A click moves the selection to this day, rebinds all rows so the old selected
                // card loses its styling, then reports the day.
                holder.itemView.setOnClickListener {
                    selectedDate = dateValue
                    notifyDataSetChanged()
                    callback?.onDateChange(dateValue)
                }
            }
        }

        inner class DayPickerHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val tvDayNumber: TextView = itemView.findViewById(R.id.tv_day_number)
            val tvDayText: TextView = itemView.findViewById(R.id.tv_day_text)
            val dayPickerLeftContainer: MaterialCardView =
                itemView.findViewById(R.id.day_picker_left_container)
        }
    }

    /**
     * Supplies consecutive whole days in ascending order; each Date is also the key that the next
     * page steps from.
     */
    inner class DayDataSource : ItemKeyedDataSource<Date, Date>() {

        /**
         * Used only by loadInitial and created with the current time, so the initial page is
         * anchored at today.
         */
        private val calendar: Calendar = Calendar.getInstance()

        override fun loadInitial(
            params: LoadInitialParams<Date>,
            callback: LoadInitialCallback<Date>
        ) {
            val dates = mutableListOf<Date>()
            // Steps back daysOffset days, and the loop adds one before each read, so item i is
            // today + i − daysOffset + 1.
            calendar.add(Calendar.DATE, -1 * daysOffset)
            for (i in 0 until params.requestedLoadSize) {
                calendar.add(Calendar.DATE, 1)
                var date = calendar.time
                date = date.removeTime()!!
                dates.add(date)
            }

            callback.onResult(dates)
        }

        /**
         * Continues after the last loaded date: key D yields D+1 through D+requestedLoadSize.
         */
        override fun loadAfter(params: LoadParams<Date>, callback: LoadCallback<Date>) {
            val dates = mutableListOf<Date>()

            // Each paging load uses its own calendar, starting at its key.
            val calendar = Calendar.getInstance()
            calendar.time = params.key

            for (i in 0 until params.requestedLoadSize) {
                calendar.add(Calendar.DATE, 1)
                var date = calendar.time
                date = date.removeTime()!!
                dates.add(date)
            }

            callback.onResult(dates)
        }

        /**
         * Fills in days before the first loaded date, stepping back one day per item from key D.
         */
        override fun loadBefore(params: LoadParams<Date>, callback: LoadCallback<Date>) {
            val dates = mutableListOf<Date>()

            val calendar = Calendar.getInstance()
            calendar.time = params.key

            for (i in 0 until params.requestedLoadSize) {
                calendar.add(Calendar.DATE, -1)
                var date = calendar.time
                date = date.removeTime()!!
                dates.add(date)
            }

            // Dates are gathered as D−1, D−2, D−3, … and reversing them keeps the list ascending
            // so it can be prepended before D.
            callback.onResult(dates.reversed())
        }

        /**
         * Each Date is its own key, which loadAfter and loadBefore step from.
         */
        override fun getKey(item: Date): Date = item
    }
}
