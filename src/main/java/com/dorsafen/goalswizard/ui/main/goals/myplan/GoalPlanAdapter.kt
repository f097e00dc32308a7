/*
 * Shows a goal's plan as one RecyclerView list of typed rows: sub-goal milestones, tasks nested
 * under milestones, standalone tasks, a start-date row and a header row for the goal. The caller
 * fills the list through setData with pairs. The first element of each pair picks the row type and
 * the second is the Goal or Task to show. onCreateViewHolder inflates a matching holder, and
 * onBindViewHolder styles it by sharing role, completion, priority, app flavor, time and tags.
 * Taps go out through OnClickListener, through the lambda set by setOnCheckedChangeListener, and
 * through the OnItemClickListener handed to each nested SubTaskAdapter. Drag-and-drop through
 * ItemMoveCallback swaps rows in the shared values list, which is reported in full once the drag
 * ends, and isChanging carries one task's completion state from its styling helper into the tag
 * labels built later in the same bind.
 */
package com.dorsafen.goalswizard.ui.main.goals.myplan

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.ChipGroup
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.adapters.SubTaskAdapter
import com.dorsafen.goalswizard.controls.ItemMoveCallback
import com.dorsafen.goalswizard.extensions.toDisplayTimeString
import com.dorsafen.goalswizard.services.OnItemClickListener
import com.dorsafen.goalswizard.setTextAppearance
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkModel
import com.dorsafen.goalswizard.ui.main.coachmarks.Page
import com.dorsafen.goalswizard.ui.main.coachmarks.ViewPosition
import com.dorsafen.goalswizard.updateExpanded
import com.dorsafen.goalswizard.utils.Utils
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.PriorityType
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.decimal
import com.dorsafen.goalswizard.wizard.decimalTrackHabit
import com.dorsafen.goalswizard.wizard.getDuration
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.toTime
import java.util.Collections
import java.util.Date

/**
 * Keeps the goal given at construction for the start-date and header rows, while every other row
 * reads its own model from values. Implementing ItemTouchHelperContract lets ItemMoveCallback ask
 * which rows can be dragged, where they may land and when a drag ends.
 */
