/*
 * A FrameLayout that shows one day's Task and TaskOccurrence models as CalendarEventItem children
 * and lets writable ones be dragged. setData resets the children, sorts the models and passes them
 * to fillInstances. fillInstances clamps each model to the shown day, gives it a column position
 * and count from its overlap with items placed before it, and wires its drag and touch handlers.
 * The children are added later in a posted block that checks dataVersion, so only the latest
 * setData call adds views. The dragItem style attribute can turn dragging off.
 */
package com.dorsafen.goalswizard.ui.calendar

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.utils.TimeUtils
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import org.joda.time.DateTime
import java.util.Collections
import kotlin.math.max

class DayView : FrameLayout, OnTouchListener {
    /**
     * Last list given to setData; dateTime below is the day it belongs to, and fillInstances needs
     * dateTime set first.
     */
    private var dataModelList: List<DataModel>? = null
    var dateTime: DateTime? = null
    /**
     * Start of the day at construction time; setDragTime uses it only to build the label text.
     */
    private var day = DateTime.now().withTimeAtStartOfDay()
    private var gestureDetector: GestureDetector? = null
    private val eventsMap = mutableMapOf<Long?, CalendarEventItem>()
    private var dragHourView: AppCompatTextView? = null
    private var addEventView: AppCompatTextView? = null
    /**
     * Scratch values rewritten for each model in fillInstances and clamped to the displayed day.
     */
    private var begin = DateTime()
    private var end = DateTime()
    private var dragItem = true
    /**
     * Raised on every setData call, so a posted layout pass from an earlier call can tell that it
     * is stale.
     */
    private var dataVersion = 0

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        // Both styled constructors read dragItem (default true) and recycle the TypedArray before
        // init; the one-argument constructor keeps the field default.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.DayView, 0, 0)

