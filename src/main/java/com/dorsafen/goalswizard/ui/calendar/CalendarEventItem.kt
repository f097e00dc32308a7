/*
 * Shows one task or task occurrence as a block inside a day's hour grid. When attached, the view
 * calls measureEventPlace, which reads the event's span from dataModel and clips it to the parent
 * DayView's day. It then sets the block's height from the task duration and its top margin from
 * the start minute, and splits the width into eventsCount columns by position. The same pass picks
 * the text view's background, text style and lineColor from the task's status and priority.
 * dispatchDraw then paints a rounded vertical accent line in that color, and a click opens the
 * task through CalendarController unless it is read-only.
 */
package com.dorsafen.goalswizard.ui.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.database.models.PriorityType
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import org.joda.time.DateTime
import org.joda.time.Days
import kotlin.math.roundToInt

class CalendarEventItem : FrameLayout {
    /**
     * eventsCount is the number of columns the parent's width is split into, and position is this
     * item's 1-based column among them.
     */
    var eventsCount = 1
    var hoursView: DayView? = null
    var position = 1
    /**
     * Event span from dataModel, which measureEventPlace narrows to the parent day's bounds.
     */
    private var begin: DateTime? = null
    private var end: DateTime? = null
    private var eventTxtView: AppCompatTextView? = null

    constructor(context: Context) : super(context) {
        addViewEventTxtView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        addViewEventTxtView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        addViewEventTxtView(context)
    }

    /**
     * Pixels per minute of the event: it scales both the top offset and the height.
     */
    private var scale = 4
    /**
     * Called by every constructor to create the child text view and both paints. The first margins
     * are top 30/4+5 = 12 (integer division) and bottom 60; onAttachedToWindow and
     * measureEventPlace replace them later.
     */
    private fun addViewEventTxtView(context: Context) {
        eventTxtView = AppCompatTextView(context)
        circlePaint = Paint()
        borderPaint = Paint()
        circlePaint!!.color = Color.MAGENTA
        borderPaint!!.color = Color.MAGENTA
        val layoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        bottomMarginCanvas = scale * 15
        layoutParams.setMargins(0, 30 / scale + 5, 5, bottomMarginCanvas)
        eventTxtView!!.layoutParams = layoutParams
        eventTxtView!!.setPadding(10, 0, 5, 5 / scale)
        addView(eventTxtView)
        TextViewCompat.setTextAppearance(
            eventTxtView as TextView,
            R.style.TextAppearance_AppCompat_Caption
        )
        setWillNotDraw(false)
    }

    var dataModel: DataModel? = null
    private var bottomMarginCanvas = 5
    /**
     * Draws the accent line after the children so it sits on top of them. The line runs at x=12
     * from the text view's top margin plus 16 down to the canvas height minus its bottom margin
     * minus 16. For example, a canvas 270 high with margins 15 and 20 gives a line from y=31 to
     * y=234. Until measureEventPlace picks a color, the normal gray is used.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val height: Float
        var paddingTop: Float
        val layoutParams = eventTxtView?.layoutParams as LayoutParams
        height = canvas.height - layoutParams.bottomMargin.toFloat()
        paddingTop = layoutParams.topMargin.toFloat()
        if (lineColor == null) {
            lineColor = ContextCompat.getColor(
                context,
                R.color.event_item_line_color_gray_normal
            )
        }
        borderPaint!!.color = lineColor!!
        borderPaint?.strokeWidth = 8f
        borderPaint?.strokeCap = Paint.Cap.ROUND

        canvas.drawLine(
            12f,
            paddingTop + (12 + 4).toFloat(),
            12f,
            height - (12 + 4).toFloat(),
            borderPaint!!
        )
    }

    /**
     * Null until measureEventPlace or the first draw chooses a color; dispatchDraw copies it into
     * borderPaint on every draw.
     */
    private var lineColor: Int? = null


    override fun toString(): String {
        return String.format("Count: %s, Position: %s", eventsCount, position)
    }