class GoalPlanAdapter(private val context: Context, private val goal: Goal,
                      var onClickListener: OnClickListener? = null) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemMoveCallback.ItemTouchHelperContract  {

    /**
     * Receives the whole values list from onRowClear after a drag. It is lateinit, so
     * milestonePosChangeListener must be called before the first drag finishes or the access
     * throws.
     */
    private lateinit var milestonePosChangedListener: (List<Pair<Int, Any?>>) -> Unit
    /**
     * Called with the Goal or Task whose completion icon or checkbox was tapped, not with a
     * checked flag. It is lateinit, so setOnCheckedChangeListener must run before any such tap.
     */
    private lateinit var switchListener: (Any?) -> Unit
    /**
     * Row data as (viewType, payload) pairs, null until setData runs, in which case the list
     * reports zero rows. Drag moves swap elements of this very list in place, so the list handed
     * in must accept element replacement.
     */
    private var values: List<Pair<Int, Any?>>? = null
    /**
     * Passed unchanged to every SubTaskAdapter created in onBindViewHolder; adapters built before
     * the public setListener is called keep the old value, null at first.
     */
    private var listener : OnItemClickListener? = null
    /**
     * Set true by childIsChecked and taskIsChecked and false by the two unchanged helpers;
     * createTextView reads it right afterwards, so a completed task's tag labels get the grey
     * completed look.
     */
    private var isChanging: Boolean = false
    /**
     * Today's date with the time part removed, captured once when the adapter is built. It feeds
     * the achieve-date comparison and the today label, so a list kept open past midnight still
     * compares against the day it was created.
     */
    private val currentDate: Date = Date().removeTime()!!
    /**
     * Row type codes kept as the first element of each pair in values and returned by
     * getItemViewType. onCreateViewHolder also uses the start-date layout for any code not listed
     * here.
     */
    companion object {
        const val VIEW_TYPE_MILESTONE = 1
        const val VIEW_TYPE_MILESTONE_CHILD_TASK = 2
        const val VIEW_TYPE_TASK = 3
        const val VIEW_TYPE_START_DATE = 4
        const val VIEW_TYPE_GOAL_GROUP_NAME = 5
    }

    var isAnimating = false

    /**
     * Registers the handler for taps on the milestone icon and on task checkboxes; the handler
     * gets the row's model and decides what the tap means.
     */
    fun setOnCheckedChangeListener(listener: (Any?) -> Unit) {
        switchListener = listener
    }

    /**
     * Registers the callback that gets the full reordered values list when a drag gesture ends.
     */
    fun milestonePosChangeListener(listener: ((List<Pair<Int, Any?>>) -> Unit)){
        milestonePosChangedListener = listener
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Each known code gets its own layout and holder. The else branch serves
        // VIEW_TYPE_START_DATE and also any unexpected code, so a bad code yields a start-date row
        // rather than failing here.
        return when (viewType) {
            VIEW_TYPE_MILESTONE -> {
                val view = inflater.inflate(
                        R.layout.list_item_goal_plan_milestone, parent, false)
                ViewHolderMilestone(view)
            }

            VIEW_TYPE_MILESTONE_CHILD_TASK -> {
                val view = inflater.inflate(
                        R.layout.list_item_goal_plan_child_task, parent, false)
                ViewHolderMilestoneChildTask(view)
            }

            VIEW_TYPE_TASK -> {
                val view = inflater.inflate(
                        R.layout.list_item_goal_plan_task, parent, false)
                ViewHolderTask(view)
            }

            VIEW_TYPE_GOAL_GROUP_NAME -> {
                val view = inflater.inflate(
                        R.layout.list_item_group_default, parent, false)
                GroupViewHolder(view)
            }

            else -> {
                val view = inflater.inflate(
                        R.layout.list_item_goal_plan_start_date, parent, false)
                ViewHolderStartDate(view)
            }
        }
    }

    override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
    ) {
        // The payload must match the row type: a Goal for milestones and a Task for both task
        // types, because the casts below throw on anything else, null included. Start-date and
        // header rows ignore the payload and use the constructor goal.
        val value = values?.get(position)?.second
        when (holder.itemViewType) {
            VIEW_TYPE_MILESTONE -> {
                value as Goal
                holder as ViewHolderMilestone
                // Completed milestones get the check icon. Other statuses go through the
                // achieve-date comparison, where a null achieve date counts as today.
                val resImage = when (value.status) {
                    "Completed" -> R.drawable.ic_complete
                    else -> {
                        val achieveDate = value.achieveDate?.removeTime() ?: currentDate
                        if(achieveDate.before(currentDate)){
                            R.drawable.ic_flag
                        }
                        else{
                            R.drawable.ic_flag
                        }
                    }
                }

                // Restores the expanded or collapsed state stored on the goal and rebinds the row
                // click that flips it.
                holder.childTaskAnim(value)
                holder.ivIcon.setImageResource(resImage)
                // Defaults are reset before the sharing branch because holders are recycled;
                // without this a row that once showed a read-only goal would keep its hidden menu,
                // disabled icon and grey background.
                holder.goalPlanMoreIV.visibility = View.VISIBLE
                holder.ivIcon.isEnabled = true
                holder.planMilestoneContainer.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                // Read-only milestones hide the menu, disable the icon and get the grey
                // background, and the other sharing roles keep the defaults set just above.
                if (value.isReadOnly()) {
                    holder.goalPlanMoreIV.visibility = View.GONE
                    holder.ivIcon.isEnabled = false
                    holder.planMilestoneContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.lite_gray))
                } else if (value.isOwner() && value.isSharedWithMe()) {
                    holder.goalPlanMoreIV.visibility = View.VISIBLE
                    holder.ivIcon.isEnabled = true
                }
                else if (value.isCollaborator()) {
                    holder.goalPlanMoreIV.visibility = View.VISIBLE
                    holder.ivIcon.isEnabled = true
                }
                else if (value.isSharedByMe()) {
                    holder.goalPlanMoreIV.visibility = View.VISIBLE
                    holder.ivIcon.isEnabled = true
                }else{
                    holder.goalPlanMoreIV.visibility = View.VISIBLE
                    holder.ivIcon.isEnabled = true
                }

                // Set on every bind so the tap reports the goal now shown by this recycled holder.
                holder.ivIcon.setOnClickListener {
                    switchListener(value)
                }
                holder.tvTitle.text = value.name
                holder.tvNote.text = value.note

                // The result prefix only appears once some result exists; a current result of 0
                // shows the target alone.
                var goalResultText = ""
                if(value.currentResult > 0){
                    goalResultText = value.currentResult.decimal()+"/"
                }
                var goalUnitText = context.getString(R.string.units)
                var goalSingleUnitText = context.getString(R.string.unit)
                // Worked example: current result 2 and target 5 with no unit object give the
                // result, a slash, the target and the plural units string. Target 1 takes the
                // singular unit string, and target 0 gives null text that the visibility lines
                // below also hide. Any target above 0 and up to 1, or below 0, takes the singular
                // branch too.
                holder.tvTargetValue.text = if (value.quantitativeTarget > 1) {
                    if (value.unitObject != null){
                        goalUnitText = value.unitObject!!.name
                    }
                    goalResultText+"${value.quantitativeTarget.decimal()} $goalUnitText"
                } else if (value.quantitativeTarget == 0.0) {
                    null
                } else {
                    if (value.unitObject != null){
                        goalSingleUnitText = value.unitObject!!.name
                    }
                    goalResultText+"${value.quantitativeTarget.decimal()} $goalSingleUnitText"
                }
                // A null achieve date leaves the date text empty.
                holder.tvTargetDate.text = value.achieveDate?.toStringFormat("MMM d, yyyy")
                // Visibility is set on every bind so recycled rows do not keep a note or target
                // line from an earlier goal.
                holder.tvNote.visibility = if (value.note.isNullOrEmpty()) View.GONE else View.VISIBLE
                holder.tvTargetValue.visibility = if (value.quantitativeTarget == 0.0) View.GONE else View.VISIBLE
                holder.targetValueIV.visibility = if (value.quantitativeTarget == 0.0) View.GONE else View.VISIBLE

                // Completed milestones are greyed and flattened, and their card background
                // drawable replaces the transparent or grey colour set earlier. The other branch
                // relies on that earlier reset for the background and only restores text colours
                // and elevation.
                if (value.status == "Completed") {
                    holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.bali_hai))
                    holder.tvTargetDate.setTextColor(ContextCompat.getColor(context, R.color.bali_hai))
                    holder.tvNote.setTextColor(ContextCompat.getColor(context, R.color.bali_hai))
                    holder.tvTargetValue.setTextColor(ContextCompat.getColor(context, R.color.bali_hai))
                    holder.planMilestoneContainer.background = ContextCompat.getDrawable(context, R.drawable.card_view_completed_background)
                    holder.childCardView.cardElevation= 0f

                }else{
                    holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.darkGreyColor))
                    holder.tvNote.setTextColor(ContextCompat.getColor(context, R.color.darkGreyColor))
                    holder.tvTargetDate.setTextColor(ContextCompat.getColor(context, R.color.darkGreyColor))
                    holder.tvTargetValue.setTextColor(ContextCompat.getColor(context, R.color.darkGreyColor))
                    holder.childCardView.cardElevation= 6f
                }

                // Hands the menu icon's tap to onClickListener.onClick with this milestone as the
                // data model.
                setListener(holder.goalPlanMoreIV, value as DataModel)
                holder.setProgressBar(value)
                // Only the first row registers coach marks, and only for views the sharing branch
                // left visible, so a read-only first milestone registers no menu mark.
                if(position==0){
                    if (holder.goalPlanMoreIV.visibility == View.VISIBLE){
                        CoachMarkController.coachMarkViewList(CoachMarkModel(
                                holder.goalPlanMoreIV,
                                context.getString(R.string.add_activities),
                                ViewPosition.getViewPosition(ViewPosition.ViewName.GPF_RV_ITEM_BURGER.name),
                                Page.PageNames.GoalPlanFragment))
                    }
                    if(holder.ivIcon.visibility == View.VISIBLE){
                        CoachMarkController.coachMarkViewList(CoachMarkModel(
                                holder.ivIcon,
                                context.getString(R.string.check_to_complete),
                                ViewPosition.getViewPosition(ViewPosition.ViewName.GPF_RV_ITEM_CHECK_COMPLETE.name),
                                Page.PageNames.GoalPlanFragment))
                    }
                }
            }
            // Tasks nested under a milestone. The icon and menu are made visible first because the
            // read-only branch below hides them and the holder may be recycled.
            VIEW_TYPE_MILESTONE_CHILD_TASK -> {
                value as Task
                holder as ViewHolderMilestoneChildTask
                holder.tvTitle.text = value.name
                holder.ivIcon.visibility = View.VISIBLE
                holder.goalPlanChildMoreIV.visibility = View.VISIBLE
                holder.setTarget(value)
                // The first true condition wins, in this order: read-only, owner shared with me,
                // collaborator, shared by me. A task that is both read-only and a collaborator
                // therefore shows the shared badge, and a task with no sharing role hides the
                // badge.
                when {
                    value.isReadOnly() -> {
                        holder.activityChildStatus.text = context.getString(R.string.shared)
                        holder.activityChildStatus.visibility = View.VISIBLE
                        holder.goalPlanChildMoreIV.visibility = View.GONE
                        holder.ivIcon.visibility = View.GONE
                        holder.activityChildStatus.backgroundTintList = ContextCompat.getColorStateList(context, R.color.mystic)
                        holder.activityChildContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.lite_gray))
                    }
                    value.isOwner() && value.isSharedWithMe() -> {
                        holder.activityChildStatus.text = context.getString(R.string.assigned)
                        holder.activityChildStatus.visibility = View.VISIBLE
                        holder.activityChildStatus.backgroundTintList = ContextCompat.getColorStateList(context, R.color.scotch_mist)
                    }
                    value.isCollaborator() -> {
                        holder.activityChildStatus.text = context.getString(R.string.collaborating)
                        holder.activityChildStatus.visibility = View.VISIBLE
                        holder.activityChildStatus.backgroundTintList= ContextCompat.getColorStateList(context, R.color.mabel)

                    }
                    value.isSharedByMe() -> {
                        holder.activityChildStatus.text = context.getString(R.string.owner)
                        holder.activityChildStatus.visibility = View.VISIBLE
                        holder.activityChildStatus.backgroundTintList = ContextCompat.getColorStateList(context, R.color.mabel)
                    }
                    else -> {
                        holder.activityChildStatus.visibility = View.GONE
                        holder.goalPlanChildMoreIV.visibility = View.VISIBLE
                    }
                }
                // Set on every bind so the tap reports the task now shown by this recycled holder.
                holder.ivIcon.setOnClickListener{
                    switchListener(value)
                }
                holder.tvRepetition.text = value.notes
                // Recurring tasks show their repetition text here, and one-off tasks show today or
                // their formatted date; see getTaskRepetitionDateText.
                holder.activityDate.text = getTaskRepetitionDateText(value)
                // An empty time string hides the clock icon but keeps its space with INVISIBLE. A
                // null time is not equal to the empty string, so it enters the first branch and
                // leaves the time text empty.
                if (value.time != "") {
                    holder.durationContainer.visibility = View.VISIBLE
                    holder.timeContainer.visibility = View.VISIBLE
                    holder.activityTime.text = value.time?.toTime()?.toDisplayTimeString(context)
                    holder.childTaskTimeIV.visibility = View.VISIBLE
                } else {
                    holder.childTaskTimeIV.visibility = View.INVISIBLE
                    holder.activityTime.text = ""
                }
                // Only positive durations are shown. The chained setTextAppearance calls from the
                // project's extension choose grey for completed or on-hold tasks and the date
                // colour otherwise, then set the fonts.
                if (value.duration > 0) {
                    holder.childTaskHoursIV.visibility = View.VISIBLE
                    holder.activityDuration.text = value.duration.getDuration()
                            .setTextAppearance(null, if (value.status == "Completed" || value.isOnHold) ContextCompat.getColor(context, R.color.bali_hai) else ContextCompat.getColor(context, R.color.rv_item_date_text_color))
                            .setTextAppearance(font = ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold), digit = true)
                            .also { it.setTextAppearance(ResourcesCompat.getFont(context, R.font.sf_pro_text_regular)) }
                } else {
                    holder.childTaskHoursIV.visibility = View.INVISIBLE
                    holder.activityDuration.text = ""
                }
                // In both flavors Highest and High priority icons win over the recurrence icon.
                // The flavors differ only in which drawable marks a recurring task of lower
                // priority.
                if (ApplicationUtil.flavor == Wizard.ApplicationType.SuccessWizard.name) {
                    when (value.priorityLevel) {
                        PriorityType.Highest -> {
                            holder.activityDateIcon.setImageResource(R.drawable.ic_highest)
                        }
                        PriorityType.High -> {
                            holder.activityDateIcon.setImageResource(R.drawable.ic_high)
                        }
                        else -> {
                            if (value.isRecurring) {
                                holder.activityDateIcon.setImageResource(R.drawable.ic_habit_one_time_gray)
                            } else {
                                holder.activityDateIcon.setImageResource(R.drawable.ic_todo_gray)
                            }
                        }
                    }
                } else {
                    when (value.priorityLevel) {
                        PriorityType.Highest -> {
                            holder.activityDateIcon.setImageResource(R.drawable.ic_highest)
                        }
                        PriorityType.High -> {
                            holder.activityDateIcon.setImageResource(R.drawable.ic_high)
                        }
                        else -> {
                            if (value.isRecurring) {
                                holder.activityDateIcon.setImageResource(R.drawable.ic_recurring_gray)
                            } else {
                                holder.activityDateIcon.setImageResource(R.drawable.ic_todo_gray)
                            }
                        }
                    }
                }

                holder.childTaskAnim(value)
                // Recurring child tasks never get the completed styling: their checkbox is hidden
                // and they always go through childIsUnChanged, whatever their status.
                if (value.isRecurring) {
                    holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.darkGreyColor))
                    holder.tvRepetition.setTextColor(ContextCompat.getColor(context, R.color.darkGreyColor))
                    holder.ivIcon.visibility = View.GONE
                    val params = holder.activityMoreContainer.layoutParams as LinearLayout.LayoutParams
                    childIsUnChanged(holder, value, params)
                } else {
                    val params = holder.activityMoreContainer.layoutParams as LinearLayout.LayoutParams
                    when {
                        value.status == "Completed" -> {
                            childIsChecked(holder, value, params)
                        }
                        else -> {
                           childIsUnChanged(holder, value, params)
                        }
                    }
                }

                // Tags come as one comma-separated string, so "work,home" becomes two labels and
                // "a,,b" three, one of them empty. Old labels are removed first because the holder
                // may have shown another task. The labels are built after the completion styling
                // so isChanging already describes this task.
                if (!value.tagsDisplayValue.isNullOrEmpty()) {
                    holder.chipTag.visibility = View.VISIBLE
                    val data: List<String>? = value.tagsDisplayValue?.split(",")
                    if (holder.chipTag.childCount > 0) {
                        holder.chipTag.removeAllViews()
                    }
                    createTextView(data, holder.chipTag)
                } else {
                    holder.chipTag.removeAllViews()
                    holder.chipTag.visibility = View.GONE
                }
                setListener(holder.goalPlanChildMoreIV, value as DataModel)
                // A new SubTaskAdapter is made on each bind from the task's sub-task list and the
                // task itself. Nested scrolling is off so the inner list moves with the outer one
                // instead of scrolling by itself.
                val adapter = SubTaskAdapter(context, listener)
                holder.goalPlanTaskChildSubTaskRV.isNestedScrollingEnabled = false
                adapter.setData(value.subTasksList, value)
                holder.goalPlanTaskChildSubTaskRV.adapter = adapter
            }
            // Standalone tasks follow the child-task steps with two differences: a recurring task
            // still gets completion styling from its status, and the priority icon rules differ by
            // flavor.
            VIEW_TYPE_TASK -> {
                value as Task
                holder as ViewHolderTask
                holder.tvTitle.text = value.name
                holder.ivIcon.visibility = View.VISIBLE
                holder.goalPlanChildMoreIV.visibility = View.VISIBLE
                holder.setTarget(value)
                when {
                    value.isReadOnly() -> {
                        holder.goalTaskStatusTV.text = context.getString(R.string.shared)
                        holder.goalTaskStatusTV.visibility = View.VISIBLE
                        holder.goalPlanChildMoreIV.visibility = View.GONE
                        holder.ivIcon.visibility = View.GONE
                        holder.goalTaskStatusTV.backgroundTintList = ContextCompat.getColorStateList(context, R.color.mystic)
                        holder.activityChildContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.lite_gray))
                    }
                    value.isOwner() && value.isSharedWithMe() -> {
                        holder.goalTaskStatusTV.text = context.getString(R.string.assigned)
                        holder.goalTaskStatusTV.visibility = View.VISIBLE
                        holder.goalTaskStatusTV.backgroundTintList= ContextCompat.getColorStateList(context, R.color.scotch_mist)
                    }
                    value.isCollaborator() -> {
                        holder.goalTaskStatusTV.text = context.getString(R.string.collaborating)
                        holder.goalTaskStatusTV.visibility = View.VISIBLE
                        holder.goalTaskStatusTV.backgroundTintList= ContextCompat.getColorStateList(context, R.color.mabel)
                    }
                    value.isSharedByMe() -> {
                        holder.goalTaskStatusTV.text = context.getString(R.string.owner)
                        holder.goalTaskStatusTV.visibility = View.VISIBLE
                        holder.goalTaskStatusTV.backgroundTintList = ContextCompat.getColorStateList(context, R.color.mabel)
                    }
                    else -> {
                        holder.goalTaskStatusTV.visibility = View.GONE
                        holder.goalPlanChildMoreIV.visibility = View.VISIBLE
                    }
                }
                // Set on every bind so the tap reports the task now shown by this recycled holder.
                holder.ivIcon.setOnClickListener{
                    switchListener(value)
                }
                // Recurring tasks hide the checkbox, but unlike nested tasks they still take the
                // completed look when their status says so.
                if(value.isRecurring){
                    holder.ivIcon.visibility = View.GONE
                }
                holder.tvRepetition.text = value.notes
                holder.activityDate.text = getTaskRepetitionDateText(value)
                // Same time rule as for nested tasks: an empty string hides the clock icon and
                // keeps its space, and null enters the first branch with empty text.
                if (value.time != "") {
                    holder.durationContainer.visibility = View.VISIBLE
                    holder.timeContainer.visibility = View.VISIBLE
                    holder.activityTime.text = value.time?.toTime()?.toDisplayTimeString(context)
                    holder.goalPlanTaskTimeIV.visibility = View.VISIBLE
                } else {
                    holder.activityTime.text = ""
                    holder.goalPlanTaskTimeIV.visibility = View.INVISIBLE
                }
                if (value.duration > 0) {
                    holder.activityDuration.text = value.duration.getDuration()
                            .setTextAppearance(null, if (value.status == "Completed" || value.isOnHold) ContextCompat.getColor(context, R.color.bali_hai) else ContextCompat.getColor(context, R.color.rv_item_date_text_color))
                            .setTextAppearance(font = ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold), digit = true)
                            .also { it.setTextAppearance(ResourcesCompat.getFont(context, R.font.sf_pro_text_regular)) }
                    holder.goalPlanTaskHoursIV.visibility = View.VISIBLE
                } else {
                    holder.goalPlanTaskHoursIV.visibility = View.INVISIBLE
                    holder.activityDuration.text = ""
                }

                holder.childTaskAnim(value)
                // Title and note colours are reset here, then taskIsChecked may turn them grey
                // again.
                holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.darkGreyColor))
                holder.tvRepetition.setTextColor(ContextCompat.getColor(context, R.color.darkGreyColor))
                // In the SuccessWizard flavor every task below High priority shows the one-time
                // habit icon, recurring or not. Other flavors pick the recurring or the to-do
                // icon.
                if (ApplicationUtil.flavor == Wizard.ApplicationType.SuccessWizard.name) {
                    when (value.priorityLevel) {
                        PriorityType.Highest -> {
                            holder.activityDateIcon.setImageResource(R.drawable.ic_highest)
                        }
                        PriorityType.High -> {
                            holder.activityDateIcon.setImageResource(R.drawable.ic_high)
                        }
                        else -> {
                            holder.activityDateIcon.setImageResource(R.drawable.ic_habit_one_time_gray)
                        }
                    }
                } else {
                    if (value.isRecurring) {
                        when (value.priorityLevel) {
                            PriorityType.Highest -> {
                                holder.activityDateIcon.setImageResource(R.drawable.ic_highest)
                            }
                            PriorityType.High -> {
                                holder.activityDateIcon.setImageResource(R.drawable.ic_high)
                            }
                            else -> {
                                holder.activityDateIcon.setImageResource(R.drawable.ic_recurring_gray)
                            }
                        }
                    } else {
                        when (value.priorityLevel) {
                            PriorityType.Highest -> {
                                holder.activityDateIcon.setImageResource(R.drawable.ic_highest)
                            }
                            PriorityType.High -> {
                                holder.activityDateIcon.setImageResource(R.drawable.ic_high)
                            }
                            else -> {
                                holder.activityDateIcon.setImageResource(R.drawable.ic_todo_gray)
                            }
                        }
                    }
                }
                // Status alone decides the styling here, so a recurring task marked Completed is
                // greyed and struck through even though its checkbox is hidden.
                val params = holder.activityMoreContainer.layoutParams as LinearLayout.LayoutParams
                if (value.status == "Completed") {
                    taskIsChecked(holder, value, params)
                }
                else{
                    taskIsUnChanged(holder, value, params)
                }

                // Same tag handling as for nested tasks: old labels are cleared and new ones are
                // built after the styling call has set isChanging.
                if (!value.tagsDisplayValue.isNullOrEmpty()) {
                    holder.chipTag.visibility = View.VISIBLE
                    val data: List<String>? = value.tagsDisplayValue?.split(",")
                    if (holder.chipTag.childCount > 0) {
                        holder.chipTag.removeAllViews()
                    }
                    createTextView(data, holder.chipTag)
                } else {
                    holder.chipTag.removeAllViews()
                    holder.chipTag.visibility = View.GONE
                }
                setListener(holder.goalPlanChildMoreIV, value as DataModel)
                val adapter = SubTaskAdapter(context, listener)
                holder.goalPlanTaskChildSubTaskRV.isNestedScrollingEnabled = false
                adapter.setData(value.subTasksList, value)
                holder.goalPlanTaskChildSubTaskRV.adapter = adapter
            }
            // Shows the constructor goal's starting date; a null date leaves the text empty.
            VIEW_TYPE_START_DATE -> {
                holder as ViewHolderStartDate
                holder.tvStartingDate.text = goal.startingDate?.toStringFormat("MMM d, yyyy")
            }
            // The header always shows the constructor goal, not the row's payload.
            VIEW_TYPE_GOAL_GROUP_NAME -> {
                holder as GroupViewHolder
                holder.bind(goal)
            }
            else -> {}
        }
    }

    /**
     * Applies the completed look to a nested task: grey text, struck-through title, checked box,
     * flat card and a 6 px side margin around the details area, since setMargins takes raw pixels.
     * It sets isChanging so the tag labels built later in the same bind look completed. The
     * details background has rounded bottom corners only when Utils.hideTarget is true for the
     * task.
     */
    private fun childIsChecked(holder: ViewHolderMilestoneChildTask, value: Task, params: LinearLayout.LayoutParams){
        holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.bali_hai))
        holder.tvRepetition.setTextColor(ContextCompat.getColor(context, R.color.bali_hai))
        holder.activityDate.setTextColor(ContextCompat.getColor(context, R.color.bali_hai))
        holder.activityTime.setTextColor(ContextCompat.getColor(context, R.color.bali_hai))
        holder.activityDuration.setTextColor(ContextCompat.getColor(context, R.color.bali_hai))
        // OR adds the strike-through flag without clearing any other paint flags already set.
        holder.tvTitle.paintFlags = holder.tvTitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.ivIcon.isChecked = true
        holder.childCardView.cardElevation= 0f
        isChanging = true
        params.setMargins(6,10,6,6)
        holder.activityMoreContainer.layoutParams = params
        holder.activityChildContainer.background = ContextCompat.getDrawable(context, R.drawable.card_view_completed_background)
        holder.activityMoreContainer.background = ContextCompat.getDrawable(context,
            if(Utils.hideTarget(value)) R.drawable.background_athens_gray_bottom_corners_8 else R.drawable.list_no_radius_item_background)
        holder.ivIcon.buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.bali_hai))
    }
    /**
     * The same completed look for a standalone task, plus grey tints on its duration and time
     * icons.
     */
    private fun taskIsChecked(holder: ViewHolderTask, value: Task, params: LinearLayout.LayoutParams){
        holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.bali_hai))
        holder.tvRepetition.setTextColor(ContextCompat.getColor(context, R.color.bali_hai))
        holder.activityDate.setTextColor(ContextCompat.getColor(context, R.color.bali_hai))
        holder.activityTime.setTextColor(ContextCompat.getColor(context, R.color.bali_hai))
        holder.activityDuration.setTextColor(ContextCompat.getColor(context, R.color.bali_hai))
        holder.tvTitle.paintFlags = holder.tvTitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.ivIcon.isChecked = true
        holder.childCardView.cardElevation= 0f
        isChanging = true
        params.setMargins(6,10,6,6)
        holder.activityMoreContainer.layoutParams = params
        holder.activityChildContainer.background = ContextCompat.getDrawable(context, R.drawable.card_view_completed_background)
        holder.activityMoreContainer.background = ContextCompat.getDrawable(context,
            if(Utils.hideTarget(value)) R.drawable.background_athens_gray_bottom_corners_8 else R.drawable.list_no_radius_item_background)
        holder.ivIcon.buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.bali_hai))
        holder.goalPlanTaskHoursIV.setColorFilter(ContextCompat.getColor(context, R.color.bali_hai), PorterDuff.Mode.SRC_IN)
        holder.goalPlanTaskTimeIV.setColorFilter(ContextCompat.getColor(context, R.color.bali_hai), PorterDuff.Mode.SRC_IN)
    }


    /**
     * Restores the active look and undoes each setting childIsChecked makes, so a recycled holder
     * never keeps a completed style. Priority picks the tint: Highest orange, High lochmara, all
     * others bali hai. The details background has rounded bottom corners only when
     * Utils.hideTarget is true. It clears isChanging for the tag labels that follow.
     */
    private fun childIsUnChanged(holder: ViewHolderMilestoneChildTask, value: Task, params: LinearLayout.LayoutParams){
        holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.darkGreyColor))
        holder.tvRepetition.setTextColor(ContextCompat.getColor(context, R.color.darkGreyColor))
        holder.activityDate.setTextColor(ContextCompat.getColor(context, R.color.darkGreyColor))
        holder.activityTime.setTextColor(ContextCompat.getColor(context, R.color.darkGreyColor))
        holder.activityDuration.setTextColor(ContextCompat.getColor(context, R.color.darkGreyColor))
        // AND with the inverted flag removes only the strike-through; a title that also has
        // anti-aliasing keeps it.
        holder.tvTitle.paintFlags = holder.tvTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        holder.ivIcon.isChecked = false
        holder.childCardView.cardElevation= 6f
        // Margins go back to 0 on the sides with 10 px on top, the reverse of the 6 px inset used
        // for completed tasks.
        params.setMargins(0,10,0,0)
        holder.activityMoreContainer.layoutParams = params
        holder.activityChildContainer.background = ContextCompat.getDrawable(context, R.drawable.card_view_uncompleted_background)
        when (value.priorityLevel) {
            PriorityType.Highest -> {
                holder.ivIcon.buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.orange))
                holder.childTaskHoursIV.setColorFilter(ContextCompat.getColor(context, R.color.orange), PorterDuff.Mode.SRC_IN)
                holder.childTaskTimeIV.setColorFilter(ContextCompat.getColor(context, R.color.orange), PorterDuff.Mode.SRC_IN)
                holder.activityMoreContainer.setBackgroundResource(
                    if(Utils.hideTarget(value)) R.drawable.high_priority_background else R.drawable.high_priority_background_no_radius)
            }
            PriorityType.High -> {
                holder.ivIcon.buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.lochmara))
                holder.childTaskHoursIV.setColorFilter(ContextCompat.getColor(context, R.color.lochmara), PorterDuff.Mode.SRC_IN)
                holder.childTaskTimeIV.setColorFilter(ContextCompat.getColor(context, R.color.lochmara), PorterDuff.Mode.SRC_IN)
                holder.activityMoreContainer.setBackgroundResource(
                    if(Utils.hideTarget(value)) R.drawable.high_background else R.drawable.high_background_no_radius)

            }
            else ->{
                holder.ivIcon.buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.bali_hai))
                holder.childTaskHoursIV.setColorFilter(ContextCompat.getColor(context, R.color.bali_hai), PorterDuff.Mode.SRC_IN)
                holder.childTaskTimeIV.setColorFilter(ContextCompat.getColor(context, R.color.bali_hai), PorterDuff.Mode.SRC_IN)
                // Only the lowest-priority case varies by flavor, with ProductivityWizard using
                // its own habit drawables.
                if(ApplicationUtil.flavor == Wizard.ApplicationType.ProductivityWizard.name) {
                    holder.activityMoreContainer.setBackgroundResource(
                        if (Utils.hideTarget(value)) R.drawable.habit_below_background_corners_bottom_pw
                        else R.drawable.habit_below_background_no_radius_pw
                    )
                }else{
                    holder.activityMoreContainer.setBackgroundResource(
                        if (Utils.hideTarget(value)) R.drawable.habit_below_background_corners_bottom
                        else R.drawable.list_no_radius_item_background
                    )
                }
            }
        }
        isChanging = false
    }

    /**
     * The active look for standalone tasks, with the same priority tints, background rule and
     * isChanging reset as childIsUnChanged. It does not set the row container's background.
     */
    private fun taskIsUnChanged(holder: ViewHolderTask, value: Task, params: LinearLayout.LayoutParams){
        holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.darkGreyColor))
        holder.tvRepetition.setTextColor(ContextCompat.getColor(context, R.color.darkGreyColor))
        holder.activityDate.setTextColor(ContextCompat.getColor(context, R.color.darkGreyColor))
        holder.activityTime.setTextColor(ContextCompat.getColor(context, R.color.darkGreyColor))
        holder.activityDuration.setTextColor(ContextCompat.getColor(context, R.color.darkGreyColor))
        holder.tvTitle.paintFlags = holder.tvTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        holder.ivIcon.isChecked = false
        holder.childCardView.cardElevation= 6f
        params.setMargins(0,10,0,0)
        holder.activityMoreContainer.layoutParams = params
        when (value.priorityLevel) {
            PriorityType.Highest -> {
                holder.ivIcon.buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.orange))
                holder.goalPlanTaskHoursIV.setColorFilter(ContextCompat.getColor(context, R.color.orange), PorterDuff.Mode.SRC_IN)
                holder.goalPlanTaskTimeIV.setColorFilter(ContextCompat.getColor(context, R.color.orange), PorterDuff.Mode.SRC_IN)
                holder.activityMoreContainer.background = ContextCompat.getDrawable(context,
                    if(Utils.hideTarget(value)) R.drawable.high_priority_background
                    else R.drawable.high_priority_background_no_radius)
            }
            PriorityType.High -> {
                holder.ivIcon.buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(context,  R.color.lochmara))
                holder.goalPlanTaskHoursIV.setColorFilter(ContextCompat.getColor(context, R.color.lochmara), PorterDuff.Mode.SRC_IN)
                holder.goalPlanTaskTimeIV.setColorFilter(ContextCompat.getColor(context, R.color.lochmara), PorterDuff.Mode.SRC_IN)
                holder.activityMoreContainer.background = ContextCompat.getDrawable(context,
                    if(Utils.hideTarget(value)) R.drawable.high_background
                    else R.drawable.high_background_no_radius)

            }
            else ->{
                holder.ivIcon.buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.bali_hai))
                holder.goalPlanTaskHoursIV.setColorFilter(ContextCompat.getColor(context, R.color.bali_hai), PorterDuff.Mode.SRC_IN)
                holder.goalPlanTaskTimeIV.setColorFilter(ContextCompat.getColor(context, R.color.bali_hai), PorterDuff.Mode.SRC_IN)
                if(ApplicationUtil.flavor == Wizard.ApplicationType.ProductivityWizard.name) {
                    holder.activityMoreContainer.setBackgroundResource(
                        if (Utils.hideTarget(value)) R.drawable.habit_below_background_corners_bottom_pw
                        else R.drawable.habit_below_background_no_radius_pw
                    )
                }else {
                    holder.activityMoreContainer.setBackgroundResource(
                        if (Utils.hideTarget(value)) R.drawable.habit_below_background_corners_bottom
                        else R.drawable.list_no_radius_item_background
                    )
                }
            }
        }
        isChanging = false
    }

    /**
     * Besides returning the size, this scans the payloads on every call. If no Goal payload has a
     * parentObjectId above 0, it tells CoachMarkController the list has no grouped items.
     * RecyclerView calls this often, so that call can repeat. With values null nothing is reported
     * and the count is 0.
     */
    override fun getItemCount(): Int {
        values?.let {
            var groupAdapterStatus = true
            for (item in it){
                if (item.second is Goal){
                    if ((item.second as Goal).parentObjectId > 0L){
                        groupAdapterStatus = false
                        break
                    }
                }
            }
            if (groupAdapterStatus){
                CoachMarkController.rvGroupAdapterEmptyItems()
            }
        }

        return values?.size ?: 0
    }

    /**
     * Throws when values is null or a pair's type is null. RecyclerView only asks for positions
     * below getItemCount, so this holds once data has been set.
     */
    override fun getItemViewType(position: Int): Int {
        // Return the viewType as the first item of the pair
        return values?.get(position)?.first!!
    }

    /**
     * Replaces the reference without any notify call, so the caller must refresh the list
     * afterwards. The list is kept as given, so drag swaps also show up in the caller's list.
     */
    fun setData(values: List<Pair<Int, Any?>>) {
        this.values = values
    }

    /**
     * Looks up every view of the nested-task layout once. The target container and its text stay
     * private and are changed only through setTarget.
     */
    inner class ViewHolderMilestoneChildTask(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter = this@GoalPlanAdapter
        val ivIcon: CheckBox = itemView.findViewById(R.id.ivIcon)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvRepetition: TextView = itemView.findViewById(R.id.tvRepetition)
        val activityDate: TextView = itemView.findViewById(R.id.activity_date)
        val activityTime: TextView = itemView.findViewById(R.id.activity_time)
        val activityDuration: TextView = itemView.findViewById(R.id.activity_duration)
        val activityChildStatus: TextView = itemView.findViewById(R.id.activity_child_status_tv)
        val activityDateIcon: ImageView = itemView.findViewById(R.id.activity_date_icon)
        val goalPlanChildMoreIV: ImageView = itemView.findViewById(R.id.goal_plan_child_more_iv)
        val childTaskHoursIV: ImageView = itemView.findViewById(R.id.child_task_hours_iv)
        val childTaskTimeIV: ImageView = itemView.findViewById(R.id.child_task_time_iv)
        val durationContainer: LinearLayout = itemView.findViewById(R.id.duration_container)
        val timeContainer: LinearLayout = itemView.findViewById(R.id.time_container)
        val chipTag: ChipGroup = itemView.findViewById(R.id.chg_tag)
        val activityChildContainer: LinearLayout = itemView.findViewById(R.id.activity_child_container)
        val activityMoreContainer: ConstraintLayout = itemView.findViewById(R.id.activity_more_container)
        val childCardView: MaterialCardView = itemView.findViewById(R.id.child_card_view)
        val goalPlanTaskChildSubTaskRV: RecyclerView = itemView.findViewById(R.id.goalPlanTaskChildSubTaskRV)
        private val goalActivityTargetContainer: ConstraintLayout = itemView.findViewById(R.id.goal_activity_target_container)
        private val targetValue: TextView = itemView.findViewById(R.id.target_value)


        /**
         * The toggle writes to the task's showDetailedView, so the expanded state stays with the
         * task when holders are recycled and rebinding restores it. The click listener is replaced
         * on each bind so it always flips the task shown now.
         */
        fun childTaskAnim(value: Task) {
            childCardView.updateExpanded(value.showDetailedView, R.id.details_child_container)
            itemView.setOnClickListener {
                value.showDetailedView = !value.showDetailedView
                childCardView.updateExpanded(value.showDetailedView, R.id.details_child_container)
            }
        }
        /**
         * Targets above 10 drop the fraction: 12.7 with unit km shows "12 km". Targets of 10 or
         * less use decimalTrackHabit formatting, and a null target counts as 0. The click listener
         * is set even when the container is hidden.
         */
        fun setTarget(value: Task){
            if (Utils.hideTarget(value)){
                goalActivityTargetContainer.visibility = View.GONE
            }else{
                goalActivityTargetContainer.visibility = View.VISIBLE
                val valueTarget = value.numericalTarget ?: 0.0
                targetValue.text = if (valueTarget > 10) {
                    "${valueTarget.toLong()} ${value.numericalTargetUnit}"
                } else "${valueTarget.decimalTrackHabit()} ${value.numericalTargetUnit}"
            }
            goalActivityTargetContainer.setOnClickListener {
                onClickListener?.targetContainerClick(value)
            }
        }

    }

    /**
     * Holds the milestone row's views; childTaskAnim and setProgressBar keep the expansion and
     * progress logic with the views they change.
     */
    inner class ViewHolderMilestone(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter = this@GoalPlanAdapter
        val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvTargetDate: TextView = itemView.findViewById(R.id.tvTargetDate)
        val tvNote: TextView = itemView.findViewById(R.id.tvNote)
        val tvTargetValue: TextView = itemView.findViewById(R.id.tvTargetValue)
        val targetValueIV: ImageView = itemView.findViewById(R.id.target_value_iv)
        val goalPlanMoreIV: ImageView = itemView.findViewById(R.id.goal_plan_more_iv)
        val planMilestoneContainer: LinearLayout = itemView.findViewById(R.id.plan_milestone_container)
        val childCardView: MaterialCardView = itemView.findViewById(R.id.milestone_card_view)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar_milestone)

        /**
         * Works like the task version but expands the milestone details container and stores the
         * state on the Goal.
         */
        fun childTaskAnim(value: Goal) {
            childCardView.updateExpanded(value.showDetailedView, R.id.details_milestone_container)
            itemView.setOnClickListener {
                value.showDetailedView = !value.showDetailedView
                childCardView.updateExpanded(value.showDetailedView, R.id.details_milestone_container)
            }
        }
        /**
         * Worked example: progress 42.9 shows as 42. Completed hides the bar and returns; On Hold
         * shows it in grey even at 0 and returns. Otherwise the bar shows only above 0 and is
         * tinted by days left: below 0 red, 0 to 30 orange, above 30 blue. The tint is set even
         * while the bar is hidden.
         */
        fun setProgressBar(value: Goal) {
            val progress = value.progress.toInt()
            progressBar.progress = progress
            when (value.status) {
                "Completed" -> {
                    progressBar.visibility = View.GONE
                    return
                }
                "On Hold" -> {
                    progressBar.visibility = View.VISIBLE
                    progressBar.progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_bar_background_gray)
                    return
                }
                else -> progressBar.visibility = if (progress > 0) View.VISIBLE else View.GONE
            }
            when {
                value.daysBeforeAchieveDate() < 0L -> progressBar.progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_bar_background_red)
                value.daysBeforeAchieveDate() <= 30 -> progressBar.progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_bar_background_orange)
                else -> progressBar.progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_bar_background_blue)
            }
        }
    }

    /**
     * Holds the standalone-task row's views, which have their own ids but the same roles as in the
     * nested-task holder.
     */
    inner class ViewHolderTask(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter = this@GoalPlanAdapter
        val ivIcon: CheckBox = itemView.findViewById(R.id.goal_plan_task_check_cb)
        val tvTitle: TextView = itemView.findViewById(R.id.goal_plan_task_title_tv)
        val tvRepetition: TextView = itemView.findViewById(R.id.goal_plan_task_note_tv)
        val activityDate: TextView = itemView.findViewById(R.id.activity_task_date)
        val activityTime: TextView = itemView.findViewById(R.id.activity_task_time)
        val activityDuration: TextView = itemView.findViewById(R.id.activity_task_duration)
        val activityDateIcon: ImageView = itemView.findViewById(R.id.activity_task_date_icon)
        val goalPlanChildMoreIV: ImageView = itemView.findViewById(R.id.goal_plan_task_more_iv)
        val goalTaskStatusTV: TextView = itemView.findViewById(R.id.goal_plan_task_status_tv)
        val goalPlanTaskHoursIV: ImageView = itemView.findViewById(R.id.activity_task_hours_icon)
        val goalPlanTaskTimeIV: ImageView = itemView.findViewById(R.id.activity_task_time_icon)
        val durationContainer: LinearLayout = itemView.findViewById(R.id.duration_task_container)
        val timeContainer: LinearLayout = itemView.findViewById(R.id.time_task_container)
        val chipTag: ChipGroup = itemView.findViewById(R.id.chg_tag)
        val activityChildContainer: LinearLayout = itemView.findViewById(R.id.activity_task_container)
        val goalPlanTaskChildSubTaskRV: RecyclerView = itemView.findViewById(R.id.goalPlanTaskChildSubTaskRV)
        val activityMoreContainer: ConstraintLayout = itemView.findViewById(R.id.activity_more_container)
        val childCardView: MaterialCardView = itemView.findViewById(R.id.task_card_view)
        private val goalActivityTargetContainer: ConstraintLayout = itemView.findViewById(R.id.goal_activity_target_container)
        private val targetValue: TextView = itemView.findViewById(R.id.target_value)

        /**
         * Same toggle as the nested-task holder, on the task details container.
         */
        fun childTaskAnim(value: Task) {
            childCardView.updateExpanded(value.showDetailedView, R.id.details_task_container)
            itemView.setOnClickListener {
                value.showDetailedView = !value.showDetailedView
                childCardView.updateExpanded(value.showDetailedView, R.id.details_task_container)
            }
        }

        /**
         * Same target rule as the nested-task holder: above 10 shows a whole number, otherwise
         * decimalTrackHabit formatting, and null counts as 0.
         */
        fun setTarget(value: Task){
            if (Utils.hideTarget(value)){
                goalActivityTargetContainer.visibility = View.GONE
            }else{
                goalActivityTargetContainer.visibility = View.VISIBLE
                val valueTarget = value.numericalTarget ?: 0.0
                targetValue.text = if (valueTarget > 10){
                    "${valueTarget.toLong()} ${value.numericalTargetUnit}"
                }else "${valueTarget.decimalTrackHabit()} ${value.numericalTargetUnit}"
            }
            goalActivityTargetContainer.setOnClickListener {
                onClickListener?.targetContainerClick(value)
            }
        }
    }

    /**
     * Header row for the goal itself: it always shows the divider and a title with the goal's name
     * and a goal icon, in bali hai tones.
     */
    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        private val dividerTop: View = itemView.findViewById(R.id.divider_top)
        fun bind(section: Goal) {
            dividerTop.visibility = View.VISIBLE
            tvTitle.visibility = View.VISIBLE
            dividerTop.backgroundTintList = ContextCompat.getColorStateList(context, R.color.bali_hai)
            tvTitle.text = section.name
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_goal_bali_hai, 0,0,0)
        }
    }

    /**
     * Only the starting-date text; onBindViewHolder fills it from the constructor goal.
     */
    inner class ViewHolderStartDate(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvStartingDate: TextView = itemView.findViewById(R.id.tvStartingDate)
    }

    /**
     * Stores the listener for sub-task rows; it differs from the private setListener below, which
     * wires menu icons.
     */
    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * Adds one plain TextView per part to the chip group, all sharing one LayoutParams with a 10
     * px end margin. Styling depends on isChanging, so this must run after the checked or
     * unchanged helper for the same task. A null list of parts throws here.
     */
    private fun createTextView(
            parts: List<String>?,
            chipGroup: ChipGroup?
    ){
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0,0,10,0)
        for (i in parts!!.indices) {
            val tvLabel = TextView(context)
            tvLabel.layoutParams = params
            tvLabel.alpha = 0.8f

            // Active tasks get the normal button style; completed ones get the completed card
            // background and grey text, to match their row.
            if(!isChanging) {
                tvLabel.background = ContextCompat.getDrawable(
                    context,
                    R.drawable.button_style_color
                )
                tvLabel.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.text_color
                    )
                )

            }else{
                tvLabel.background = ContextCompat.getDrawable(
                    context,
                    R.drawable.card_view_completed_background
                )
                tvLabel.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.bali_hai
                    )
                )
            }
            tvLabel.typeface = Typeface.create("sf_pro_display_regular-serif-light", Typeface.NORMAL)
            tvLabel.textSize = 14f
            tvLabel.setPadding(8,2,8,2)
            tvLabel.text = parts[i]
            chipGroup?.addView(tvLabel)
        }
    }

    /**
     * Recurring tasks return their repetition text. One-off tasks compare formatted dates, so a
     * task on the same calendar day as currentDate reads as today. Other one-off tasks show their
     * formatted date, and a null date gives null.
     */
    private fun getTaskRepetitionDateText(task: Task): String? {
        var text: String?
        if (task.isRecurring) {
            text = task.repetitionText
        } else {
            val dateFormat = currentDate.toStringFormat("MMM d, yyyy")
            val objDate = task.date?.toStringFormat("MMM d, yyyy")
            if (dateFormat == objDate) {
                text = context.getString(R.string.today)
            }else{
                text = task.date?.toStringFormat("MMM d, yyyy")
            }
        }
        return text
    }

    /**
     * onClick gets the milestone or task whose menu icon was tapped; targetContainerClick gets the
     * task whose target row was tapped.
     */
    interface OnClickListener {
        fun onClick(dataModel: DataModel)
        fun targetContainerClick(task: Task)
    }

    /**
     * Wires a menu icon to onClickListener.onClick. The listener is read at tap time, so replacing
     * onClickListener later also affects rows already bound.
     */
    private fun setListener(view: View, dataModel: DataModel) {
        view.setOnClickListener {
            val elLoc = IntArray(2)
            view.getLocationOnScreen(elLoc)
            onClickListener?.onClick(dataModel)
        }
    }

    /**
     * For a read-only goal this removes the row's click handler and sets a transparent background;
     * otherwise it only sets the transparent background.
     */
    private fun setSharingState(itemView: View, value: IShareObject) {
        if(goal.isReadOnly()){
            itemView.setOnClickListener(null)
            itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        }
        else itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
    }

    /**
     * Only the start-date and header rows stay fixed; any other row can be picked up.
     */
    override fun onRowDragEnabled(myViewHolder: RecyclerView.ViewHolder): Boolean {
        return myViewHolder !is ViewHolderStartDate && myViewHolder !is GroupViewHolder
    }

    /**
     * A row may only land on a row of its own kind: nested tasks on nested tasks, milestones on
     * milestones, standalone tasks on standalone tasks, and nothing on the header or start-date
     * rows. For example, dragging a task over a milestone returns false and both rows stay where
     * they are.
     */
    override fun onRowMoveAllowed(
        fromPosition: Int,
        toPosition: Int,
        targetViewHolder: RecyclerView.ViewHolder,
        viewHolder: RecyclerView.ViewHolder
    ): Boolean {
        if (viewHolder is ViewHolderMilestoneChildTask && (targetViewHolder is ViewHolderMilestone
            || targetViewHolder is GroupViewHolder
            || targetViewHolder is ViewHolderStartDate
            || targetViewHolder is ViewHolderTask)
            ) return false
        if (viewHolder is ViewHolderMilestone && (targetViewHolder is ViewHolderMilestoneChildTask
            || targetViewHolder is GroupViewHolder
            || targetViewHolder is ViewHolderStartDate
            || targetViewHolder is ViewHolderTask)) return false
        if (viewHolder is ViewHolderTask && (targetViewHolder is GroupViewHolder
            || targetViewHolder is ViewHolderMilestone
            || targetViewHolder is ViewHolderStartDate
            || targetViewHolder is ViewHolderMilestoneChildTask)
            ) return false
        if (targetViewHolder is GroupViewHolder
            || targetViewHolder is ViewHolderStartDate) return false

        return true
    }

    /**
     * Swaps the two entries in values in place and asks RecyclerView to animate the move. The new
     * order reaches milestonePosChangedListener only when the drag ends in onRowClear.
     */
    override fun onRowMoved(fromPosition: Int, toPosition: Int) {
        Collections.swap(values, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * Nothing happens when a drag starts; all work waits for onRowClear.
     */
    override fun onRowSelected(myViewHolder: RecyclerView.ViewHolder) {}

    /**
     * Sends the whole current list, not just the moved rows, once the dragged row is released.
     */
    override fun onRowClear(myViewHolder: RecyclerView.ViewHolder) {
        values?.let { milestonePosChangedListener(it) }
    }
}