        // retrieve
        dragItem = typedArray.getBoolean(R.styleable.DayView_dragItem, true)
        typedArray.recycle()
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.DayView, 0, 0)

        // retrieve
        dragItem = typedArray.getBoolean(R.styleable.DayView_dragItem, true)
        typedArray.recycle()
        init()
    }

    private fun init() {
        gestureDetector = GestureDetector(context, TapListener())
    }

    fun setDragHourVisibility(isVisible: Boolean) {
        dragHourView?.isVisible = isVisible
    }

    /**
     * One minute maps to one pixel of top margin, so 90.7f becomes 90, a 01:30 label and a 90 px
     * offset.
     */
    fun setDragTime(minutes: Float) {
        val minutesInt = minutes.toInt()
        val time = day.plusMinutes(minutesInt)
        dragHourView?.apply { text = TimeUtils.getDayViewTimeString(this@DayView.context, time) ?: "" }
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        layoutParams.topMargin = minutesInt
        dragHourView?.gravity = Gravity.CENTER_HORIZONTAL
        dragHourView?.layoutParams = layoutParams
    }


    /**
     * Clears views and eventsMap before anything else, so an empty or null list leaves the view
     * blank.
     */
    fun setData(date: Long, dataModels: List<DataModel>?) {
        dateTime = DateTime(date)
        dataVersion++
        dataModelList = dataModels
        removeAllViews()
        eventsMap.clear()
        dataModelList?.toMutableList()?.let { data ->
            if (data.isEmpty()) {
                return
            }
            // Puts Task and TaskOccurrence entries first, ordered by begin time, and other models
            // last.
            data.sortWith(compareBy({ if (it is Task || it is TaskOccurrence) 0 else Int.MAX_VALUE },
                {
                    if (it is Task)
                        it.getBegin()
                    else if (it is TaskOccurrence)
                        it.begin
                    else {
                        0
                    }
                })
            )
            fillInstances(data)
        }
    }

    private fun fillInstances(instances: List<DataModel>) {
        val eventItems: LinkedHashMap<Long, CalendarEventItem> = LinkedHashMap()
        val version = dataVersion
        for (instance in instances) {
            var taskObject: Task? = null
            if (instance is Task) {
                taskObject = instance
            } else if (instance is TaskOccurrence) {
                taskObject = instance.task
            } else {
                // Any other model type leaves the whole method at once, before the layout block is
                // posted.
                return
            }
            begin = if (instance is Task) {
                DateTime(taskObject?.getBegin())
            } else if (instance is TaskOccurrence) {
                DateTime(instance.begin)
            } else {
                DateTime()
            }
            end = if (instance is Task) {
                DateTime(taskObject?.getEnd())
            } else if (instance is TaskOccurrence) {
                DateTime(instance.end)
            } else {
                DateTime()
            }
            // Clamp the event to the displayed day
            val startOfDay = dateTime?.withTimeAtStartOfDay()
            val endOfDay = startOfDay?.plusDays(1)?.minusMillis(1)
            // startOfDay!! throws if dateTime is null; setData assigns it before calling here.
            if (begin.millis < startOfDay!!.millis) begin = startOfDay
            if (end.millis > endOfDay!!.millis) end = endOfDay
            val key = taskObject?.objectId
            var eventItem = eventsMap[key]
            if (eventItem == null) {
                eventItem = CalendarEventItem(context)
            }
            if (instance is Task) {
                eventItem.dataModel = instance
            } else if (instance is TaskOccurrence) {
                eventItem.dataModel = instance
            }
            val eventsCollidedWithThisOne = ArrayList<CalendarEventItem>()
            // Compares against items already placed, which start no later than this one because of
            // the sort, using their own unclamped minute of day.
            for (placedItem in eventItems.values) {
                var eventFirstMinute = 0
                var eventLastMinute = 0
                var taskFirstMinute = 0
                var data = placedItem.dataModel
                if (data is Task) {
                    eventFirstMinute = DateTime(data.getBegin()).minuteOfDay
                    eventLastMinute = DateTime(data.getEnd()).minuteOfDay
                }else if (data is TaskOccurrence) {
                    eventFirstMinute = DateTime(data.begin).minuteOfDay
                    eventLastMinute = DateTime(data.end).minuteOfDay
                }
               taskFirstMinute = begin.minuteOfDay
                // Collision when this begin falls in [first, last) of a placed item, e.g. a 9:30
                // start (570) against 9:00 to 10:00 (540 to 600).
                if (taskFirstMinute >= eventFirstMinute && eventLastMinute > taskFirstMinute
                ) {
                    eventsCollidedWithThisOne.add(placedItem)
                }
            }
            // Ascending position order lets the loop below bump this item's position past each
            // taken column in turn.
            Collections.sort(eventsCollidedWithThisOne) { lhs, rhs ->
                Integer.valueOf(lhs.position).compareTo(rhs.position)
            }
            eventItem.eventsCount = eventsCollidedWithThisOne.size + 1
            eventItem.position = 1


            // Casts the parent's first child to DayView; this cast throws if that child is another
            // type.
            this.parent?.let { eventItem.hoursView = (it as ViewGroup).getChildAt(0) as DayView }
             // Example: A is at 1; B overlaps A, so B goes to 2 and A's count rises to 2; C
             // overlaps both, so C moves 1 to 2 to 3 and A and B counts become 3.
             for (eventCollidesWithThis in eventsCollidedWithThisOne) {

                 if (eventCollidesWithThis.position == eventItem.position) {
                        eventItem.position = eventItem.position + 1
                        eventCollidesWithThis.eventsCount =
                            max(
                                eventCollidesWithThis.eventsCount,
                                eventItem.eventsCount
                            )
                 }
             }

            // Long click starts a drag only when dragItem is on and the task reports isReadOnly()
            // == false; a null task never drags.
            eventItem.setOnLongClickListener { v ->
                if (!dragItem) return@setOnLongClickListener false
                val clickedItem = v as CalendarEventItem
                val occurrence: DataModel? =
                    clickedItem.dataModel
                val task =
                    if (occurrence is Task) {
                        occurrence
                    } else if (occurrence is TaskOccurrence) {
                        occurrence.task
                    } else {
                        null
                    }
                if (task?.isReadOnly() == false) {
                    val dragShadowBuilder = DragShadowBuilder(eventItem)
                    // touchedY is recorded by the touch listener below on ACTION_DOWN, which comes
                    // before the long click.
                    eventItem.shadowY = eventItem.touchedY
                    // startDragAndDrop with the opaque flag exists from API 24; older devices use
                    // startDrag, with the item passed as local state in both.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        eventItem.startDragAndDrop(
                            null,  // the data to be dragged
                            dragShadowBuilder,  // the drag shadow builder
                            eventItem,  // local state
                            View.DRAG_FLAG_OPAQUE
                        )
                    } else {
                        eventItem.startDrag(
                            null,  // the data to be dragged
                            dragShadowBuilder,  // the drag shadow builder
                            eventItem,  // local state
                            0
                        )
                    }
                    return@setOnLongClickListener true
                }
                false
            }
            eventItem.setOnTouchListener(object : OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    val eventItem = v as CalendarEventItem
                    val outValue = TypedValue()
                    context.theme.resolveAttribute(
                        android.R.attr.selectableItemBackground,
                        outValue,
                        true
                    )
                    v.setBackgroundResource(outValue.resourceId)
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        eventItem.touchedX = event.x
                        eventItem.touchedY = event.y
                    }
                    // Returning false lets the view still process the long click and press
                    // feedback.
                    return false
                }
            })
            val occurrence: DataModel? =
                eventItem.dataModel
            // Items keyed by task id; a second occurrence of the same task replaces the first
            // value but keeps the first insertion order in the LinkedHashMap.
            val eventId = (occurrence as? Task)?.objectId ?: ((occurrence as? TaskOccurrence)?.task?.objectId
                ?: 0L)
            eventItems[eventId] = eventItem
        }
        // Deferred to a later message on the view's queue; the version check drops the block if
        // setData ran again in between.
        post {
            if (version != dataVersion) return@post
            val prevEventItem: CalendarEventItem? = null
            for (eventItem in eventItems.values) {
                if (!eventsMap.containsKey(eventItem.dataModel?.objectId)) {
                    try {
                        if ((eventItem.parent != null || prevEventItem != null) && prevEventItem?.dataModel?.objectId == eventItem.dataModel?.objectId) {
                            continue
                        }
                        // addView throws IllegalStateException when the child already has a
                        // parent, and the catch drops any such exception.
                        addView(eventItem)
                    } catch (e: Exception) {
                    }
                    continue
                }
                if (eventItem.parent != null && prevEventItem == null) {
                    // Items already attached and present in eventsMap are measured again instead
                    // of being added.
                    eventItem.measureEventPlace()
                }
            }
        }
    }

    /**
     * Drops the view references before super runs.
     */
    override fun onDetachedFromWindow() {
        gestureDetector = null
        dragHourView = null
        addEventView = null
        super.onDetachedFromWindow()
    }

    /**
     * Returns true for every event, so any view using this as its touch listener consumes all
     * touches.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }


}
