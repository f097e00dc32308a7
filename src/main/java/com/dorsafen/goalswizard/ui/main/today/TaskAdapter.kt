/*
 * Binds a RecyclerView list of section headers, upgrade footers and child rows, where each child
 * is either a Task or a TaskOccurrence. The base GroupAdapter's getGroup and getChild supply the
 * data, onCreateViewHolder picks one of three layouts, and each inner holder's bind sets
 * visibility, colours, fonts and click listeners from the item's state: completion, on-hold,
 * priority, sharing and image. User actions go out through the lambdas and listener objects stored
 * on the adapter. The three lateinit lambdas must be assigned through their setters before any of
 * them is read. The adapter also answers the swipe-menu callback with drag, move and menu-resource
 * rules, and it hands coach-mark targets from the first child of each group to
 * CoachMarkController.
 */
package com.dorsafen.goalswizard.ui.main.today

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.ChipGroup
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.getTitleColor
import com.dorsafen.goalswizard.setTextAppearance
import com.dorsafen.goalswizard.updateExpanded
import com.dorsafen.goalswizard.adapters.SubTaskAdapter
import com.dorsafen.goalswizard.extensions.toDisplayTimeString
import com.dorsafen.goalswizard.services.OnItemClickListener
import com.dorsafen.goalswizard.ui.main.GroupAdapter
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkModel
import com.dorsafen.goalswizard.ui.main.coachmarks.Page
import com.dorsafen.goalswizard.ui.main.coachmarks.ViewPosition
import com.dorsafen.goalswizard.ui.main.habits.tracking.trakinghistory.CustomTargetProgress
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.ShareItemDialog
import com.dorsafen.goalswizard.utils.CardViewOutlineProvider
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.utils.Utils
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.convertDpToPixel
import com.dorsafen.goalswizard.wizard.decimalTrackHabit
import com.dorsafen.goalswizard.wizard.cancelImageLoad
import com.dorsafen.goalswizard.wizard.loadImage
import com.dorsafen.goalswizard.wizard.getMenuByTaskPriority
import com.dorsafen.goalswizard.wizard.getMenuByTaskOccurrencePriority
import com.dorsafen.goalswizard.wizard.removeTime
import com.dorsafen.goalswizard.wizard.isToday
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.getDuration
import com.dorsafen.goalswizard.wizard.toTime
import com.dorsafen.goalswizard.wizard.is24HourFormat
import com.dorsafen.goalswizard.wizard.database.models.ActivityType
import com.dorsafen.goalswizard.wizard.database.models.DayPartType
import com.dorsafen.goalswizard.wizard.database.models.PriorityType
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence
import java.util.Date

/**
 * When isTodayTab is true, the date text in the first footer label of non-recurring Task rows is
 * left empty. The two constructor listeners are held as internal properties, so the holders'
 * listener classes can reach them through the adapter.
 */