    /**
     * Calls super so the click listener and accessibility events run, and always reports the click
     * as handled.
     */
    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    /**
     * First resets the text view to full width and wrapped height, then lets measureEventPlace
     * override these for events it places. Last, it applies the theme's selectable background for
     * touch feedback.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val textLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        eventTxtView!!.layoutParams = textLayoutParams
        eventTxtView!!.setPadding(10, 0, 5, 0)
        measureEventPlace()
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        setBackgroundResource(outValue.resourceId)

        // Resolves the task from either model type. Nothing happens for other models, for an
        // occurrence without a task, or for read-only tasks.
        setOnClickListener { clickedView ->
            val view: CalendarEventItem = clickedView as CalendarEventItem

            val task = when (view.dataModel) {
                is Task -> view.dataModel as Task
                is TaskOccurrence -> (view.dataModel as TaskOccurrence).task
                else -> null
            }
            task ?: return@setOnClickListener

            if (!task.isReadOnly()) {
                CalendarController.onEventItemClick(task)
            }
        }
    }

    var touchedX = 0f
    var touchedY = 0f
    var shadowY = 0f
    private var circlePaint: Paint? = null
    private var borderPaint: Paint? = null

    /**
     * Lays out and styles this item for its parent day. dataModel, eventsCount and position should
     * be set before it runs.
     */
    fun measureEventPlace() {
        val start = when (dataModel) {
            is Task -> (dataModel as Task).getBegin()
            is TaskOccurrence -> (dataModel as TaskOccurrence).begin
            else -> 0L
        }
        val finish = when (dataModel) {
            is Task -> (dataModel as Task).getEnd()
            is TaskOccurrence -> (dataModel as TaskOccurrence).end
            else -> 0L
        }

        begin = DateTime(start)
        end = DateTime(finish)
        // Days.daysBetween counts whole 24-hour periods. For example, 22:00 to 01:00 the next day
        // gives 0, so the event is kept and later clipped to the day's end. 10:00 to 11:00 the
        // next day gives 1 with end minute 660 ≥ begin minute 600, so the method returns without
        // placing it.
        val days = Days.daysBetween(begin, end).days
        // This cast runs outside the try, so a parent that is not a DayView throws here.
        val dayView = parent as DayView
        val startTime = dayView.dateTime?.withTimeAtStartOfDay()
        // Last millisecond of the shown day, used as the upper clip bound.
        val endTime = startTime?.plusDays(1)?.minusMillis(1)
        // Only events that stay within the shown day are placed
        if (days >= 1 && (days != 1 || DateTime(end).minuteOfDay >= DateTime(begin).minuteOfDay)) {
            return
        }
        measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        visibility = VISIBLE
        val width = (parent as View).width
        // With width 300, eventsCount 3 and position 2, both the left and the right margin are
        // 100, which leaves the middle third.
        val diffFromTheEnd =
            ((eventsCount - position).toDouble() / eventsCount * width).toInt()
        val marginFromTheStart =
            ((position - 1).toDouble() / eventsCount * width).toInt()
        // Any exception in this block is caught and dropped, so the item is left styled only up to
        // the failing step.
        try {
            val layoutParams = layoutParams as LayoutParams
            // Clipping makes an event that started the day before begin at minute 0 of the shown
            // day.
            if (begin!!.millis < startTime!!.millis) {
                begin = startTime
            }
            if (end!!.millis > endTime!!.millis) {
                end = endTime
            }

            layoutParams.width = LayoutParams.MATCH_PARENT
            // The height is 30 plus scale times the task's duration value. A model that is neither
            // type uses 30, which gives 30 + 4*30 = 150.
            layoutParams.height =
                30 + scale * when (dataModel) {
                    is Task -> (dataModel as Task).getDurationTime()
                    is TaskOccurrence -> (dataModel as TaskOccurrence).task!!.getDurationTime()
                    else -> 30
                }

            // The top offset is the start minute times scale, less 15. For example, 09:00 gives
            // 540*4 - 15 = 2145. The bottom margin is kept as it was.
            layoutParams.setMargins(
                marginFromTheStart,
                (begin!!.minuteOfDay * scale) - 15,
                diffFromTheEnd,
                layoutParams.bottomMargin
            )
            eventTxtView!!.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            // Darkening white by 0.8 gives 204 on each channel. borderPaint's color is overwritten
            // by lineColor in dispatchDraw, so this color lasts only until then.
            var lighterBackgroundColorBorder = ContextCompat.getColor(context, R.color.white)
            lighterBackgroundColorBorder = darkenColor(lighterBackgroundColorBorder, 0.8f)
            circlePaint?.setColor(lighterBackgroundColorBorder)
            borderPaint?.setColor(lighterBackgroundColorBorder)
            borderPaint?.strokeWidth = (5f)
            setLayerType(LAYER_TYPE_SOFTWARE, borderPaint)

            val textLayoutParams =
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            // The text view's bottom margin of 20 is what dispatchDraw subtracts when it ends the
            // accent line.
            bottomMarginCanvas = 20
            textLayoutParams.setMargins(0, 15, 5, 20)
            eventTxtView!!.layoutParams = textLayoutParams
            eventTxtView!!.setPadding(32, 10, 5, 5 / scale)

            eventTxtView!!.text = when (dataModel) {
                is Task -> (dataModel as Task)?.name
                is TaskOccurrence -> (dataModel as TaskOccurrence)?.task?.name ?: ""
                else -> ""
            }
            setLayoutParams(layoutParams)
            eventTxtView!!.setTextSize(16f)

            // Styling is chosen by the first match: completed, then missed, then read-only, then
            // priority. Each branch sets or clears the strike-through flag, so reused items don't
            // keep an old one.
            val task = when (dataModel) {
                is Task -> dataModel as Task
                is TaskOccurrence -> (dataModel as TaskOccurrence).task
                else -> null
            }

            task ?: return

            if (task.status == "Completed") {
                eventTxtView!!.setPaintFlags(eventTxtView!!.getPaintFlags().or(Paint.STRIKE_THRU_TEXT_FLAG));
                eventTxtView!!.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.event_item_line_color_gray_normal
                    )
                )

                eventTxtView!!.background = ContextCompat.getDrawable(
                    context,
                    R.drawable.event_item_shape_completed
                )
                lineColor = ContextCompat.getColor(
                    context,
                    R.color.event_item_line_color_gray_normal
                )
            } else if (task.isMissedToDo) {
                eventTxtView!!.setPaintFlags(0)
                eventTxtView!!.setTextColor(ContextCompat.getColor(context, R.color.black))
                eventTxtView!!.background =
                    ContextCompat.getDrawable(context, R.drawable.event_item_shape_missed)
                lineColor = ContextCompat.getColor(context, R.color.event_item_line_color_red)
            } else if (task.isReadOnly()) {
                eventTxtView!!.setPaintFlags(0)
                eventTxtView!!.setTextColor(
                    ContextCompat.getColor(context, R.color.black)
                )

                eventTxtView!!.background = ContextCompat.getDrawable(
                    context,
                    R.drawable.event_item_shape_read_only
                )
                lineColor = ContextCompat.getColor(
                    context,
                    R.color.event_item_line_color_gray_normal
                )
            } else {
                eventTxtView!!.setPaintFlags(0)
                eventTxtView!!.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.black
                    )
                )
                // A priority level other than these three leaves the background and lineColor as
                // they were.
                when (task.priorityLevel) {
                    PriorityType.High -> {
                        eventTxtView!!.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.event_item_shape_high
                        )
                        this.lineColor =
                            ContextCompat.getColor(context, R.color.event_item_line_color_gray_high)
                    }
                    PriorityType.Highest -> {
                        eventTxtView!!.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.event_item_shape_highest
                        )
                        this.lineColor =
                            ContextCompat.getColor(
                                context,
                                R.color.event_item_line_color_gray_highest
                            )
                    }
                    PriorityType.Normal -> {
                        eventTxtView!!.background = ContextCompat.getDrawable(
                            context,
                            R.drawable.event_item_shape_normal
                        )
                        this.lineColor =
                            ContextCompat.getColor(
                                context,
                                R.color.event_item_line_color_gray_normal
                            )
                    }
                    else -> {
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Multiplies each RGB channel by factor and rounds, clamping at 255 for factors above 1, and
     * keeps the alpha as is. For example, channel 255 with factor 0.8 gives 204.
     */
    private fun darkenColor(color: Int, factor: Float): Int {
        val a = Color.alpha(color)
        val r = (Color.red(color) * factor).roundToInt()
        val g = (Color.green(color) * factor).roundToInt()
        val b = (Color.blue(color) * factor).roundToInt()
        return Color.argb(
            a,
            Math.min(r, 255),
            Math.min(g, 255),
            Math.min(b, 255)
        )
    }
}
