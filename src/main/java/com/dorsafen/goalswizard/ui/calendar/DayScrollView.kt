/*
 * Scrolls a day calendar vertically, keeps its position in step with other calendar pages through
 * CalendarController, and lets the user drag an event to a new time or day. Each scroll is
 * reported to the controller. Positions pushed back through updateScroll are kept in savedScrollY
 * and applied again after attach and after every layout. On drop, onDragEvent turns the pointer
 * into a quarter hour and a day offset, then saves the moved Task or reschedules a TaskOccurrence.
 */
package com.dorsafen.goalswizard.ui.calendar

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.DragEvent
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ScrollView
import androidx.annotation.AttrRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.extensions.toTime
import com.dorsafen.goalswizard.extensions.toTimeString
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.toTime
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import java.util.Date

class DayScrollView : ScrollView, DragChangeListener, ScrollPositionListener {
    private var gestureDetector: GestureDetector = GestureDetector(context, TapListener())
    /**
     * Wall-clock milliseconds before which an out-of-bounds drag is not flagged; zero means no
     * drag event has been seen yet.
     */
    private var nextDragCalc: Long = 0
    private var dragLoc: Boolean = false
    private var scrollBeginY: Float = 0.toFloat()
    private var scrollBeginX: Float = 0.toFloat()
    private var currentY: Float = 0.toFloat()
    private var currentX: Float = 0.toFloat()
    private var leftOffset: Int = 0
    private var rightOffset: Int = 0
    constructor(context: Context?) : super(context) { init() }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) { init() }
    constructor(context: Context?, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) { init() }
    private var mScaleDetector: ScaleGestureDetector? = null
    private var resize: Boolean = false
    private var savedScrollY: Long = 0

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A page attached again (ViewPager2, RecyclerView) listens again and takes the shared position.
        CalendarController.removeScrollListener(this)
        init()
        setScrollY(savedScrollY.toInt())
    }

    override fun onDragEvent(event: DragEvent): Boolean {
        val y = event.y
        if (nextDragCalc == 0.toLong()) {
            nextDragCalc = System.currentTimeMillis() + 1000
            scrollBeginY = event.y
            scrollBeginX = event.x
        }
        currentY = event.y
        currentX = event.x
        val childView =  getChildAt(0) as ConstraintLayout
        // The drag's local state is the CalendarEventItem being moved. It stays hidden until
        // ACTION_DRAG_ENDED, or until a drop that leaves its start unchanged. Returning true here
        // keeps this view receiving the rest of the drag.
        if (event.action == DragEvent.ACTION_DRAG_STARTED) {
            val calendarEventItem = event.localState as CalendarEventItem
            calendarEventItem.visibility = View.INVISIBLE
            calendarEventItem.hoursView?.setDragHourVisibility(true)
        } else if (event.action == DragEvent.ACTION_DRAG_LOCATION) {
            val scrollEdge = 90f
            // Auto-scrolls while the pointer is within 90 px of the top or bottom edge, faster
            // nearer the edge. Example: y = 40 scrolls up by (90 - 10) / 2 = 40 px; at y = 0 the
            // step is 45 px.
            if (y < scrollEdge) {
                val scrollYlen = (scrollEdge - (y/4)).toInt()/2
                smoothScrollBy(0, -scrollYlen)
            }
            else if (y > this.measuredHeight - scrollEdge) {
                val scrollYlen = (scrollEdge - ((measuredHeight - y)/4)).toInt()/2
                smoothScrollBy(0, scrollYlen)
            }
            val x = event.x
            val calendarEventItem = event.localState as CalendarEventItem
            if (!dragLoc) {
                if (scrollBeginY == 0f) {
                    scrollBeginY = event.y
                    scrollBeginX = event.x
                } else {
                    val nowMillis = System.currentTimeMillis()
                    val drag = x < leftOffset || x > rightOffset
                    // Once the wait has passed, an x outside leftOffset..rightOffset sets dragLoc
                    // and pushes the next check 1.5 s ahead. It also schedules dragRunnable, which
                    // 500 ms later takes the current point as the new start and clears the flag.
                    if (drag && nowMillis > nextDragCalc) {
                        nextDragCalc = nowMillis + 1500
                        dragLoc = true
                        scrollBeginX = x
                        scrollBeginY = event.y
                        postDelayed(dragRunnable, 500)
                    }
                }
            }
            // Treats 4 px as one minute, measured from the pointer less the item's shadowY; adding
            // 8 and cutting to a multiple of 15 snaps to a quarter hour. Example: scrollY 400, y
            // 100, shadowY 20 gives 120, plus 8 is 128, which snaps to 120, while 127 would give
            // 135.
            val pointerMinute = (this.scrollY + y - calendarEventItem.shadowY) / 4
            val minuteSelected = (pointerMinute + 5 + 3)
            var minutes: Float = (minuteSelected - (minuteSelected % 15))

            val firstView = childView.getChildAt(0)
            if (firstView is DayView) {
                // Negative minutes are clamped to 0, and the drag time is shown, only when the
                // first child is a DayView.
                if (minutes < 0) minutes = 0f
                (childView.getChildAt(0) as DayView).setDragTime(minutes)
            }
        } else if (event.action == DragEvent.ACTION_DROP) {
            val calendarEventItem = event.localState as CalendarEventItem
            val pointerMinute = (scrollY + y - calendarEventItem.shadowY) / 4
            val minuteSelected = (pointerMinute + 5 + 3)
            var minutes: Float = (minuteSelected - (minuteSelected % 15))
            if (minutes < 0) minutes = 0f
            // Returning false reports the drop as not handled.
            if (calendarEventItem.parent == null) return false
            // Day offset between the column the item came from and the column it was dropped on
            var day = 0
            val viewCount = childView.childCount
            // Each RecyclerView child is split into 5 equal columns, numbered 1 to 5. Each loop
            // counts the column boundaries at or left of an x, clamped to 1..5; the source x is
            // the item's DayView position within this view. Example: width 500, left 0, DayView at
            // 250 gives 3, a drop at 420 gives 5, so day = 2. With several RecyclerView children
            // the last one decides.
            for (i in 0 until viewCount) {
                val child = childView.getChildAt(i)
                if (child is RecyclerView) {
                    val viewRect  = Rect()
                    child.getHitRect(viewRect)
                    val width = viewRect.right - viewRect.left
                    var sourceColumn = 0
                    val viewLocation = IntArray(2)
                    (calendarEventItem.parent as DayView).getLocationOnScreen(viewLocation)
                    // The column's x within this view, as the drop's x and the hit rect are
                    val parentHorizontal = viewLocation[0] - IntArray(2).also { getLocationOnScreen(it) }[0]
                    while(width/5 * sourceColumn + viewRect.left <= parentHorizontal && sourceColumn != 5) sourceColumn++
                    if (sourceColumn <= 0) sourceColumn = 1
                    else if (sourceColumn >= 5) sourceColumn = 5

                    var dropColumn = 0
                    while(width/5 * dropColumn + viewRect.left <= event.x.toInt() && dropColumn != 5) dropColumn++
                    if (dropColumn <= 0) dropColumn = 1
                    else if (dropColumn >= 5) dropColumn = 5
                    day = dropColumn - sourceColumn
                }
            }
            // Midnight of the source DayView's day, plus the column offset in days, plus the
            // snapped minutes; dateTime must be set or !! throws.
            var occurredNextInstance = (calendarEventItem.parent as DayView)
                .dateTime!!.withTimeAtStartOfDay().plusDays(day).plusMinutes(minutes.toInt())
            if (occurredNextInstance == null) return false
            when (calendarEventItem.dataModel) {
                is Task -> {
                    val activity = calendarEventItem.dataModel as Task
                    // An unchanged start shows the item again and saves nothing.
                    if (activity.getBegin() == occurredNextInstance.millis) {
                        calendarEventItem.visibility = View.VISIBLE
                        return false
                    }
                    activity.time = toTime(occurredNextInstance.hourOfDay,
                        occurredNextInstance.minuteOfDay % 60).toTimeString()
                    activity.date = occurredNextInstance.toDate().removeTime()
                    activity.save()
                }
                is TaskOccurrence -> {
                    val occurrence = calendarEventItem.dataModel as TaskOccurrence
                    if (occurrence.begin == occurredNextInstance.millis) {
                        calendarEventItem.visibility = View.VISIBLE
                        return false
                    }
                    val date = occurredNextInstance.toDate().removeTime()
                    val time = toTime(occurredNextInstance.hourOfDay,
                        occurredNextInstance.minuteOfDay % 60).toTimeString().toTime()
                    // Occurrences are not moved in place; saveTaskOccurrence chooses between a new
                    // occurrence and a new time.
                    saveTaskOccurrence(occurrence, occurrence.task, date, time)
                }
            }
        }
        else if (event.action == DragEvent.ACTION_DRAG_ENDED) {
            val calendarEventItem = event.localState as CalendarEventItem
            calendarEventItem.visibility = View.VISIBLE
        }
        // True for every other action keeps this view a drop target for the rest of the drag.
        return true
    }

    override fun dragStarted() {
    }

    override fun dragEnded() {
    }


    private fun init() {
        // Registered while attached and removed in onDetachedFromWindow. The last shared
        // position is restored on attach and on layout.
        CalendarController.addScrollListener(this)
        // A new or reattached page starts at the position the other pages share.
        savedScrollY = CalendarController.scrollPosition.toLong()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        CalendarController.removeScrollListener(this)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The scroll view and its children handle the event first. The tap detector, and the scale
        // detector when set, see every event as well. The event counts as consumed if either side
        // handled it.
        val handled = super.dispatchTouchEvent(ev)
        mScaleDetector?.onTouchEvent(ev)
        return gestureDetector.onTouchEvent(ev) || handled
    }

    private val dragRunnable = Runnable {
        scrollBeginY = currentY
        scrollBeginX = currentX
        dragLoc = false
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Every scroll, including one applied by updateScroll, is reported so the controller's
        // shared position follows this view.
        CalendarController.updateScroll(scrollY)
    }

    override fun updateScroll(position: Int) {
        // Called by the controller with the shared position, which is applied now and kept for the
        // next attach or layout.
        setScrollY(position)
        savedScrollY = position.toLong()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Layout can change the scroll range, so the saved position is applied again after each
        // pass.
        setScrollY(savedScrollY.toInt())
    }

    override fun onResize(isResizing: Boolean){
        resize = isResizing
    }

    private fun saveTaskOccurrence(occurrence: TaskOccurrence, task: Task?, date: Date?, time: Date?) {
        if (task == null) return
        val note = occurrence.note
        val currentDate = occurrence.date?.toStringFormat("MM/dd/yyyy")
        val newDate = date?.toStringFormat("MM/dd/yyyy")
        // Dates are compared as MM/dd/yyyy strings, so only a change of day counts. A new day
        // saves a fresh occurrence with the new date and time, built from the old one's task id,
        // counts, result, unit, note and reminder settings, and marks the old one Rescheduled. The
        // same day changes only the time. Either way the old occurrence and the task are saved.
        if (currentDate != newDate) {
            TaskOccurrence(occurrence.taskId,
                "",
                occurrence.completionCount,
                date,
                time,
                occurrence.result,
                occurrence.unit,
                occurrence.note,
                task = occurrence.task,
                reminderEnabled = occurrence.reminderEnabled,
                reminderInterval = occurrence.reminderInterval).save()
            occurrence.status = "Rescheduled"
        } else  {
            occurrence.note = note
            occurrence.time = time
        }
        occurrence.save()
        task.save()
    }
}
