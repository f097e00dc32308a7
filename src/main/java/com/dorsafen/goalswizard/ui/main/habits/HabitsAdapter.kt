/*
 * Binds a list of Task objects to expandable habit cards in a RecyclerView, and supplies swipe
 * menus and drag reordering for the same rows. onBindViewHolder hands each task to
 * ViewHolderHabit.bind, which runs a fixed sequence of bind steps. Each step resets and restyles
 * one part of a recycled card from the task's status, on-hold flag, priority, sharing role and
 * whether its background image has loaded. The image-load callback writes isImageLoaded back into
 * the task and re-runs the title, subtitle and subtask steps, so their colours switch once the
 * image arrives. Drag moves swap entries in the shared tasks list, and the final order is reported
 * through dataPosChangedListener when the drag is released.
 */
package com.dorsafen.goalswizard.ui.main.habits

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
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
import com.dorsafen.goalswizard.adapters.SubTaskAdapter
import com.dorsafen.goalswizard.controls.ItemMoveCallback
import com.dorsafen.goalswizard.extensions.toDisplayTimeString
import com.dorsafen.goalswizard.services.OnItemClickListener
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.OpenDialog
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.ShareItemDialog
import com.dorsafen.goalswizard.ui.main.today.TargetClickListener
import com.dorsafen.goalswizard.utils.CardViewOutlineProvider
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.utils.Utils
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.PriorityType
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.getMenuByTaskPriority
import com.dorsafen.goalswizard.wizard.convertDpToPixel
import com.dorsafen.goalswizard.wizard.decimalTrackHabit
import com.dorsafen.goalswizard.wizard.getDuration
import com.dorsafen.goalswizard.wizard.toTime
import com.dorsafen.goalswizard.wizard.is24HourFormat
import com.dorsafen.goalswizard.wizard.cancelImageLoad
import com.dorsafen.goalswizard.wizard.loadImage
import com.dorsafen.goalswizard.setTextAppearance
import com.dorsafen.goalswizard.updateExpanded
import com.dorsafen.goalswizard.setExpanded
import java.util.Collections

/**
 * The tasks list is read by position for binding and swipe menus and is reordered in place by
 * onRowMoved, so the caller's list object sees the new order. Because Collections.swap writes
 * through set, the object passed in must support element replacement even though it is typed as a
 * read-only List.
 */