class TaskAdapter(val context: Context, private val isTodayTab: Boolean = false,
                  internal val shareItemClickListener: ShareItemDialog.ShareItemClickListener,
                  internal val targetClickListener: TargetClickListener):
    GroupAdapter(),
    RecyclerViewSwipeMenu.Callback {

    /**
     * This field and the next one are reassigned by every ChildViewHolder's init block, so they
     * hold the providers from the most recently created holder. The background binders switch a
     * card between them: the custom provider for completed items and the default provider for all
     * others.
     */
    private var defaultOutlineProvider: ViewOutlineProvider? = null
    private var outlineProvider: ViewOutlineProvider? = null
    /**
     * Assigned by setOnContextMenuClickListener. Because it is lateinit, reading it before that
     * call throws UninitializedPropertyAccessException; the same holds for the next two lambdas.
     */
    internal lateinit var contextMenuClickListener: (Any) -> Unit
    internal lateinit var checkboxClickListener: (Any) -> Unit
    internal lateinit var footerClickListener: () -> Unit
    internal var googleEventItemClickListener: (() -> Unit)? = null
    /**
     * Invoked with a safe call from PlusClickListener, so leaving it unset makes the plus button
     * do nothing.
     */
    internal var sectionPlusClickListener: ((DayPartType) -> Unit)? = null
    /**
     * Called by ArrowClickListener only when a section becomes expanded, never when it collapses;
     * null means expansion happens without the callback.
     */
    internal var detailsSectionClickListener: ((Any) -> Unit)? = null
    internal var isAnimating: Boolean = false
    /**
     * onCreateViewHolder tests the group type first and then the footer type, so this value and
     * any other unmatched type get the task-child layout.
     */
    private val viewTypeItem = 1
    private var viewTypeGroup = 0
    /**
     * Given to each SubTaskAdapter at the moment a holder creates it. Holders reuse their
     * SubTaskAdapter afterwards, so calling setListener later does not reach rows whose sub-task
     * list is already set up.
     */
    private var listener: OnItemClickListener? = null


    /**
     * Each of these setters only stores its argument in the matching field. Nothing is re-bound,
     * so the new listener takes effect from the next click on a row.
     */
    fun setOnContextMenuClickListener(listener: (Any) -> Unit) {
        contextMenuClickListener = listener
    }

    fun setOnCheckboxClickListener(listener: (Any) -> Unit) {
        checkboxClickListener = listener
    }

    fun setDetailsSectionClickListener(listener: (Any) -> Unit) {
        detailsSectionClickListener = listener
    }

    fun setOnFooterClickListener(listener: () -> Unit) {
        footerClickListener = listener
    }

    fun setOnGoogleEventClickListener(listener: ()-> Unit) {
        googleEventItemClickListener = listener
    }

    fun setOnSectionPlusClickListener(listener: (DayPartType) -> Unit) {
        sectionPlusClickListener = listener
    }

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }


    /**
     * Inflates with the parent for layout params but with attachToRoot false, because RecyclerView
     * attaches the view itself. The layout inflater comes from the adapter's context, not the
     * parent's.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            viewTypeGroup -> {
                val view = inflater.inflate(R.layout.list_item_group_default, parent, false)
                GroupViewHolder(view)
            }
            viewTypeFooter -> {
                val view = inflater.inflate(R.layout.list_item_footer_upgrade_account,
                        parent, false)
                FooterViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.list_item_task_child, parent, false)
                ChildViewHolder(view)
            }
        }
    }


    /**
     * Every header uses the same type, and every child row uses viewTypeItem. Footer rows get
     * their type elsewhere, through the footer branch of onCreateViewHolder.
     */
    override fun getGroupViewType(groupPosition: Int): Int {
        return viewTypeGroup
    }

    override fun getChildViewType(groupPosition: Int, childPosition: Int): Int {
        return viewTypeItem
    }

    /**
     * The casts assume that the group at this position is a Group and that the holder was made for
     * the group type; any mismatch throws ClassCastException.
     */
    override fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder,
                                       groupPosition: Int) {
        val section = getGroup(groupPosition)
        val groupViewHolder = holder as GroupViewHolder
        groupViewHolder.bind(section as Group)
    }

    override fun onBindChildViewHolder(holder: RecyclerView.ViewHolder,
                                       groupPosition: Int,
                                       childPosition: Int) {
        // When getChild returns null, the holder is not bound at all and keeps whatever it last
        // displayed.
        val taskObject = getChild(groupPosition, childPosition)
        if (taskObject != null) {
            val childViewHolder = holder as ChildViewHolder
            childViewHolder.bind(taskObject, childPosition)
        }
    }

    /**
     * Footers are bound from the same Group object as their section header. The Group's title is
     * used as the footer text.
     */
    override fun onBindFooterViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int) {
        val section = getGroup(groupPosition)
        val footerViewHolder = holder as FooterViewHolder
        footerViewHolder.bind(section as Group)
    }

    /**
     * Only child rows can start a drag; header and footer rows cannot.
     */
    override fun onRowDragEnabled(myViewHolder: RecyclerView.ViewHolder): Boolean {
        return (myViewHolder !is GroupViewHolder && myViewHolder !is FooterViewHolder)
    }

    /**
     * A move onto a header or footer row is refused outright. Otherwise the first component of
     * getRealPositions for both adapter positions must match. If both lookups return null, null
     * equals null and the move is allowed; if only one is null, it is refused.
     */
    override fun onRowMoveAllowed(fromPosition: Int,
                                  toPosition: Int,
                                  targetViewHolder: RecyclerView.ViewHolder,
                                  viewHolder: RecyclerView.ViewHolder): Boolean {
        if (targetViewHolder is GroupViewHolder ||
            targetViewHolder is FooterViewHolder) {
            return false
        }
        val fromSection = getRealPositions(fromPosition)
        val toSection = getRealPositions(toPosition)

        // Only allow moves within the same group
        return (fromSection?.first == toSection?.first)
    }

    /**
     * Header row for a section. Its arrow toggles the section's expansion, and its plus button
     * asks for a new item in that section's day part.
     */
    inner class GroupViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

        val taskAdapter = this@TaskAdapter

        private val dividerTop = itemView.findViewById<View>(R.id.divider_top)
        val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
        private val arrowButton: ImageView = itemView.findViewById(R.id.arrow_btn)
        private val plusButton: ImageView = itemView.findViewById(R.id.plus_btn)

        @Suppress("UNCHECKED_CAST")
        fun bind(section: Group) {

            // INVISIBLE rather than GONE keeps the divider's space, so header heights stay the
            // same whether or not the divider is shown.
            dividerTop.visibility = if (section.isShowDivider) View.VISIBLE else View.INVISIBLE

            // Only extendable sections get the arrow and plus buttons. New click listeners are
            // made on every bind so that they capture the section currently bound to this recycled
            // holder.
            if (section.isExtendable) {

                if (section.isPlusAvailable) {
                    plusButton.visibility = View.VISIBLE
                } else {
                    plusButton.visibility = View.GONE
                }

                arrowButton.visibility = View.VISIBLE
                // The arrow reflects the isExtended flag stored on the Group: a down arrow when
                // expanded, a right arrow when collapsed.
                if (section.isExtended) {
                    arrowButton.setImageResource(R.drawable.ic_arrow_down_small)
                } else {
                    arrowButton.setImageResource(R.drawable.ic_arrow_right_small)
                }

                arrowButton.setOnClickListener(ArrowClickListener(this, section))
                plusButton.setOnClickListener(PlusClickListener(this,section))
            } else {
                arrowButton.visibility = View.GONE
                plusButton.visibility = View.GONE
            }

            // A null iconId becomes 0, which removes any start drawable left over from a previous
            // bind. The title colour from getTitleColor is used when it is non-null; otherwise
            // section.titleColor is used.
            if (section.title != null) {
                tvTitle.visibility = View.VISIBLE
                tvTitle.text = section.title
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(
                    section.iconId ?: 0,
                    0, 0, 0)
                tvTitle.setTextColor(getTitleColor(context, section.title.toString()) ?: section.titleColor)
            } else {
                tvTitle.visibility = View.GONE
            }
        }


        /**
         * Expansion state is flipped on the Group object itself, not on the view, so it survives
         * recycling.
         */
        private inner class ArrowClickListener(viewHolder: GroupViewHolder, section: Group) :
            View.OnClickListener {

            private val currentViewHolder = viewHolder
            private val currentSection = section

            override fun onClick(view: View) {
                if (currentSection.isExtendable) {
                    // The flip happens before the check below, so the details callback fires only
                    // on the collapsed-to-expanded transition. It receives the section's subTitle
                    // and this header holder.
                    currentSection.isExtended = !currentSection.isExtended
                    if (currentSection.isExtended) {
                        detailsSectionClickListener?.invoke(DetailsSectionClick(
                                currentSection.subTitle,
                                currentViewHolder as RecyclerView.ViewHolder))
                    }
                    // Rebinds the whole list, so every header arrow and row is redrawn from the
                    // updated isExtended flag.
                    notifyDataSetChanged()
                }
            }
        }

        /**
         * The holder argument is not kept; only the section is needed.
         */
        private inner class PlusClickListener(viewHolder: GroupViewHolder, section: Group) :
                        View.OnClickListener {
            private val currentSection = section

            override fun onClick(view: View) {
                if (currentSection.isExtendable) {
                    // DayPartType.valueOf requires subTitle to match an enum constant name
                    // exactly, case included; any other string throws IllegalArgumentException.
                    sectionPlusClickListener?.invoke(DayPartType
                            .valueOf(currentSection.subTitle))
                }
            }
        }
    }

    /**
     * Picks the footer-area drawable along two axes. When Utils.hideTarget(task) is true (the same
     * test that hides the target container in bindTarget), the drawables named for bottom corners
     * are used; otherwise the no-radius ones are. Within each axis, completion wins over priority,
     * Highest wins over High, and the product flavor is checked only for normal-priority open
     * tasks. Example: target hidden, not completed, priority High gives high_background.
     */
    private fun setBackground(task: Task, isCompleted: Boolean, footerContainer: View) {

        val background = when {
            Utils.hideTarget(task) -> {
                if (isCompleted) {
                    R.drawable.habit_below_background_corners_bottom
                } else {
                    if (PriorityType.Highest == task.priorityLevel) {
                        R.drawable.high_priority_background
                    } else if (PriorityType.High == task.priorityLevel) {
                        R.drawable.high_background
                    } else if (ApplicationUtil.flavor == Wizard.ApplicationType.ProductivityWizard.name) {
                        R.drawable.habit_below_background_corners_bottom_pw
                    } else {
                        R.drawable.habit_below_background_corners_bottom
                    }
                }
            }
            else -> {
                if (isCompleted) {
                    R.drawable.list_no_radius_item_background
                } else {
                    if (PriorityType.Highest == task.priorityLevel) {
                        R.drawable.high_priority_background_no_radius
                    } else if (PriorityType.High == task.priorityLevel) {
                        R.drawable.high_background_no_radius
                    } else if (ApplicationUtil.flavor == Wizard.ApplicationType.ProductivityWizard.name) {
                        R.drawable.habit_below_background_no_radius_pw
                    } else {
                        R.drawable.list_no_radius_item_background
                    }
                }
            }
        }
        footerContainer.setBackgroundResource(background)
    }

    /**
     * Footer row that shows the section title, with its last 20 characters in blue.
     */
    inner class FooterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val taskAdapter = this@TaskAdapter
        private val tvFooterLabel: TextView = itemView.findViewById(R.id.footer_tv)

        fun bind(section: Group) {
            // The click listener is attached even when the label ends up GONE, though a GONE view
            // receives no taps.
            tvFooterLabel.setOnClickListener(FooterClickListener(this))
            val footerText = section.title
            // Expects a title of at least 20 characters, because the span starts at length minus
            // 20. Example: a 45-character title is blue from index 25 to 45.
            if (footerText != null && footerText.isNotEmpty()) {
                tvFooterLabel.visibility = View.VISIBLE
                val spannable: Spannable = SpannableString(section.title)
                spannable.setSpan(ForegroundColorSpan(Color.BLUE), footerText.length-20,
                        footerText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvFooterLabel.text = spannable
            } else {
                tvFooterLabel.visibility = View.GONE
            }
        }
    }

    /**
     * One layout serves both Task and TaskOccurrence items. Rows are recycled between the two
     * kinds, so each bind path explicitly sets the visibility, text and listeners of the views it
     * uses.
     */
    inner class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val taskAdapter = this@TaskAdapter

        /**
         * Checkbox-style button: its image shows completion or priority, and its click goes to
         * ChildCheckboxClickListener.
         */
        private val ibIcon: ImageButton = itemView.findViewById(R.id.ib_icon)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        private val tvSubtitle: TextView = itemView.findViewById(R.id.tv_subtitle)
        private val ibOptionsMenu: ImageButton = itemView.findViewById(R.id.ib_options_menu)
        private val chgTag: ChipGroup = itemView.findViewById(R.id.chg_tag)
        private val footerContainer: View = itemView.findViewById(R.id.footer_container)
        private val tvFooterLabel1: TextView = itemView.findViewById(R.id.tv_footer_label_1)
        private val tvFooterLabel2: TextView = itemView.findViewById(R.id.tv_footer_label_2)
        private val tvFooterLabel3: TextView = itemView.findViewById(R.id.tv_footer_label_3)
        /**
         * Shared by two uses: sub-task progress for Task rows and per-day completion progress for
         * TaskOccurrence rows.
         */
        val progress: ProgressBar = itemView.findViewById(R.id.progress)
        /**
         * Outline view shown only for completed items, whose card is flattened and made
         * transparent.
         */
        private val border: View = itemView.findViewById(R.id.border)
        val root: ConstraintLayout = itemView.findViewById(R.id.root)
        /**
         * Badge naming the row's sharing or import state; set by the access binders.
         */
        private val activityStatus: TextView = itemView.findViewById(R.id.activity_status_tv)
        /**
         * Nested list of sub-tasks. Its adapter is created on the first bind and reused on later
         * binds.
         */
        private val subTaskRV: RecyclerView = itemView.findViewById(R.id.task_child_sub_task_rv)
        private val tvSubTaskCount: TextView = itemView.findViewById(R.id.tv_subTask_count)
        private val taskImageView: ImageView = itemView.findViewById(R.id.imv_task)
        val taskBackgroundImageContainer: View = itemView.findViewById(R.id.background_image_container)

        /**
         * The layout root must be a MaterialCardView, or this cast throws. The card's current
         * provider and a CardViewOutlineProvider built from its corner radius are stored in the
         * adapter-wide fields.
         */
        init {
            val cardView = itemView as MaterialCardView
            defaultOutlineProvider = cardView.outlineProvider
            outlineProvider = CardViewOutlineProvider(cardView.radius)
        }

        /**
         * Dispatches on the runtime type. An item that is neither a Task nor a TaskOccurrence
         * binds no views, but it still gets the three click listeners below.
         */
        fun bind(any: Any, childPosition: Int) {
            val isTask = any is Task
            if (any is Task) {
                bindTask(any)
            } else if (any is TaskOccurrence) {
                bindOccurrence(any)
            }
            // A Task counts as completed only when its status equals the exact string "Completed";
            // an occurrence uses its own isCompleted flag. This value is frozen into the checkbox
            // listener until the next bind.
            val isCompleted = (any is TaskOccurrence && any.isCompleted) ||
                    (isTask && (any as Task).status == "Completed")
            // All three listeners are rebuilt on every bind, so they refer to the item currently
            // in this recycled holder.
            ibIcon.setOnClickListener(ChildCheckboxClickListener(this, isCompleted, any))
            ibOptionsMenu.setOnClickListener(ChildContextMenuClickListener(this, any))
            footerContainer.setOnClickListener(ChildDetailsClickListener(this, any))
            // Runs for the first child of every group on every bind, so the same coach-mark
            // targets can be handed over repeatedly.
            if (childPosition == 0) addCoachMarkItems(itemView, ibOptionsMenu)
        }

        /**
         * Order matters. bindTaskAccess runs after bindTaskIcon so that its read-only branch can
         * hide the checkbox that bindTaskIcon just showed. bindSubTaskProgress runs after
         * bindTaskProgressBar and overrides its INVISIBLE.
         */
        private fun bindTask(task: Task) {
            bindTaskExpandedState(task)
            bindTaskBackground(task)
            bindTaskFooterBackground(task)
            bindTaskIcon(task)
            bindTaskTitle(task)
            bindTaskSubtitle(task)
            bindTaskChips(task)
            bindTaskLabel1(task)
            bindTaskLabel2(task)
            bindTaskLabel3(task)
            bindTaskProgressBar()
            bindSubTaskProgress(task)
            bindTaskAccess(task)
            bindSubTask(task)
            bindTarget(task)
            bindImage(task)
        }

        /**
         * Recurring tasks show only the sub-task total. Other tasks show completed over total.
         * Example: three sub-tasks with two completed gives "2/3" followed by the sub_tasks and
         * done strings.
         */
        internal fun bindSubTask(task: Task) {
            if (task.subTasksList.size > 0) {
                tvSubTaskCount.visibility = View.VISIBLE
                val subTasksText = if (task.isRecurring) {
                    "${task.subTasksList.size} ${context.getString(R.string.sub_tasks)}"
                } else {
                    "${task.subTasksList.filter {
                        it.isCompleted
                    }.size}/${task.subTasksList.size} ${context.getString(R.string.sub_tasks)} ${context.getString(R.string.done)}"
                }
                // The count is coloured by task.isImageLoaded, so the text colour depends on
                // whether an image has loaded for the task.
                tvSubTaskCount.text = subTasksText.setTextAppearance(color =
                    ContextCompat.getColor(context, if (!task.isImageLoaded) R.color.sw_color_subtitle_dark else R.color.white_60))
            } else {
                tvSubTaskCount.visibility = View.GONE
            }

            var subTaskAdapter: SubTaskAdapter? = null
            // The nested adapter is created once per holder, with a vertical LinearLayoutManager
            // and nested scrolling turned off. Later binds only replace its data.
            if (subTaskRV.adapter == null) {
                val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                subTaskAdapter = SubTaskAdapter(context, listener)
                subTaskRV.layoutManager = layoutManager
                subTaskRV.isNestedScrollingEnabled = false
                subTaskAdapter.setData(task.subTasksList, task)
                subTaskRV.adapter = subTaskAdapter
            } else {
                // The safe cast means that an adapter of any other type is left untouched.
                subTaskAdapter = subTaskRV.adapter as? SubTaskAdapter
                subTaskAdapter?.setData(task.subTasksList, task)
                subTaskAdapter?.notifyDataSetChanged()
            }
        }

        /**
         * When the target is shown, a plain Task row always displays the empty progress view,
         * never CustomTargetProgress.
         */
        private fun bindTarget(task: Task) {
            val container: ConstraintLayout = itemView.findViewById(R.id.target_container)
            val value: TextView = itemView.findViewById(R.id.target_value)
            val progress: CustomTargetProgress = itemView.findViewById(R.id.custom_target_progress)
            val plus: ImageView = itemView.findViewById(R.id.show_tracking_plus)
            val progressView: View = itemView.findViewById(R.id.target_progress_view)
            if (Utils.hideTarget(task)) {
                container.visibility = View.GONE
            } else {
                container.visibility = View.VISIBLE
                // A null target is treated as 0.0. Values above 10 are truncated to whole numbers:
                // 12.7 is shown as 12 followed by the unit. Values of 10 or less are formatted
                // with decimalTrackHabit.
                val target = task.numericalTarget ?: 0.0
                value.text = if (target > 10) "${target.toLong()} ${task.numericalTargetUnit}" else
                            decimalTrackHabit(target) + (" ${task.numericalTargetUnit}")
                plus.visibility = View.GONE
                progress.visibility = View.GONE
                progressView.visibility = View.VISIBLE
            }
            // The click listener is attached even when the container is GONE.
            container.setOnClickListener(ChildTargetClickListener(this, task))
        }

        /**
         * cancelImageLoad is called on the ImageView before loadImage starts the load for this
         * task. The result goes to ChildImageLoadedHandler, which receives this holder and the
         * task.
         */
        private fun bindImage(task: Task) {
            cancelImageLoad(context, taskImageView)
            loadImage(context, task.imageFile, task.image, null,
                taskImageView, ChildImageLoadedHandler(this, task))
        }

        /**
         * Expansion is read from task.showDetailedView and applied to the details_container child.
         * The card's click listener is rebuilt with the current task and card.
         */
        private fun bindTaskExpandedState(task: Task) {
            val itemView = this.itemView as MaterialCardView
            itemView.updateExpanded(task.showDetailedView, R.id.details_container)
            this.itemView.setOnClickListener(ChildTaskExpandedClickListener(this, task, itemView))
        }

        /**
         * Completed tasks get a flat, transparent card with the border view and the custom outline
         * provider. Other tasks get the elevation from today_card_elevation, a solid background
         * colour and the default provider.
         */
        private fun bindTaskBackground(task: Task) {
            if (task.status == "Completed") {
                (itemView as MaterialCardView).cardElevation = 0f
                (itemView as MaterialCardView).setCardBackgroundColor(Color.TRANSPARENT)
                (itemView as MaterialCardView).outlineProvider = outlineProvider
                border.visibility = View.VISIBLE
            } else {
                (itemView as MaterialCardView).cardElevation = context.resources?.getDimensionPixelSize(R.dimen.today_card_elevation)!!.toFloat()
                (itemView as MaterialCardView).setCardBackgroundColor(ContextCompat.getColor(context, R.color.read_only_item_background_color))
                (itemView as MaterialCardView).outlineProvider = defaultOutlineProvider
                border.visibility = View.GONE
            }
        }


        private fun bindTaskFooterBackground(task: Task) {
            // Completion is derived from the status string, the same way bind computes it.
            this@TaskAdapter.setBackground(task, (task.status == "Completed"), footerContainer)
        }

        /**
         * Recurring tasks have no checkbox. For the rest, the first matching case wins: completed,
         * then on hold, then Highest, then High, then missed. Example: a High-priority task that
         * is also missed shows ic_checkbox_high, not the red icon.
         */
        private fun bindTaskIcon(task: Task) {
            if (task.isRecurring) {
                ibIcon.visibility = View.GONE
            } else {
                ibIcon.visibility = View.VISIBLE
                val icon = when {
                    task.status == "Completed" -> R.drawable.ic_checkbox_completed
                    task.isOnHold -> R.drawable.ic_checkbox_gray
                    PriorityType.Highest == task.priorityLevel -> R.drawable.ic_checkbox_high_priority
                    PriorityType.High == task.priorityLevel -> R.drawable.ic_checkbox_high
                    task.isMissedToDo -> R.drawable.ic_checkbox_red
                    else -> R.drawable.ic_checkbox_gray
                }
                ibIcon.setImageResource(icon)
            }
        }

        /**
         * Strike-through is only for completed non-recurring tasks, so a completed recurring task
         * falls to the on-hold or default branch. The other branches clear the flag explicitly,
         * because a recycled TextView keeps its paint flags.
         */
        internal fun bindTaskTitle(task: Task) {
            val title = task.name
            if (task.status == "Completed" && !task.isRecurring) {
                tvTitle.paintFlags = tvTitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                tvTitle.text = title?.setTextAppearance(ResourcesCompat.getFont(context, R.font.sf_pro_display_medium),
                        ContextCompat.getColor(context, R.color.bali_hai))
            } else if (task.isOnHold) {
                tvTitle.paintFlags = tvTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                tvTitle.text = title?.setTextAppearance(ResourcesCompat.getFont(context, R.font.sf_pro_display_medium),
                        ContextCompat.getColor(context, R.color.bali_hai))
            } else {
                tvTitle.paintFlags = tvTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                // In the default branch the title colour depends on isImageLoaded.
                tvTitle.text = title?.setTextAppearance(ResourcesCompat.getFont(context, R.font.sf_pro_text_medium),
                        ContextCompat.getColor(context, if (!task.isImageLoaded) R.color.rv_item_title_text_color else R.color.white))
            }
        }

        /**
         * Visibility depends only on whether the notes are null or empty. Completed and on-hold
         * tasks share the same colour; open tasks are coloured by isImageLoaded.
         */
        internal fun bindTaskSubtitle(task: Task) {
            val subtitle = task.notes
            tvSubtitle.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (task.status == "Completed") {
                tvSubtitle.text = subtitle?.setTextAppearance(
                    color = ContextCompat.getColor(context, R.color.bali_hai))
            } else if (task.isOnHold) {
                tvSubtitle.text = subtitle?.setTextAppearance(
                    color = ContextCompat.getColor(context, R.color.bali_hai))
            } else {
                tvSubtitle.text = subtitle?.setTextAppearance(
                    color = ContextCompat.getColor(context, if (!task.isImageLoaded)
                                    R.color.rv_item_title_text_color else R.color.white_80))
            }
        }

        /**
         * Non-recurring tasks indent the chips 44dp and recurring ones 8dp, which matches
         * bindTaskIcon showing the checkbox only for non-recurring tasks.
         */
        private fun bindTaskChips(task: Task) {
            val lp: LinearLayout.LayoutParams = chgTag.layoutParams as LinearLayout.LayoutParams

            if (task.isRecurring) {
                lp.marginStart = convertDpToPixel(8f, context).toInt()
            } else {
                lp.marginStart = convertDpToPixel(44f, context).toInt()
            }
            chgTag.layoutParams = lp

            // Clears chips from the previous item bound to this recycled row before adding the new
            // ones.
            chgTag.removeAllViews()

            // Tags are split on single spaces and commas are removed, so "work, home" becomes
            // "work" and "home". Empty pieces from doubled spaces are skipped.
            task.tagsDisplayValue?.split(" ")?.forEach { tag ->

                val str: String = tag.replace(",", "")

                if (str.isNotEmpty() && !str.isBlank()) {

                    // Each chip is a TextView styled through the chipTextViewStyle theme
                    // attribute, not a Material Chip.
                    val chip = TextView(context, null, R.attr.chipTextViewStyle)

                    // For completed Tasks
                    if (task.status == "Completed") {
                        chip.setBackgroundResource(R.drawable.chip_readonly_background_completed)
                        chip.text = str.setTextAppearance(color =
                        ContextCompat.getColor(chip.context, R.color.bali_hai))
                    } else if (task.isOnHold) {
                        chip.text = str.setTextAppearance(color =
                        ContextCompat.getColor(chip.context, R.color.bali_hai))
                    } else {
                        chip.text = str
                    }
                    chgTag.addView(chip)
                }
            }
        }

        /**
         * Recurring tasks choose between a habit icon and a recurring icon by activityType. On
         * hold is tested before priority, so an on-hold Highest habit shows
         * ic_habit_one_time_gray.
         */
        private fun bindTaskLabel1(task: Task) {
            if (task.isRecurring) {
                val labelIconRecurring = when {
                    task.activityType == ActivityType.Habit -> {
                        when {
                            task.isOnHold -> R.drawable.ic_habit_one_time_gray
                            PriorityType.Highest==task.priorityLevel -> R.drawable.ic_highest
                            PriorityType.High == task.priorityLevel -> R.drawable.ic_high
                            else -> {
                                R.drawable.ic_habit_one_time_gray
                            }
                        }
                    }
                    else -> {
                        when {
                            task.isOnHold -> R.drawable.ic_recurring_gray
                            PriorityType.Highest == task.priorityLevel -> R.drawable.ic_highest
                            PriorityType.High == task.priorityLevel -> R.drawable.ic_high
                            else -> {
                                R.drawable.ic_recurring_gray
                            }
                        }
                    }
                }
                tvFooterLabel1.setCompoundDrawablesWithIntrinsicBounds(labelIconRecurring, 0, 0, 0)
                // The repetition text is coloured first, then passed through two font calls. A
                // null repetitionText2 leaves the label empty.
                tvFooterLabel1.text = task.repetitionText2?.setTextAppearance(
                        color = if (task.isOnHold)
                                    ContextCompat.getColor(context, R.color.bali_hai)
                                else
                                    ContextCompat.getColor(context, R.color.rv_item_date_text_color))
                        ?.setTextAppearance(ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold), null, true)
                        ?.setTextAppearance(ResourcesCompat.getFont(context, R.font.sf_pro_text_regular), null, false)
            } else {
                // First match wins: Highest, then High, then missed, then a date test, then blue.
                val labelIcon = when {
                    PriorityType.Highest == task.priorityLevel -> R.drawable.ic_highest
                    PriorityType.High == task.priorityLevel -> R.drawable.ic_high
                    task.isMissedToDo -> R.drawable.ic_todo_red
                    // The comparison is with the value that Date().removeTime() returns. A date at
                    // or before it gives false and the gray icon; a later date gives the blue
                    // icon. A null date gives null, which is not false, so it also gets the blue
                    // icon.
                    task.date?.after(Date().removeTime()) == false -> R.drawable.ic_todo_gray
                    else -> R.drawable.ic_todo_blue
                }
                tvFooterLabel1.setCompoundDrawablesWithIntrinsicBounds(labelIcon, 0, 0, 0)
                if (isTodayTab) {
                    tvFooterLabel1.text = null
                } else {
                    // Non-today tabs show "Today" for today's date and the "MMM d, yyyy" pattern
                    // otherwise; a null date leaves the label empty.
                    tvFooterLabel1.text = task.date?.let {
                            if (it.isToday()) {
                                "Today"
                            } else {
                                it.toStringFormat("MMM d, yyyy")
                            }
                        }
                        ?.setTextAppearance(color = if (task.status == "Completed" || task.isOnHold)
                                                        ContextCompat.getColor(context, R.color.bali_hai)
                                                    else
                                                        ContextCompat.getColor(context, R.color.rv_item_date_text_color))
                }
            }
        }

        /**
         * A duration of zero or less removes both the icon and the text. The icon checks
         * completion but not on-hold, while the text colour treats on-hold like completed.
         */
        private fun bindTaskLabel2(task: Task) {
            val labelDurationIcon = if (task.duration <= 0)
                                        0
                                    else {
                                        when {
                                            task.status == "Completed" -> R.drawable.ic_duration_gray
                                            PriorityType.Highest == task.priorityLevel -> R.drawable.ic_duration_orange
                                            PriorityType.High == task.priorityLevel -> R.drawable.ic_duration_high
                                            else -> R.drawable.ic_duration_gray
                                        }
                                    }
            tvFooterLabel2.setCompoundDrawablesWithIntrinsicBounds(labelDurationIcon, 0, 0, 0)

            tvFooterLabel2.text = if (task.duration > 0)
                            task.duration.getDuration()
                                .setTextAppearance(color = if (task.status != "Completed" && !task.isOnHold)
                                                    ContextCompat.getColor(context, R.color.rv_item_date_text_color)
                                                else
                                                    ContextCompat.getColor(context, R.color.bali_hai))
                                .setTextAppearance(ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold), null, true)
                                .setTextAppearance(ResourcesCompat.getFont(context, R.font.sf_pro_text_regular), null, false)
                        else
                            null
        }

        /**
         * The icon depends on the raw time string being non-empty, while the text depends on the
         * formatted result. If parsing and formatting yield an empty string, the icon can still
         * show with no text.
         */
        private fun bindTaskLabel3(task: Task) {
            val timeIcon = if (task.time.isNullOrEmpty())
                                0
                            else {
                                when {
                                    task.status == "Completed" -> R.drawable.ic_time_gray
                                    PriorityType.Highest == task.priorityLevel -> R.drawable.ic_time_orange
                                    PriorityType.High == task.priorityLevel -> R.drawable.ic_time_high
                                    else -> R.drawable.ic_time_gray
                                }
                            }
            tvFooterLabel3.setCompoundDrawablesWithIntrinsicBounds(timeIcon, 0, 0, 0)

            // The stored time string is parsed with toTime and then formatted for display with
            // this context.
            val time = task.time?.toTime()?.toDisplayTimeString(context)
            var timeText: CharSequence? = null
            if (!time.isNullOrEmpty()) {
                val coloredTime = time.setTextAppearance(color = if (task.status != "Completed" && !task.isOnHold)
                                                        ContextCompat.getColor(context, R.color.rv_item_date_text_color)
                                                    else
                                                        ContextCompat.getColor(context, R.color.bali_hai))

                // Make HH:mm semibold
                if (context.is24HourFormat()) {
                    // In 24-hour mode, the whole string gets the semibold font.
                    timeText = coloredTime.setTextAppearance(ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold),
                                    start = 0, end = coloredTime.length)
                } else {
                    // Make HH:mm semibold, (AM or PM) regular
                    val semiBoldTime = coloredTime.setTextAppearance(ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold),
                                    start = 0, end = coloredTime.length - 2)
                    // The 12-hour split assumes the display string ends in a two-character marker.
                    // Example: "9:30 PM" has length 7, so indices 0 to 5 are semibold and 5 to 7
                    // are regular.
                    timeText = semiBoldTime.setTextAppearance(ResourcesCompat.getFont(context, R.font.sf_pro_text_regular),
                                    start = semiBoldTime.length - 2, end = semiBoldTime.length)
                }
            }

            tvFooterLabel3.text = timeText
        }


        /**
         * INVISIBLE keeps the bar's space in the layout; bindSubTaskProgress then decides the
         * final visibility.
         */
        private fun bindTaskProgressBar() {
            progress.visibility = View.INVISIBLE
        }

        /**
         * The bar counts sub-tasks directly. Example: four sub-tasks with one completed gives max
         * 4 and progress 1.
         */
        private fun bindSubTaskProgress(task: Task) {
            if (task.subTasksList.size > 0) {
                progress.progressDrawable = ContextCompat.getDrawable(context,
                    R.drawable.progress_bar_background_green)
                progress.max = task.subTasksList.size
                progress.progress = task.subTasksList.filter {
                    it.isCompleted
                }.size
                progress.visibility = View.VISIBLE
            } else {
                progress.visibility = View.INVISIBLE
            }
        }

        /**
         * First restores the defaults (options menu visible, checkbox visible for non-recurring
         * tasks, focused background), because the shared-state branches below change only the
         * badge. First match wins: read-only, then owned and shared with me, then collaborator,
         * then shared by me.
         */
        private fun bindTaskAccess(task: Task) {
            ibOptionsMenu.visibility = View.VISIBLE
            if (!task.isRecurring) ibIcon.visibility = View.VISIBLE
            root.background = ContextCompat.getDrawable(context,R.drawable.edit_text_x_background_focused)
            // Read-only rows lose the options menu and the checkbox. Their badge reads google for
            // imported events and shared otherwise.
            if (task.isReadOnly()) {
                activityStatus.text = context.getString(if (task.importedEvent)
                                                                R.string.google
                                                        else
                                                            R.string.shared)
                activityStatus.visibility = View.VISIBLE
                ibOptionsMenu.visibility = View.GONE
                ibIcon.visibility = View.GONE
                activityStatus.backgroundTintList = ContextCompat.
                                    getColorStateList(context, R.color.mystic)
                root.background = ContextCompat.getDrawable(context,R.drawable.status_background)
            }
            else if (task.isOwner() && task.isSharedWithMe()) {
                activityStatus.text = context.getString(R.string.assigned)
                activityStatus.visibility = View.VISIBLE
                activityStatus.backgroundTintList = ContextCompat
                        .getColorStateList(context, R.color.scotch_mist)
            }
            else if (task.isCollaborator()) {
                    activityStatus.text = context.getString(R.string.collaborating)
                    activityStatus.visibility = View.VISIBLE
                    activityStatus.backgroundTintList = ContextCompat
                            .getColorStateList(context, R.color.mabel)
            }
            else if (task.isSharedByMe()) {
                activityStatus.text = context.getString(R.string.owner)
                activityStatus.visibility = View.VISIBLE
                activityStatus.backgroundTintList = ContextCompat
                    .getColorStateList(context, R.color.mabel)
            }
            else {
                // Unshared tasks show a google badge only when imported. The else branch resets
                // the menu, checkbox and background again.
                if (task.importedEvent) {
                    activityStatus.visibility = View.VISIBLE
                    activityStatus.text = context.getString(R.string.google)
                } else {
                    activityStatus.visibility = View.GONE
                }
                ibOptionsMenu.visibility = View.VISIBLE
                if (!task.isRecurring) ibIcon.visibility = View.VISIBLE
                root.background = ContextCompat.getDrawable(context,R.drawable.edit_text_x_background_focused)
            }
            // The badge listener is attached even when the badge is GONE.
            activityStatus.setOnClickListener(ChildTaskAccessClickListener(this, task))
        }

        /**
         * The occurrence's parent Task supplies name, priority, tags, duration, image and access.
         * The occurrence supplies completion, time, note, sub-tasks and progress. When the
         * occurrence's task is null, nothing is bound and the row keeps its previous content.
         */
        private fun bindOccurrence(taskOccurrence: TaskOccurrence) {
            val task = taskOccurrence.task
            task?.let {
                bindOccurrenceExpandedState(it, taskOccurrence)
                bindOccurrenceBackground(taskOccurrence)
                bindOccurrenceFooterBackground(it, taskOccurrence)
                bindOccurrenceIcon(it, taskOccurrence)
                bindOccurrenceTitle(it, taskOccurrence)
                bindOccurrenceSubtitle(it, taskOccurrence)
                bindOccurrenceChips(it, taskOccurrence)
                bindOccurrenceLabel1(it, taskOccurrence)
                bindOccurrenceLabel2(it, taskOccurrence)
                bindOccurrenceLabel3(it, taskOccurrence)
                bindOccurrenceSubTasks(it, taskOccurrence)
                bindOccurrenceProgress(it, taskOccurrence)
                // Runs after bindOccurrenceIcon so that read-only tasks end up with the checkbox
                // hidden.
                bindOccurrenceAccess(it)
                bindOccurrenceTarget(it, taskOccurrence)

                bindOccurrenceImage(it, taskOccurrence)
            }
        }

        /**
         * The expansion flag is taken from the occurrence, not the task, so each occurrence
         * expands separately.
         */
        private fun bindOccurrenceExpandedState(task: Task, taskOccurrence: TaskOccurrence) {
            val itemView = this.itemView as MaterialCardView
            itemView.updateExpanded(taskOccurrence.showDetailedView, R.id.details_container)
            this.itemView.setOnClickListener(ChildOccurrenceExpandedClickListener(this, task, taskOccurrence, itemView))
        }

        /**
         * Same as bindTaskBackground, except that an open occurrence gets a plain white card.
         */
        private fun bindOccurrenceBackground(taskOccurrence: TaskOccurrence) {
            if (taskOccurrence.isCompleted) {
                (itemView as MaterialCardView).cardElevation = 0f
                (itemView as MaterialCardView).setCardBackgroundColor(Color.TRANSPARENT)
                (itemView as MaterialCardView).outlineProvider = outlineProvider
                border.visibility = View.VISIBLE
            } else {
                (itemView as MaterialCardView).cardElevation = context.resources?.getDimensionPixelSize(R.dimen.today_card_elevation)!!.toFloat()
                (itemView as MaterialCardView).setCardBackgroundColor(Color.WHITE)
                (itemView as MaterialCardView).outlineProvider = defaultOutlineProvider
                border.visibility = View.GONE
            }
        }

        private fun bindOccurrenceFooterBackground(task: Task, taskOccurrence: TaskOccurrence) {
            this@TaskAdapter.setBackground(task, taskOccurrence.isCompleted, footerContainer)
        }

        /**
         * The checkbox is set VISIBLE only for non-recurring tasks; hiding it is left to
         * bindOccurrenceAccess for read-only tasks. Precedence: completed, then Highest, then
         * High, then missed. There is no on-hold case.
         */
        private fun bindOccurrenceIcon(task: Task, taskOccurrence: TaskOccurrence) {
            if (!task.isRecurring) ibIcon.visibility = View.VISIBLE
            val icon = when {
                taskOccurrence.isCompleted -> R.drawable.ic_checkbox_completed
                PriorityType.Highest == task.priorityLevel -> R.drawable.ic_checkbox_high_priority
                PriorityType.High == task.priorityLevel -> R.drawable.ic_checkbox_high
                taskOccurrence.isMissed() -> R.drawable.ic_checkbox_red
                else -> R.drawable.ic_checkbox_gray
            }
            ibIcon.setImageResource(icon)
        }

        /**
         * Strike-through follows the occurrence's completion, whether or not the task recurs.
         */
        internal fun bindOccurrenceTitle(task: Task, taskOccurrence: TaskOccurrence) {
            val title = task.name
            if (taskOccurrence.isCompleted) {
                tvTitle.paintFlags = tvTitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                tvTitle.text = title?.setTextAppearance(ResourcesCompat.getFont(context, R.font.sf_pro_display_medium),
                        ContextCompat.getColor(context, R.color.bali_hai))
            } else {
                tvTitle.paintFlags = tvTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                tvTitle.text = title?.setTextAppearance(ResourcesCompat.getFont(context, R.font.sf_pro_text_medium),
                        ContextCompat.getColor(context, if (!task.isImageLoaded)
                                            R.color.rv_item_title_text_color else R.color.white))
            }
        }

        internal fun bindOccurrenceSubtitle(task: Task,taskOccurrence: TaskOccurrence) {
            // The occurrence note takes priority whenever it is non-null. An empty note therefore
            // hides the subtitle even when the task has notes.
            val subtitle = taskOccurrence.note ?: task.notes
            tvSubtitle.visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (taskOccurrence.isCompleted) {
                tvSubtitle.text = subtitle?.setTextAppearance(
                    color = ContextCompat.getColor(context, R.color.bali_hai)
                )
            } else {
                tvSubtitle.text = subtitle?.setTextAppearance(
                    color = ContextCompat.getColor(context, if (!task.isImageLoaded) R.color.rv_item_title_text_color else R.color.white_80)
                )
            }
        }

        /**
         * Unlike bindTaskChips, the indent is always 44dp, and on-hold tasks get no special chip
         * colour.
         */
        private fun bindOccurrenceChips(task: Task, taskOccurrence: TaskOccurrence) {
            val lp: LinearLayout.LayoutParams = chgTag.layoutParams as LinearLayout.LayoutParams
            lp.marginStart = convertDpToPixel(44f, context).toInt()
            chgTag.layoutParams = lp

            chgTag.removeAllViews()

            task.tagsDisplayValue?.split(" ")
                    ?.forEach { tag ->
                        val str = tag.replace(",", "")
                        if (str.isNotEmpty() && !str.isBlank()) {
                            val chip = TextView(context, null, R.attr.chipTextViewStyle)

                            // For completed Tasks
                            if (taskOccurrence.isCompleted) {
                                chip.setBackgroundResource(R.drawable.chip_readonly_background_completed)
                                chip.text = str.setTextAppearance(color =
                                ContextCompat.getColor(chip.context, R.color.bali_hai))
                            } else {
                                chip.text = str
                            }
                            chgTag.addView(chip)
                        }
                    }
        }

        /**
         * Always uses the recurring-style icon. The text colour follows the occurrence's
         * completion, not the task's on-hold state.
         */
        private fun bindOccurrenceLabel1(task: Task, taskOccurrence: TaskOccurrence) {
            val labelIconRecurring = when {
                task.activityType == ActivityType.Habit -> {
                    when {
                        task.isOnHold -> R.drawable.ic_habit_one_time_gray
                        PriorityType.Highest==task.priorityLevel -> R.drawable.ic_highest
                        PriorityType.High == task.priorityLevel -> R.drawable.ic_high
                        else -> {
                            R.drawable.ic_habit_one_time_gray
                        }
                    }
                }
                else -> {
                    when {
                        task.isOnHold -> R.drawable.ic_recurring_gray
                        PriorityType.Highest == task.priorityLevel -> R.drawable.ic_highest
                        PriorityType.High == task.priorityLevel -> R.drawable.ic_high
                        else -> {
                            R.drawable.ic_recurring_gray
                        }
                    }
                }
            }
            tvFooterLabel1.setCompoundDrawablesWithIntrinsicBounds(labelIconRecurring, 0, 0, 0)
            tvFooterLabel1.text = task.repetitionText2
                    ?.setTextAppearance(color = if (taskOccurrence.isCompleted)
                                                    ContextCompat.getColor(context, R.color.bali_hai)
                                                else
                                                    ContextCompat.getColor(context, R.color.rv_item_date_text_color))
                    ?.setTextAppearance(ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold), null, true)
                    ?.setTextAppearance(ResourcesCompat.getFont(context, R.font.sf_pro_text_regular), null, false)
        }

        /**
         * Duration comes from the task. Icon precedence is completion, then Highest, then High.
         */
        private fun bindOccurrenceLabel2(task: Task, taskOccurrence: TaskOccurrence) {
            val labelDurationIcon = if (task.duration <= 0)
                                        0
                                    else {
                                        when {
                                            taskOccurrence.isCompleted -> R.drawable.ic_duration_gray
                                            PriorityType.Highest == task.priorityLevel -> R.drawable.ic_duration_orange
                                            PriorityType.High == task.priorityLevel -> R.drawable.ic_duration_high
                                            else -> R.drawable.ic_duration_gray
                                        }
                                    }
            tvFooterLabel2.setCompoundDrawablesWithIntrinsicBounds(labelDurationIcon, 0, 0, 0)
            tvFooterLabel2.text = if (task.duration > 0)
                            task.duration.getDuration()
                                    .setTextAppearance(color = if (taskOccurrence.isCompleted)
                                                                    ContextCompat.getColor(context, R.color.bali_hai)
                                                                else
                                                                    ContextCompat.getColor(context, R.color.rv_item_date_text_color))
                                    .setTextAppearance(ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold), null, true)
                                    .setTextAppearance(ResourcesCompat.getFont(context, R.font.sf_pro_text_regular), null, false)
                        else
                            null
        }

        /**
         * The time is taken from the occurrence and is already a time value, so no parsing is
         * needed. The 12-hour font split is the same as in bindTaskLabel3.
         */
        private fun bindOccurrenceLabel3(task: Task, taskOccurrence: TaskOccurrence) {
            val timeIcon = if (taskOccurrence.time == null)
                                0
                            else {
                                when {
                                    taskOccurrence.isCompleted -> R.drawable.ic_time_gray
                                    PriorityType.Highest == task.priorityLevel -> R.drawable.ic_time_orange
                                    PriorityType.High == task.priorityLevel -> R.drawable.ic_time_high
                                    else -> R.drawable.ic_time_gray
                                }
                            }
            tvFooterLabel3.setCompoundDrawablesWithIntrinsicBounds(timeIcon, 0, 0, 0)
            val time = taskOccurrence.time?.toDisplayTimeString(context)
            var timeText: CharSequence? = null
            if (!time.isNullOrEmpty()) {
                val coloredTime = time.setTextAppearance(
                        color = if (taskOccurrence.isCompleted)
                                    ContextCompat.getColor(context, R.color.bali_hai)
                                else
                                    ContextCompat.getColor(context, R.color.rv_item_date_text_color))

                // Make HH:mm semibold
                if (context.is24HourFormat()) {
                    timeText = coloredTime.setTextAppearance(ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold),
                            start = 0, end = coloredTime.length)
                } else {
                    // Make HH:mm semibold, (AM or PM) regular
                    val semiBoldTime = coloredTime.setTextAppearance(ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold),
                            start = 0, end = coloredTime.length - 2)
                    timeText = semiBoldTime.setTextAppearance(ResourcesCompat.getFont(context, R.font.sf_pro_text_regular),
                            start = semiBoldTime.length - 2, end = semiBoldTime.length)
                }
            }
            tvFooterLabel3.text = timeText
        }


        /**
         * Always shows completed over total from the occurrence's own sub-tasks. The parent task
         * is passed to setData with them.
         */
        internal fun bindOccurrenceSubTasks(task: Task, taskOccurrence: TaskOccurrence) {

            if (taskOccurrence.subTasks.size > 0) {
                tvSubTaskCount.visibility = View.VISIBLE

                val subTasksText = "${taskOccurrence.subTasks.filter {
                    it.isCompleted
                }.size}/${taskOccurrence.subTasks.size} ${context.getString(R.string.sub_tasks)} " +
                        context.getString(R.string.done)
                tvSubTaskCount.text = subTasksText.setTextAppearance(color =
                        ContextCompat.getColor(context, if (!task.isImageLoaded)
                                                        R.color.sw_color_subtitle_dark
                                                        else
                                                        R.color.white_60))
            }
            else tvSubTaskCount.visibility = View.GONE

            // Uses the same create-once, reuse-later pattern as bindSubTask, so both paths share
            // one nested adapter per holder.
            var subTaskAdapter: SubTaskAdapter? = null
            if (subTaskRV.adapter == null) {

                val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                subTaskAdapter = SubTaskAdapter(context, listener)
                subTaskRV.layoutManager = layoutManager
                subTaskRV.isNestedScrollingEnabled = false
                subTaskAdapter.setData(taskOccurrence.subTasks, task)
                subTaskRV.adapter = subTaskAdapter
            }
            else {
                subTaskAdapter = subTaskRV.adapter as? SubTaskAdapter
                subTaskAdapter?.setData(taskOccurrence.subTasks, task)
                subTaskAdapter?.notifyDataSetChanged()
            }
        }

        /**
         * Shown only for occurrences that repeat more than once a day and are not yet completed.
         * The drawable follows priority first, then missed.
         */
        private fun bindOccurrenceProgress(task: Task, taskOccurrence: TaskOccurrence) {
            if (taskOccurrence.repeatsMoreThanOncePerDay && !taskOccurrence.isCompleted) {
                progress.progressDrawable = when {
                    PriorityType.Highest == task.priorityLevel -> ContextCompat.getDrawable(context,
                            R.drawable.progress_bar_background_orange)
                    PriorityType.High == task.priorityLevel -> ContextCompat.getDrawable(context,
                            R.drawable.progress_bar_background_high)
                    taskOccurrence.isMissed() -> ContextCompat.getDrawable(context,
                            R.drawable.progress_bar_background_red)
                    else -> ContextCompat.getDrawable(context,
                            R.drawable.progress_bar_background_green)
                }

                // The multiplier counts the task's sub-task list, but the completed count below
                // comes from the occurrence's sub-tasks.
                val multiplyFactor = if (task.subTasksList.size > 0) {
                    task.subTasksList.size
                } else {
                    1
                }
                // Each daily repetition is worth one unit per task sub-task, or a single unit when
                // the task has none.
                progress.max = taskOccurrence.perDayFrequency * multiplyFactor
                val subtaskProgress = taskOccurrence.subTasks
                        .filter {
                            it.isCompleted
                        }.size
                // Example: perDayFrequency 3 with two task sub-tasks gives max 6. One completion
                // plus one completed occurrence sub-task gives 1×2+1 = 3, a half-full bar. With no
                // sub-tasks, frequency 4 and 3 completions gives 3 of 4.
                progress.progress = (taskOccurrence.completionCount * multiplyFactor) + subtaskProgress
                progress.visibility = View.VISIBLE
            } else {
                progress.visibility = View.INVISIBLE
            }
        }

        private fun bindOccurrenceAccess(task: Task) {
            ibOptionsMenu.visibility = View.VISIBLE
            // Re-enabled on every bind, so a recycled row that a read-only item disabled becomes
            // clickable again.
            itemView.isEnabled = true
            root.background = ContextCompat.getDrawable(context,R.drawable.edit_text_x_background_focused)
            if (task.isReadOnly()) {
                // Only the read-only branch disables the row.
                itemView.isEnabled = false
                activityStatus.visibility = View.VISIBLE
                activityStatus.text = context.getString(if (task.importedEvent)
                                                                R.string.google
                                                        else
                                                            R.string.shared)
                ibOptionsMenu.visibility = View.GONE
                ibIcon.visibility = View.GONE
                activityStatus.backgroundTintList = ContextCompat.
                                getColorStateList(context, R.color.mystic)
                root.background = ContextCompat.getDrawable(context,R.drawable.status_background)
            }
            else if (task.isOwner() && task.isSharedWithMe()) {
                activityStatus.text = context.getString(R.string.assigned)
                activityStatus.visibility = View.VISIBLE
                activityStatus.backgroundTintList = ContextCompat
                    .getColorStateList(context, R.color.scotch_mist)
            }
            else if (task.isCollaborator()) {
                activityStatus.text = context.getString(R.string.collaborating)
                activityStatus.visibility = View.VISIBLE
                activityStatus.backgroundTintList = ContextCompat
                    .getColorStateList(context, R.color.mabel)
            }
            else if (task.isSharedByMe()) {
                activityStatus.text = context.getString(R.string.owner)
                activityStatus.visibility = View.VISIBLE
                activityStatus.backgroundTintList = ContextCompat
                    .getColorStateList(context, R.color.mabel)
            }
            else {
                if (task.importedEvent) {
                    activityStatus.visibility = View.VISIBLE
                    activityStatus.text = context.getString(R.string.google)
                }
                else activityStatus.visibility = View.GONE
                ibOptionsMenu.visibility = View.VISIBLE
                if (!task.isRecurring) ibIcon.visibility = View.VISIBLE
                root.background = ContextCompat.getDrawable(context,R.drawable.edit_text_x_background_focused)
            }
            activityStatus.setOnClickListener(ChildOccurrenceAccessClickListener(this, task))
        }

        /**
         * Targets here show daily progress toward the task's numerical target.
         */
        private fun bindOccurrenceTarget(task: Task, taskOccurrence: TaskOccurrence) {
            val container: ConstraintLayout = itemView.findViewById(R.id.target_container)
            val value: TextView = itemView.findViewById(R.id.target_value)
            val progressView: View = itemView.findViewById(R.id.target_progress_view)
            val progress: CustomTargetProgress = itemView.findViewById(R.id.custom_target_progress)
            if (Utils.hideTarget(task)) {
                container.visibility = View.GONE
            } else {
                container.visibility = View.VISIBLE
                // A missing daily result counts as 0, and a missing target as 1.0. The ratio is
                // clamped to the range 0 to 1. Example: result 3 and target 4 give 0.75; result 6
                // and target 4 give 1.0.
                var result = taskOccurrence.dailyResult ?: 0.0
                val target = task.numericalTarget ?: 1.0
                var percent:Float = (result / target).toFloat()
                if (percent > 1.0) percent = 1.0f
                else if (percent < 0.0) percent = 0.0f
                // A zero ratio shows the empty progress view; any positive ratio shows
                // CustomTargetProgress at that position.
                if (percent == 0.0f) {
                    progress.visibility = View.GONE
                    progressView.visibility = View.VISIBLE
                } else {
                    progress.visibility = View.VISIBLE
                    progressView.visibility = View.GONE
                    progress.setPositions(percent)
                }
                // Targets above 10 show truncated whole numbers, such as "12 / 20". Smaller
                // targets format both values with decimalTrackHabit, such as result 2.5 over
                // target 5.
                value.text = if (target > 10) "${result.toLong()} / ${target.toLong()}" else
                                decimalTrackHabit(result) + " / " + decimalTrackHabit(target)
            }
            container.setOnClickListener(ChildOccurrenceTargetClickListener(this, task, taskOccurrence))
        }

        /**
         * Same load sequence as bindImage, but the completion handler also receives the
         * occurrence.
         */
        private fun bindOccurrenceImage(task: Task, taskOccurrence: TaskOccurrence) {
            cancelImageLoad(context, taskImageView)
            loadImage(context, task.imageFile, task.image, null,
                        taskImageView, ChildOccurrenceImageLoadedHandler(this, task, taskOccurrence))
        }
    }

    /**
     * Returns the swipe menu resource for an adapter position. Headers, footers and any other
     * object get 0 instead of a menu resource.
     */
    override fun getMenuForPosition(position: Int): Int {
        return when (val item = getObject(position)) {
            is Task -> {
                // Read-only tasks get only the delete menu. All other tasks get the menu from
                // getMenuByTaskPriority.
                if (item.isReadOnly()) {
                    R.menu.swipe_menu_delete
                } else {
                    if (isTodayTab) {
                        getMenuByTaskPriority(item)
                    } else {
                        if (!item.isRecurring) {
                            getMenuByTaskPriority(item)
                        } else {
                            getMenuByTaskPriority(item)
                        }
                    }
                }
            }
            is TaskOccurrence -> {
                // Read-only occurrences get no menu. Other occurrences must have a non-null task,
                // because the non-null assertion throws otherwise.
                if (item.task?.isReadOnly() == true) {
                    0
                } else {
                    getMenuByTaskOccurrencePriority(item.task!!)
                }
            }
            else -> {
                0
            }
        }
    }

    /**
     * Builds five coach-mark models: two for the Today page (row swipe and options button) and
     * three for the Activities page (two swipe hints on the row and one on the options button).
     * Each model is passed to CoachMarkController.coachMarkViewList.
     */
    private fun addCoachMarkItems(itemView: View, ibOptionsMenu: View) {
        arrayOf(CoachMarkModel(itemView,
                context.getString(R.string.swipe_right_left),
                ViewPosition.getViewPosition(ViewPosition.ViewName.TF_RV_ITEM.name),
                Page.PageNames.TodayFragment),
                CoachMarkModel(ibOptionsMenu,
                        context.getString(R.string.start_edit_delete_activity),
                        ViewPosition.getViewPosition(ViewPosition.ViewName.TF_RV_ITEM_BURGER.name),
                        Page.PageNames.TodayFragment),
                CoachMarkModel(itemView,
                        context.getString(R.string.swipe_left_to_delete),
                        ViewPosition.getViewPosition(ViewPosition.ViewName.ACF_RV_ITEM_1.name),
                        Page.PageNames.ActivitiesFragment),
                CoachMarkModel(itemView,
                        context.getString(R.string.swipe_right_to_flag_activity),
                        ViewPosition.getViewPosition(ViewPosition.ViewName.ACF_RV_ITEM_2.name),
                        Page.PageNames.ActivitiesFragment),
                CoachMarkModel(ibOptionsMenu,
                        context.getString(R.string.edit_schedule_activity),
                        ViewPosition.getViewPosition(ViewPosition.ViewName.ACF_RV_ITEM_BURGER.name),
                        Page.PageNames.ActivitiesFragment)).
            forEach { coachMarkModel ->
                CoachMarkController.coachMarkViewList(coachMarkModel)
            }
    }
}