class HabitsAdapter(
    private val context: Context,
    private val tasks: List<Task>,
    internal val shareItemClickListener: ShareItemDialog.ShareItemClickListener,
    internal val targetClickListener: TargetClickListener
) :
    RecyclerView.Adapter<HabitsAdapter.ViewHolderHabit>(), RecyclerViewSwipeMenu.Callback,
    ItemMoveCallback.ItemTouchHelperContract {

    /**
     * Holds the card's own outline provider, captured in each holder's init; bindTaskBackground
     * restores it for tasks that are not completed.
     */
    private var defaultOutlineProvider: ViewOutlineProvider? = null
    /**
     * Holds an outline provider built from the card radius, captured in each holder's init;
     * bindTaskBackground uses it for completed cards, which have zero elevation and a transparent
     * background.
     */
    private var outlineProvider: ViewOutlineProvider? = null
    /**
     * This listener is lateinit, so it must be set through dataPosChangedListener before any drag
     * is released; otherwise onRowClear throws UninitializedPropertyAccessException.
     */
    private lateinit var dataPositionChangedListener: (List<Task>) -> Unit
    /**
     * This listener is lateinit and is invoked from the options button, so it must be set before a
     * user can tap that button.
     */
    internal lateinit var contextMenuClickListener: (Task) -> Unit
    /**
     * The sub-adapter captures this value only when a holder first creates it in bindSubTask, so
     * it needs to be set before the first rows are bound.
     */
    private var subTasklistener: OnItemClickListener? = null
    /**
     * This flag lives on the adapter, not on each holder, so while any card reports an expand
     * animation in progress, the click guard in bindTaskExpandedState ignores taps on every card.
     */
    internal var isAnimating = false

    fun dataPosChangedListener(listener: (List<Task>) -> Unit) {
        dataPositionChangedListener = listener
    }

    fun setOnContextMenuClickListener(listener: (Task) -> Unit) {
        contextMenuClickListener = listener
    }

    fun setSubTaskListener(listener: OnItemClickListener) {
        subTasklistener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderHabit {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.list_item_habits, parent, false)
        return ViewHolderHabit(view)
    }

    override fun getItemCount(): Int = tasks.size

    /**
     * The title and subtitle text set here are then restyled by bindTaskTitle and bindTaskSubtitle
     * inside bind.
     */
    override fun onBindViewHolder(holder: ViewHolderHabit, position: Int) {
        val task = tasks[position]

        holder.tvTitle.text = task.name
        holder.tvSubtitle.text = task.notes

        holder.bind(task)
    }

    /**
     * The holder is an inner class so that its bind steps can read the adapter's context,
     * listeners and isAnimating flag directly.
     */
    inner class ViewHolderHabit(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ibIcon: ImageView = itemView.findViewById(R.id.habit_ib_icon)
        val tvTitle: TextView = itemView.findViewById(R.id.habit_tv_title)
        val tvSubtitle: TextView = itemView.findViewById(R.id.habit_tv_subtitle)
        private val ibOptionsMenu: ImageButton = itemView.findViewById(R.id.habit_ib_options_menu)
        private val chgTag: ChipGroup = itemView.findViewById(R.id.habit_chg_tag)
        private val footerContainer: View = itemView.findViewById(R.id.habit_footer_container)
        private val tvFooterLabel1: TextView = itemView.findViewById(R.id.habit_tv_footer_label_1)
        private val tvFooterLabel2: TextView = itemView.findViewById(R.id.habit_tv_footer_label_2)
        private val tvFooterLabel3: TextView = itemView.findViewById(R.id.habit_tv_footer_label_3)
        val progress: ProgressBar = itemView.findViewById(R.id.habit_progress)
        private val border: View = itemView.findViewById(R.id.habit_border)
        val root: ConstraintLayout = itemView.findViewById(R.id.habit_root)
        /**
         * This captures the root's original background before any bind changes it, so
         * bindTaskAccess can put back a fresh copy after a read-only task painted the root with a
         * solid colour.
         */
        private val rootBackgroundState = root.background?.constantState
        private val activityStatus: TextView = itemView.findViewById(R.id.habit_activity_status_tv)
        private val subTaskRV: RecyclerView = itemView.findViewById(R.id.task_child_sub_task_rv)
        private val tvSubTaskCount: TextView = itemView.findViewById(R.id.tv_subTask_count)
        private val taskImageView: ImageView = itemView.findViewById(R.id.imv_task)
        internal val taskBackgroundImageContainer: View =
            itemView.findViewById(R.id.background_image_container)

        /**
         * The item layout's root must be a MaterialCardView, or this cast throws. Each new holder
         * overwrites the two shared provider fields with values from its own card.
         */
        init {
            val parentLayout = itemView as MaterialCardView
            defaultOutlineProvider = parentLayout.outlineProvider
            outlineProvider = CardViewOutlineProvider(parentLayout.radius)
        }

        /**
         * The options listener is reattached on every bind so that a recycled view reports the
         * task it currently shows, not an earlier one.
         */
        fun bind(task: Task) {
            bindTask(task)

            ibOptionsMenu.setOnClickListener { contextMenuClickListener.invoke(task) }
        }

        private fun bindTask(task: Task) {
            // Every step below both sets and resets its views, because a recycled holder keeps
            // whatever the previous task left on it. bindImage runs last; when its callback fires,
            // it re-runs the title, subtitle and subtask steps with the updated isImageLoaded.
            bindTaskExpandedState(task)

            // Background
            bindTaskBackground(task)

            // Footer Background
            bindTaskFooterBackground(task)

            // Icon
            bindTaskIcon(task)

            // Title
            bindTaskTitle(task)

            // Subtitle
            bindTaskSubtitle(task)

            // Tags
            bindTaskChips(task)

            // Label 1
            bindTaskLabel1(task)
            // Label 2
            bindTaskLabel2(task)
            // Label 3
            bindTaskLabel3(task)

            // ProgressBar
            bindTaskProgressBar()

            // Activity Status
            bindTaskAccess(task)

            // Target
            bindTarget(task)

            // Subtask

            bindSubTask(task)

            //background image

            bindImage(task)
        }

        private fun bindTaskExpandedState(task: Task) {
            val card = itemView as MaterialCardView

            // This applies the stored showDetailedView state straight to the details container on
            // bind, so a recycled card matches its task before any click happens.
            card.updateExpanded(task.showDetailedView, R.id.habit_details_container)

            itemView.setOnClickListener {
                // Toggling is allowed only for tasks that are not read-only, owned, collaborated
                // or shared by me, and only while no expand animation is running anywhere in the
                // list.
                if (!task.isReadOnly() && !task.isOwner() && !task.isCollaborator() && !task.isSharedByMe() && !isAnimating) {
                    task.showDetailedView = !task.showDetailedView

                    card.setExpanded(
                        task.showDetailedView,
                        R.id.habit_main_conatiner,
                        R.id.habit_details_container
                    ) {
                        // The boolean passed to the animation callback is stored in isAnimating,
                        // and the click guard above reads it on the next tap.
                        isAnimating = it
                    }
                }
            }
        }

        /**
         * Completed cards are drawn flat: no elevation, a transparent fill, the radius-based
         * outline and a visible border. Every other card gets the dimension-based elevation, a
         * white fill and the default outline, and the border is hidden.
         */
        private fun bindTaskBackground(task: Task) {
            val parentLayout = itemView as MaterialCardView
            if (task.status == "Completed") {
                parentLayout.cardElevation = 0F
                parentLayout.setCardBackgroundColor(Color.TRANSPARENT)
                parentLayout.outlineProvider = outlineProvider
                border.visibility = View.VISIBLE
            } else {
                parentLayout.cardElevation =
                    context.resources.getDimensionPixelSize(R.dimen.today_card_elevation)
                        .toFloat()
                parentLayout.setCardBackgroundColor(Color.WHITE)
                parentLayout.outlineProvider = defaultOutlineProvider
                border.visibility = View.GONE
            }
        }

        private fun bindTaskFooterBackground(task: Task) {

            // bindTarget hides target_container under this same test. When the target is hidden,
            // each branch below picks the drawable variant with bottom corners; otherwise it picks
            // the no-radius variant.
            val hideTarget = Utils.hideTarget(task)

            // The branch order sets precedence: Completed beats any priority, then Highest, then
            // High, and only then the build-flavor check. For example, a completed
            // Highest-priority task gets the plain completed background.
            when {
                task.status == "Completed" -> footerContainer.setBackgroundResource(
                    if (hideTarget) R.drawable.habit_below_background_corners_bottom
                    else R.drawable.list_no_radius_item_background
                )

                task.priorityLevel == PriorityType.Highest -> footerContainer.setBackgroundResource(
                    if (hideTarget) R.drawable.high_priority_background
                    else R.drawable.high_priority_background_no_radius
                )

                task.priorityLevel == PriorityType.High -> footerContainer.setBackgroundResource(
                    if (hideTarget) R.drawable.high_background
                    else R.drawable.high_background_no_radius
                )

                ApplicationUtil.flavor == Wizard.ApplicationType.ProductivityWizard.name -> footerContainer.setBackgroundResource(
                    if (hideTarget) R.drawable.habit_below_background_corners_bottom_pw
                    else R.drawable.habit_below_background_no_radius_pw
                )

                else -> footerContainer.setBackgroundResource(
                    if (hideTarget) R.drawable.habit_below_background_corners_bottom
                    else R.drawable.list_no_radius_item_background
                )
            }
        }

        private fun bindTaskIcon(task: Task) {
            // Ids 1 through 8 each map to their own category icon; any other id falls back to
            // ic_other_habit.
            val icon = when (task.habitTypeId) {
                1L -> R.drawable.ic_work_career
                2L -> R.drawable.ic_health_wellness
                3L -> R.drawable.ic_love_relationships
                4L -> R.drawable.ic_money_finances
                5L -> R.drawable.ic_family_friends
                6L -> R.drawable.ic_spirituality_faith
                7L -> R.drawable.ic_lifestyle_icon
                8L -> R.drawable.ic_personal_growth
                else -> R.drawable.ic_other_habit
            }

            ibIcon.setImageResource(icon)
        }

        internal fun bindTaskTitle(task: Task) {
            val title = task.name

            // Completed is tested before isOnHold, so a task that is both completed and on hold is
            // struck through. The last branch switches the title colour to white once the
            // background image has loaded.
            when {
                task.status == "Completed" -> {
                    tvTitle.paintFlags = tvTitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    tvTitle.text = title?.setTextAppearance(
                        ResourcesCompat.getFont(context, R.font.sf_pro_display_medium),
                        ContextCompat.getColor(context, R.color.bali_hai)
                    )
                }

                task.isOnHold -> {
                    // Clears only the strike-through a recycled view may still carry from a
                    // completed task.
                    tvTitle.paintFlags = tvTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    tvTitle.text = title?.setTextAppearance(
                        ResourcesCompat.getFont(context, R.font.sf_pro_display_medium),
                        ContextCompat.getColor(context, R.color.bali_hai)
                    )
                }

                else -> {
                    tvTitle.paintFlags = tvTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    tvTitle.text = title?.setTextAppearance(
                        ResourcesCompat.getFont(context, R.font.sf_pro_text_medium),
                        ContextCompat.getColor(
                            context,
                            if (!task.isImageLoaded) R.color.rv_item_title_text_color else R.color.white
                        )
                    )
                }
            }
        }

        internal fun bindTaskSubtitle(task: Task) {
            val subtitle = task.notes

            // A null or empty note hides the subtitle view. The styling below still runs, and safe
            // calls turn a null note into null text.
            tvSubtitle.visibility = if (!subtitle.isNullOrEmpty()) View.VISIBLE else View.GONE

            when {
                task.status == "Completed" -> {
                    tvSubtitle.text = subtitle?.setTextAppearance(
                        color = ContextCompat.getColor(
                            context,
                            R.color.bali_hai
                        )
                    )
                }

                task.isOnHold -> {
                    tvSubtitle.text = subtitle?.setTextAppearance(
                        color = ContextCompat.getColor(
                            context,
                            R.color.bali_hai
                        )
                    )
                }

                else -> {
                    tvSubtitle.text = subtitle?.setTextAppearance(
                        color = ContextCompat.getColor(
                            context,
                            if (!task.isImageLoaded) R.color.rv_item_title_text_color else R.color.white_80
                        )
                    )

                }
            }
        }

        /**
         * Recurring tasks get an 8dp start margin on the chip group and all other tasks get 44dp.
         * The value is converted to pixels on every bind because a recycled view may hold the
         * other value.
         */
        private fun bindTaskChips(task: Task) {
            val chipLayoutParams = chgTag.layoutParams as LinearLayout.LayoutParams

            if (task.isRecurring) {
                chipLayoutParams.marginStart = 8F.convertDpToPixel(context).toInt()
            } else {
                chipLayoutParams.marginStart = 44F.convertDpToPixel(context).toInt()
            }

            chgTag.layoutParams = chipLayoutParams

            // Chips are rebuilt from scratch on each bind, so old tags from a recycled task never
            // remain. New TextViews also start with the style's default background, so no reset is
            // needed for non-completed tasks.
            chgTag.removeAllViews()

            // Tags are split on single spaces and commas are then stripped, with blank pieces
            // skipped. For example, "work, health" gives "work," and "health", shown as work and
            // health, while "a , b" yields a lone "," that becomes empty and is dropped.
            task.tagsDisplayValue?.split(" ")?.forEach { tag ->
                val tagValue = tag.replace(",", "")
                if (tagValue.isNotEmpty() && tagValue.isNotBlank()) {
                    val chip = TextView(
                        context,
                        null,
                        R.attr.chipTextViewStyle
                    )

                    var text: CharSequence = tagValue

                    // Completed chips get the completed read-only background plus the muted
                    // colour, and on-hold chips get only the muted colour. Any other task keeps
                    // the chip style's own look.
                    when {
                        task.status == "Completed" -> {
                            chip.setBackgroundResource(R.drawable.chip_readonly_background_completed)
                            text = text.setTextAppearance(
                                color = ContextCompat.getColor(
                                    chip.context,
                                    R.color.bali_hai
                                )
                            )
                        }

                        task.isOnHold -> {
                            text = text.setTextAppearance(
                                color = ContextCompat.getColor(
                                    chip.context,
                                    R.color.bali_hai
                                )
                            )
                        }
                    }

                    chip.text = text
                    chgTag.addView(chip)
                }
            }
        }

        private fun bindTaskLabel1(task: Task) {
            val drawable: Int
            // On hold is tested first, so an on-hold task shows the gray icon whatever its
            // priority. Only Highest and High get their own icons.
            if (task.isOnHold) {
                drawable = R.drawable.ic_habit_one_time_gray
            } else if (task.priorityLevel == PriorityType.Highest) {
                drawable = R.drawable.ic_highest

            } else if (task.priorityLevel == PriorityType.High) {
                drawable = R.drawable.ic_high
            } else {
                drawable = R.drawable.ic_habit_one_time_gray
            }
            tvFooterLabel1.setCompoundDrawablesWithIntrinsicBounds(
                drawable,
                0,
                0,
                0
            )


            // The repetition text is coloured first, muted when on hold. The two chained calls
            // then apply the semi-bold font with the flag set to true and the regular font with it
            // set to false; setTextAppearance decides which part of the text each flag affects.
            val text = task.repetitionText2.setTextAppearance(
                color = if (task.isOnHold) ContextCompat.getColor(
                    context,
                    R.color.bali_hai
                ) else ContextCompat.getColor(context, R.color.rv_item_date_text_color)
            )
                .setTextAppearance(
                    ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold),
                    null,
                    true
                )
                .setTextAppearance(
                    ResourcesCompat.getFont(context, R.font.sf_pro_text_regular),
                    null,
                    false
                )

            tvFooterLabel1.text = text
        }

        private fun bindTaskLabel2(task: Task) {
            var drawable = 0
            var text: CharSequence? = null
            // When duration is zero or negative, no icon is chosen and the text stays null, which
            // clears any icon and text left by a recycled task. Unlike label 1, the icon here
            // checks Completed rather than on hold, while the colour checks both.
            if (task.duration > 0) {
                when {
                    task.status == "Completed" -> {
                        drawable = R.drawable.ic_duration_gray
                    }

                    task.priorityLevel == PriorityType.Highest -> {
                        drawable = R.drawable.ic_duration_orange
                    }

                    task.priorityLevel == PriorityType.High -> {
                        drawable = R.drawable.ic_duration_high
                    }

                    else -> {
                        drawable = R.drawable.ic_duration_gray
                    }
                }

                text = task.duration.getDuration()
                    .setTextAppearance(
                        color = if (task.status != "Completed" && !task.isOnHold) ContextCompat.getColor(
                            context,
                            R.color.rv_item_date_text_color
                        ) else ContextCompat.getColor(
                            context,
                            R.color.bali_hai
                        )
                    ).setTextAppearance(
                        ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold),
                        null,
                        true
                    )
                    .setTextAppearance(
                        ResourcesCompat.getFont(context, R.font.sf_pro_text_regular),
                        null,
                        false
                    )
            }

            // A drawable id of 0 removes the start icon, so tasks without a duration show no
            // duration icon.
            tvFooterLabel2.setCompoundDrawablesWithIntrinsicBounds(
                if (task.duration > 0) drawable else 0,
                0,
                0,
                0
            )

            tvFooterLabel2.text = text
        }

        private fun bindTaskLabel3(task: Task) {
            var drawable = 0
            // The icon is chosen only from whether the time string is non-empty, with the same
            // Completed, Highest, High and default precedence as label 2. Otherwise the drawable
            // stays 0 and any icon is cleared.
            if (!task.time.isNullOrEmpty()) {
                when {
                    task.status == "Completed" -> {
                        drawable = R.drawable.ic_time_gray
                    }

                    task.priorityLevel == PriorityType.Highest -> {
                        drawable = R.drawable.ic_time_orange
                    }

                    task.priorityLevel == PriorityType.High -> {
                        drawable = R.drawable.ic_time_high
                    }

                    else -> {
                        drawable = R.drawable.ic_time_gray
                    }
                }
            }

            tvFooterLabel3.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)

            var text: CharSequence? = null

            // The safe-call chain yields null when the time is missing or cannot be converted; the
            // text then stays null and the label is cleared.
            val time =
                task.time?.toTime()?.toDisplayTimeString(context)

            if (!time.isNullOrEmpty()) {
                text = time.setTextAppearance(
                    color = if (task.status != "Completed" && !task.isOnHold) ContextCompat.getColor(
                        context,
                        R.color.rv_item_date_text_color
                    ) else ContextCompat.getColor(
                        context,
                        R.color.bali_hai
                    )
                )

                // In 24-hour format the whole string is semi-bold. Otherwise the last two
                // characters are set in the regular font. For example, "7:30 PM" has length 7, so
                // characters 0–5 ("7:30 ") are semi-bold and 5–7 ("PM") are regular. This branch
                // relies on the display string having at least two characters.
                if (context.is24HourFormat()) {
                    text = text.setTextAppearance(
                        ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold),
                        start = 0,
                        end = text.length
                    )
                } else {
                    text = text.setTextAppearance(
                        ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold),
                        start = 0,
                        end = text.length - 2
                    )

                    text = text.setTextAppearance(
                        ResourcesCompat.getFont(context, R.font.sf_pro_text_regular),
                        start = text.length - 2,
                        end = text.length
                    )
                }
            }

            tvFooterLabel3.text = text
        }

        private fun bindTaskProgressBar() {
            // The bar is set to INVISIBLE rather than GONE, so it never shows but still keeps its
            // space in the layout.
            progress.setVisibility(View.INVISIBLE)
        }

        private fun bindTaskAccess(task: Task) {
            // These defaults are restored before the branch below because the read-only branch
            // hides the icon and options button and repaints the root, and a recycled view would
            // otherwise keep those changes.
            ibOptionsMenu.visibility = View.VISIBLE
            ibIcon.visibility = View.VISIBLE
            // newDrawable gives this row its own copy of the original background, so the solid
            // colour set for read-only rows does not carry over to the next task bound here.
            root.background = rootBackgroundState?.newDrawable()
            // Only the first matching role is shown. Read-only wins over everything, and an owner
            // counts only when the task is also shared with me. A task that matches none of these
            // hides the status label.
            when {
                task.isReadOnly() -> {
                    activityStatus.text = context.getString(R.string.shared)
                    activityStatus.visibility = View.VISIBLE
                    ibOptionsMenu.visibility = View.GONE
                    ibIcon.visibility = View.GONE
                    activityStatus.backgroundTintList =
                        ContextCompat.getColorStateList(context, R.color.mystic)
                    root.setBackgroundColor(ContextCompat.getColor(context, R.color.lite_gray))
                }

                task.isOwner() && task.isSharedWithMe() -> {
                    activityStatus.text = context.getString(R.string.assigned)
                    activityStatus.visibility = View.VISIBLE
                    activityStatus.backgroundTintList =
                        ContextCompat.getColorStateList(context, R.color.scotch_mist)
                }

                task.isCollaborator() -> {
                    activityStatus.text = context.getString(R.string.collaborating)
                    activityStatus.visibility = View.VISIBLE
                    activityStatus.backgroundTintList =
                        ContextCompat.getColorStateList(context, R.color.mabel)
                }

                task.isSharedByMe() -> {
                    activityStatus.text = context.getString(R.string.owner)
                    activityStatus.visibility = View.VISIBLE
                    activityStatus.backgroundTintList =
                        ContextCompat.getColorStateList(context, R.color.mabel)
                }

                else -> {
                    activityStatus.visibility = View.GONE
                }
            }

            // The listener is attached even when the label is hidden, and it always opens the
            // share dialog for the task bound at that moment.
            activityStatus.setOnClickListener {
                OpenDialog.openShareItemDialog(task, shareItemClickListener)
            }
        }

        private fun bindTarget(task: Task) {
            val targetContainer = itemView.findViewById<ConstraintLayout>(R.id.target_container)
            val targetValue = itemView.findViewById<TextView>(R.id.target_value)

            // When the target is shown, a null numericalTarget is treated as 0.0.
            if (Utils.hideTarget(task)) {
                targetContainer.visibility = View.GONE
            } else {
                targetContainer.visibility = View.VISIBLE
                val target = task.numericalTarget ?: 0.0
                targetValue.text = when {
                    // Targets above 10 are truncated to a whole number, so 12.7 shows as "12"
                    // followed by the unit. Values of 10 or less are formatted by
                    // decimalTrackHabit.
                    target > 10 -> {
                        val wholeTarget = target.toLong()

                        wholeTarget.toString() + " " + task.numericalTargetUnit
                    }

                    else -> {
                        target.decimalTrackHabit() + " " + task.numericalTargetUnit
                    }
                }
            }

            // This click listener is attached whether or not the container is visible, and it
            // passes null as the second argument.
            targetContainer.setOnClickListener {

                targetClickListener.targetClickListener(task, null)

            }
        }

        internal fun bindSubTask(task: Task) {
            // Recurring tasks show only the total count. Other tasks show completed over total;
            // for example, 3 subtasks with 1 completed give "1/3 " followed by the sub_tasks and
            // done strings. The colour switches to white_60 once the background image has loaded.
            if (task.subTasksList.size > 0) {
                tvSubTaskCount.visibility = View.VISIBLE
                val sbSubTask = if (task.isRecurring) {
                    task.subTasksList.size.toString() + " " + context.getString(R.string.sub_tasks)
                } else {
                    task.subTasksList.filter {
                        it.isCompleted
                    }.size.toString().plus("/").plus(task.subTasksList.size.toString()).plus(" ")
                        .plus(context.getString(R.string.sub_tasks)).plus(" ").plus(context.getString(R.string.done))
                }

                tvSubTaskCount.text = sbSubTask.setTextAppearance(
                    color = ContextCompat.getColor(
                        context,
                        if (!task.isImageLoaded) R.color.sw_color_subtitle_dark else R.color.white_60
                    )
                )

            } else {
                tvSubTaskCount.visibility = View.GONE
            }
            // Each holder's nested list creates its SubTaskAdapter once, on first bind, and later
            // binds reuse it. Nested scrolling is turned off so the inner list does not take
            // scroll gestures from the outer list.
            if (subTaskRV.adapter == null) {
                val layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                val adapter = SubTaskAdapter(context, subTasklistener)
                subTaskRV.layoutManager = layoutManager
                subTaskRV.setNestedScrollingEnabled(false)
                adapter.setData(task.subTasksList, task)
                subTaskRV.adapter = adapter
            } else {
                (subTaskRV.adapter as? SubTaskAdapter)?.also {
                    it.setData(task.subTasksList, task)
                    it.notifyDataSetChanged()
                }
            }
        }

        private fun bindImage(task: Task) {
            // Any pending load into this recycled ImageView is cancelled first, so an earlier
            // task's image does not land on the task bound now.
            cancelImageLoad(context, taskImageView)
            loadImage(
                context,
                task.imageFile,
                task.image,
                null,
                taskImageView,
                {
                    // The load result is written into the task itself, so later binds of the same
                    // task start with the right colours. The three dependent steps are then
                    // re-run, and the dimming container is shown only when an image loaded.
                    task.isImageLoaded = it

                    bindTaskTitle(task)
                    bindTaskSubtitle(task)
                    bindSubTask(task)

                    taskBackgroundImageContainer.visibility = if (it) View.VISIBLE else View.GONE
                }
            )
        }
    }

    interface OnClickListener {
        fun onClick(position: Int, x: Int, y: Int, bitmap: Bitmap)
    }

    /**
     * Positions outside the list, such as -1 for a row no longer in the adapter, return 0.
     * Read-only tasks get the delete-only swipe menu; every other task gets a menu chosen by
     * getMenuByTaskPriority.
     */
    override fun getMenuForPosition(position: Int): Int {
        return if (position >= 0 && position < tasks.size) {
            val task = tasks[position]
            when {
                task.isReadOnly() -> R.menu.swipe_menu_delete
                else -> getMenuByTaskPriority(task)
            }
        } else {
            0
        }
    }

    /**
     * The qualified super call runs the default body declared in ItemTouchHelperContract.
     */
    override fun onRowMoveAllowed(
        fromPosition: Int,
        toPosition: Int,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return super<ItemMoveCallback.ItemTouchHelperContract>.onRowMoveAllowed(fromPosition, toPosition, viewHolder, target)
    }

    /**
     * Swaps the two entries in the backing list and then notifies the RecyclerView so it can
     * animate the move. For example, moving from 0 to 1 in [A, B, C] gives [B, A, C].
     */
    override fun onRowMoved(fromPosition: Int, toPosition: Int) {
        Collections.swap(tasks, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onRowSelected(myViewHolder: RecyclerView.ViewHolder) {

    }

    /**
     * The reordered list is reported once, when the dragged row is released, rather than on every
     * intermediate swap.
     */
    override fun onRowClear(myViewHolder: RecyclerView.ViewHolder) {

        dataPositionChangedListener(tasks)
    }

    /**
     * The qualified super call runs the default body declared in ItemTouchHelperContract.
     */
    override fun onRowDragEnabled(viewHolder: RecyclerView.ViewHolder): Boolean {
        return super<ItemMoveCallback.ItemTouchHelperContract>.onRowDragEnabled(viewHolder)
    }

}
