/*
 * Binds a mixed list to a RecyclerView, where each `dataSet` element's runtime class decides its
 * row. GoalType elements become category rows with a coloured progress bar, a percent label and a
 * tap-to-open options popup. Goal elements become card rows with milestone and activity counts, a
 * date coloured by days remaining, a progress bar and a sharing badge. Any other element becomes a
 * bare clickable row. `getItemViewType` turns the class into an enum ordinal, and
 * `onCreateViewHolder` and `onBindViewHolder` map it back, while taps, popup choices and the swipe
 * menu picked by `getMenuForPosition` all report through the single nullable `callback`.
 */
package com.dorsafen.goalswizard.ui.main.goals.projects

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.dimBehind
import com.dorsafen.goalswizard.ui.formatKeepingSpans
import com.dorsafen.goalswizard.setTextAppearance
import com.dorsafen.goalswizard.utils.CardViewOutlineProvider
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.GoalType
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Lint's InflateParams warning is silenced because the category row's popup layout is inflated
 * with a null root. `dataSet` is public and mutable, and it holds items of any type.
 */
@SuppressLint("InflateParams")
class ProjectsAdapter(
    private val context: Context,
    val dataSet: MutableList<Any> = ArrayList(),
    var callback: Callback? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), RecyclerViewSwipeMenu.Callback {

    /**
     * The ordinals of these constants are the int view types. `getItemViewType` returns them, and
     * both `onCreateViewHolder` and `onBindViewHolder` index `values()` with the int they receive.
     */
    enum class ViewType {
        GoalCategory,
        Goal,
        AddGoal
    }

    /**
     * These two fields are shared by every `GoalViewHolder`: each holder's init overwrites both
     * with providers taken from its own card. `setBackground` picks one per bind, and both stay
     * null until the first goal row is created.
     */
    private var defaultOutlineProvider: ViewOutlineProvider? = null
    private var outlineProvider: ViewOutlineProvider? = null

    /**
     * Events raised by rows and popup options go out through this interface. Because the adapter
     * keeps only a nullable `callback`, every event is silently dropped while it is null.
     */
    interface Callback {
        fun onClick(viewType: ViewType, any: Any)
        fun onCompleteClick(viewType: ViewType, any: Any)
        fun onDeleteClick(viewType: ViewType, any: Any)
        fun iconClickListener(goal: Goal)
        fun onContextMenuClickListener(goal: Goal)
    }

    /**
     * `NO_POSITION` and the last index both return 0 instead of a menu resource. For example, with
     * five items, positions 0 to 3 can get a menu and position 4 gets 0; with an empty list, size
     * minus one already equals `NO_POSITION`. A Goal or GoalType whose status is exactly
     * "Completed" gets the uncomplete/delete menu, and every other item gets complete/delete.
     */
    override fun getMenuForPosition(position: Int): Int {
        if (position != RecyclerView.NO_POSITION && position != dataSet.size - 1) {
            val item = getObject(position)
            return when (item) {
                is Goal -> if (item.status == "Completed") {
                    R.menu.swipe_menu_goal_uncomplete_delete
                } else {
                    R.menu.swipe_menu_goal_complete_delete
                }
                is GoalType -> if (item.status == "Completed") {
                    R.menu.swipe_menu_goal_uncomplete_delete
                } else {
                    R.menu.swipe_menu_goal_complete_delete
                }
                else -> R.menu.swipe_menu_goal_complete_delete
            }
        }
        return 0
    }

    /**
     * Row for a GoalType. The options popup built in `bind` passes the category itself as the
     * value to `popupItemClick`.
     */
    inner class GoalCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView =
            itemView.findViewById(R.id.project_item_title_tv)
        private val tvNote: TextView =
            itemView.findViewById(R.id.project_item_tv_subtitle)
        private val tvDueDate: TextView =
            itemView.findViewById(R.id.project_item_tv_label_2)
        private val tvLabel1: TextView =
            itemView.findViewById(R.id.project_item_tv_label_1)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.project_item_progress_bar)
        private val moreItem: ImageView = itemView.findViewById(R.id.project_item_more_iv)
        private val projectContainer: ConstraintLayout = itemView.findViewById(R.id.projects_container)

        /**
         * The title, note, background and popup label follow `isCompleted`, while `setProgressBar`
         * and `setLabel1` test `status == "Completed"` instead. The title and note assigned first
         * are replaced further down by the styled versions of the same text.
         */
        fun bind(value: GoalType, viewType: ViewType) {

            setProgressBar(value)
            setBackground(value)
            tvTitle.text = value.name
            tvNote.text = value.note
            // A null `dueDate` sets null text, which clears the date shown by the row's previous
            // item.
            tvDueDate.text = value.dueDate?.toStringFormat("MMM d, yyyy")
            setLabel1(value)

            if (value.isCompleted) {
                tvTitle.text = value.name.setTextAppearance(
                    font = null,
                    textColor = ContextCompat.getColor(context, R.color.bali_hai),
                    bold = false,
                    italic = false,
                )
                // Strike-through is switched on or off explicitly on every bind because recycled
                // holders move between completed and open categories. Setting it in only one
                // branch would leave a stale line on the other state.
                tvTitle.paintFlags = tvTitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                tvNote.text = value.note.setTextAppearance(
                    font = null,
                    textColor = ContextCompat.getColor(context, R.color.bali_hai_transparent),
                    bold = false,
                    italic = false,
                )
            } else {
                tvTitle.text = value.name.setTextAppearance(
                    font = null,
                    textColor = ContextCompat.getColor(context, R.color.rv_item_title_text_color),
                    bold = false,
                    italic = false,
                )
                tvTitle.paintFlags = tvTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

                tvNote.text = value.note.setTextAppearance(
                    font = null,
                    textColor = ContextCompat.getColor(context, R.color.rv_item_date_text_color),
                    bold = false,
                    italic = false,
                )
            }


            // Each bind installs a fresh listener that captures this value and `viewType`,
            // replacing the one from the row's previous item. A new popup is inflated on every
            // tap.
            moreItem.setOnClickListener {
                val mView: View =
                    LayoutInflater.from(context).inflate(R.layout.dialog_edit_project, null, false)
                if (value.isCompleted) {
                    mView.findViewById<TextView>(R.id.dialog_hint_complete_tv).text =
                        context.getString(R.string.uncomplete)
                } else {
                    mView.findViewById<TextView>(R.id.dialog_hint_complete_tv).text =
                        context.getString(R.string.complete)
                }

                // The last constructor argument makes the window focusable. Both branches below
                // set focus again and also enable outside touches.
                val popUp = PopupWindow(mView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
                val location = IntArray(2)
                // `getLocationInWindow` fills the anchor's x and y, and only y is compared. For
                // example, with `heightPixels` 2400, `itemMaxHeight` is 1600, so a button at y
                // 1700 opens the popup above it and one at y 900 opens it below.
                it.getLocationInWindow(location)
                val y = location[1]

                val displayMetrics = context.resources.displayMetrics
                val height = displayMetrics.heightPixels
                val itemMaxHeight = (height * 2) / 3

                // This params object is changed in place by `setMargins` in whichever branch runs,
                // then assigned back to the container after the popup is shown.
                val containerLayParams = mView.findViewById<LinearLayout>(R.id.dialog_container).layoutParams as LinearLayout.LayoutParams

                // In the lower third of the screen the popup opens above the button
                if (y > itemMaxHeight) {
                    mView.findViewById<LinearLayout>(R.id.dialog_background).background = ContextCompat.getDrawable(context, R.drawable.ic_popover_base_rotate)
                    containerLayParams.setMargins(0, 40, 0, 0)
                    popUp.isTouchable = true
                    popUp.isFocusable = true
                    popUp.isOutsideTouchable = true
                    // The offsets are raw pixels rather than dp, so the popup shifts 350 px left
                    // and 440 px up from the drop-down spot whatever the screen density. It uses
                    // the rotated background and a 40 px top margin.
                    popUp.showAsDropDown(it, -350, -440, Gravity.TOP)
                    popupItemClick(mView, popUp, viewType, value)

                } else {
                    mView.findViewById<LinearLayout>(R.id.dialog_background).background = ContextCompat.getDrawable(context, R.drawable.ic_popover_base)
                    containerLayParams.setMargins(0, 80, 0, 0)
                    popUp.isTouchable = true
                    popUp.isFocusable = true
                    popUp.isOutsideTouchable = true
                    // Below the button, the popup uses the same 350 px left shift but only 70 px
                    // up, with the unrotated background and an 80 px top margin.
                    popUp.showAsDropDown(it, -350, -70, Gravity.BOTTOM)
                    popupItemClick(mView, popUp, viewType, value)
                }
                mView.findViewById<LinearLayout>(R.id.dialog_container).layoutParams = containerLayParams
                popUp.dimBehind()
            }
        }

        /**
         * Completed categories get the transparent blue shape and the rest get the solid one.
         * Because both branches assign a drawable, a recycled row never keeps the other look.
         */
        private fun setBackground(goalType: GoalType) {
            if (goalType.isCompleted) {
                projectContainer.background = ContextCompat.getDrawable(context, R.drawable.background_transparant_item_shape_blue)
            } else {
                projectContainer.background = ContextCompat.getDrawable(context, R.drawable.background_item_shape_blue)
            }
        }

        /**
         * The bar colour comes from `daysBeforeAchieveDate`: any negative value is red, 0 to 30 is
         * orange and anything above is blue, so -2 is red, 30 is orange and 31 is blue. Completed
         * categories hide the bar with INVISIBLE, which keeps its space in the layout.
         */
        private fun setProgressBar(goalType: GoalType) {
            if (goalType.status != "Completed") {
                progressBar.visibility = View.VISIBLE
                when (goalType.daysBeforeAchieveDate()) {
                    in Long.MIN_VALUE..-1 -> {
                        progressBar.progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_bar_background_red)
                    }
                    in 0..30 -> {
                        progressBar.progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_bar_background_orange)
                    }
                    else -> {
                        progressBar.progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_bar_background_blue)
                    }
                }
            } else {
                progressBar.visibility = View.INVISIBLE
            }
            // Progress is written in both cases. `toInt` truncates toward zero, so a fractional
            // progress such as 99.9 shows as 99.
            progressBar.progress = goalType.progress.toInt()
        }

        /**
         * The label is styled in two passes: the `bold` flag selects digits (true) or the
         * remaining characters (false). For progress 45, "45" gets the semi-bold font and "%" the
         * regular one.
         */
        private fun setLabel1(goalType: GoalType) {
            val progresses = "${goalType.progress.toInt()}%".setTextAppearance(
                font = ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold),
                textColor = null,
                bold = true,
                italic = false,
            )
                .setTextAppearance(
                    font = ResourcesCompat.getFont(context, R.font.sf_pro_text_regular),
                    textColor = null,
                    bold = false,
                    italic = false,
                )

            // Colour also has to be applied twice, once for the digits and once for the rest,
            // because each call styles only one of those parts. Completed categories get the
            // transparent grey, and all others get the date text colour.
            val progressesSpannable = if (goalType.status == "Completed") {
                progresses
                    .setTextAppearance(
                        font = null,
                        textColor = ContextCompat.getColor(context, R.color.bali_hai_transparent),
                        bold = true,
                        italic = false,
                    )
                    .setTextAppearance(
                        font = null,
                        textColor = ContextCompat.getColor(context, R.color.bali_hai_transparent),
                        bold = false,
                        italic = false,
                    )
            } else {
                progresses
                    .setTextAppearance(
                        font = null,
                        textColor = ContextCompat.getColor(context, R.color.rv_item_date_text_color),
                        bold = true,
                        italic = false,
                    )
                    .setTextAppearance(
                        font = null,
                        textColor = ContextCompat.getColor(context, R.color.rv_item_date_text_color),
                        bold = false,
                        italic = false,
                    )
            }

            // Visibility is reset on every bind, and nothing in this holder hides the label.
            tvLabel1.visibility = View.VISIBLE
            tvLabel1.text = context.resources.getString(R.string.progresses).formatKeepingSpans(progressesSpannable)

        }

    }

    /**
     * Row for a Goal shown as a card. Styling is driven by the exact status strings "Completed"
     * and "On Hold", and any other status is treated as active.
     */
    inner class GoalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val goalOptionsMenu: ImageButton = itemView.findViewById(R.id.ib_options_menu)
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        private val tvSubtitle: TextView = itemView.findViewById(R.id.tv_subtitle)
        private val tvLabel1: TextView = itemView.findViewById(R.id.tv_label_1)
        private val tvLabel2: TextView = itemView.findViewById(R.id.tv_label_2)
        private val tvLabel3: TextView = itemView.findViewById(R.id.tv_label_3)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
        private val goalStatus: TextView = itemView.findViewById(R.id.goal_status_tv)
        private val goalContainer: ConstraintLayout = itemView.findViewById(R.id.goal_container)

        /**
         * The inflated root is cast to MaterialCardView, and the cast throws if the layout's root
         * is anything else. The card's stock outline provider and a CardViewOutlineProvider built
         * from its radius are stored in the adapter fields, replacing those saved by earlier
         * holders.
         */
        init {
            val materialCardView = itemView as MaterialCardView
            defaultOutlineProvider = materialCardView.outlineProvider
            outlineProvider = CardViewOutlineProvider(materialCardView.radius)
        }

        /**
         * Order matters here: `setGoalStatus` runs after `setBackground`, so a read-only goal's
         * grey container colour replaces whatever background `setBackground` chose.
         */
        fun bind(goal: Goal, viewType: ViewType) {
            setBackground(goal)
            setLabel1(goal)
            setLabel2(goal)
            setLabel3(goal)
            setProgressBar(goal)
            setGoalStatus(goal)
            when (goal.status) {
                "Completed" -> {
                    tvTitle.text = goal.name.setTextAppearance(
                        font = null,
                        textColor = ContextCompat.getColor(context, R.color.bali_hai),
                        bold = false,
                        italic = false,
                    )
                    tvTitle.paintFlags = tvTitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                    // A null note gives null subtitle text, and the visibility check below hides
                    // the subtitle in that case.
                    tvSubtitle.text = goal.note?.setTextAppearance(
                        font = null,
                        textColor = ContextCompat.getColor(context, R.color.bali_hai_transparent),
                        bold = false,
                        italic = false,
                    )
                }
                "On Hold" -> {
                    // On Hold uses the same muted title and note colours as Completed but clears
                    // the strike-through, again explicitly for recycled holders.
                    tvTitle.text = goal.name.setTextAppearance(
                        font = null,
                        textColor = ContextCompat.getColor(context, R.color.bali_hai),
                        bold = false,
                        italic = false,
                    )
                    tvTitle.paintFlags = tvTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

                    tvSubtitle.text = goal.note?.setTextAppearance(
                        font = null,
                        textColor = ContextCompat.getColor(context, R.color.bali_hai_transparent),
                        bold = false,
                        italic = false,
                    )
                }
                else -> {
                    tvTitle.text = goal.name.setTextAppearance(
                        font = null,
                        textColor = ContextCompat.getColor(context, R.color.rv_item_title_text_color),
                        bold = false,
                        italic = false,
                    )
                    tvTitle.paintFlags = tvTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

                    tvSubtitle.text = goal.note?.setTextAppearance(
                        font = null,
                        textColor = ContextCompat.getColor(context, R.color.rv_item_date_text_color),
                        bold = false,
                        italic = false,)
                }
            }

            // GONE removes an empty or null note from the layout instead of leaving a blank line.
            tvSubtitle.visibility = if (goal.note.isNullOrEmpty()) View.GONE else View.VISIBLE

            // Both listeners are replaced on every bind, so a tap always reports the goal
            // currently bound. Unlike category rows, the options button does not open a popup
            // here; it hands the goal to `onContextMenuClickListener`.
            goalOptionsMenu.setOnClickListener {
                callback?.onContextMenuClickListener(goal)
            }

            itemView.setOnClickListener {
                callback?.onClick(viewType, goal)
            }
        }

        /**
         * A completed goal gets no elevation, a transparent card, the rounded outline provider and
         * a transparent shaped container. Any other goal gets back the elevation dimension, a
         * white card and the stock provider, and resource 0 removes the container background.
         * Every property is set in both branches, so a recycled card keeps nothing from its
         * previous state.
         */
        private fun setBackground(goal: Goal) {
            if (goal.status == "Completed") {
                (itemView as MaterialCardView).cardElevation = 0f
                (itemView as MaterialCardView).setCardBackgroundColor(Color.TRANSPARENT)
                (itemView as MaterialCardView).outlineProvider = outlineProvider
                goalContainer.background = ContextCompat.getDrawable(context, R.drawable.background_item_shape_white_solid_color_transparent)
            } else {
                (itemView as MaterialCardView).cardElevation = context.resources.getDimensionPixelSize(R.dimen.today_card_elevation).toFloat()
                (itemView as MaterialCardView).setCardBackgroundColor(Color.WHITE)
                (itemView as MaterialCardView).outlineProvider = defaultOutlineProvider
                goalContainer.setBackgroundResource(0)
            }
        }

        /**
         * This uses the same two-pass styling as the category percent label. For 2 of 5
         * milestones, "2/5" has "2" and "5" in the semi-bold font and "/" in the regular one.
         */
        private fun setLabel1(goal: Goal) {
            val milestones = "${goal.completedMilestonesCount}/${goal.milestonesCount}".setTextAppearance(
                font = ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold),
                textColor = null,
                bold = true,
                italic = false,
            )
                .setTextAppearance(
                    font = ResourcesCompat.getFont(context, R.font.sf_pro_text_regular),
                    textColor = null,
                    bold = false,
                    italic = false,
                )

            // Completed and On Hold goals both get the muted transparent colour; every other
            // status gets the date text colour.
            val milestonesSpannable = if (goal.status == "Completed" || goal.status == "On Hold") {
                milestones
                    .setTextAppearance(
                        font = null,
                        textColor = ContextCompat.getColor(context, R.color.bali_hai_transparent),
                        bold = true,
                        italic = false,
                    )
                    .setTextAppearance(
                        font = null,
                        textColor = ContextCompat.getColor(context, R.color.bali_hai_transparent),
                        bold = false,
                        italic = false,
                    )
            } else {
                milestones
                    .setTextAppearance(
                        font = null,
                        textColor = ContextCompat.getColor(context, R.color.rv_item_date_text_color),
                        bold = true,
                        italic = false,
                    )
                    .setTextAppearance(
                        font = null,
                        textColor = ContextCompat.getColor(context, R.color.rv_item_date_text_color),
                        bold = false,
                        italic = false,
                    )
            }
            tvLabel1.visibility = View.VISIBLE
            tvLabel1.text = context.resources.getString(R.string.milestone_and_text).formatKeepingSpans(milestonesSpannable)
        }

        private fun setLabel2(goal: Goal) {
            // A null `achieveDate` gives null text, which clears the previous row's date; the
            // colour below is only set when a date exists.
            tvLabel2.text = goal.achieveDate?.toStringFormat("MMM d, yyyy")
            goal.achieveDate?.let {
                // Today's date is formatted as a month/day/year string and parsed back with
                // `toDate` before the subtraction. The `!!` throws if `toDate` returns null.
                val today = Calendar.getInstance().time.toStringFormat("MM/dd/yyyy").toDate()
                // `DAYS.convert` truncates toward zero. A date 36 hours ahead gives 1, and one 12
                // hours behind gives 0, which lands in the orange band rather than red; only a gap
                // of a full day or more in the past turns the date red.
                val differenceInDays = TimeUnit.DAYS.convert(it.time - today!!.time, TimeUnit.MILLISECONDS)
                when (differenceInDays) {
                    in Long.MIN_VALUE..-1 -> tvLabel2.setTextColor(ContextCompat.getColor(context, R.color.red))

                    in 0..30 -> tvLabel2.setTextColor(ContextCompat.getColor(context, R.color.orange))

                    else -> tvLabel2.setTextColor(ContextCompat.getColor(context, R.color.text_color))
                }
            }
        }

        /**
         * This label follows the same steps as `setLabel1`, using the activity counts and the
         * `activities_and_text` string.
         */
        private fun setLabel3(goal: Goal) {
            val activities = "${goal.completedActivitiesCount}/${goal.activitiesCount}".setTextAppearance(
                font = ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold),
                textColor = null,
                bold = true,
                italic = false,
            )
                .setTextAppearance(
                    font = ResourcesCompat.getFont(context, R.font.sf_pro_text_regular),
                    textColor = null,
                    bold = false,
                    italic = false,
                )

            val activitiesSpannable = if (goal.status == "Completed" || goal.status == "On Hold") {
                activities
                    .setTextAppearance(
                        font = null,
                        textColor = ContextCompat.getColor(context, R.color.bali_hai_transparent),
                        bold = true,
                        italic = false,)
                    .setTextAppearance(
                        font = null,
                        textColor = ContextCompat.getColor(context, R.color.bali_hai_transparent),
                        bold = false,
                        italic = false,)
            } else {
                activities
                    .setTextAppearance(
                        font = null,
                        textColor = ContextCompat.getColor(context, R.color.rv_item_date_text_color),
                        bold = true,
                        italic = false,)
                    .setTextAppearance(
                        font = null,
                        textColor = ContextCompat.getColor(context, R.color.rv_item_date_text_color),
                        bold = false,
                        italic = false,
                    )
            }
            tvLabel3.visibility = View.VISIBLE
            tvLabel3.text = context.resources.getString(R.string.activities_and_text).formatKeepingSpans(activitiesSpannable)
        }

        /**
         * A completed goal hides the bar but still writes its progress, and On Hold is grey
         * whatever the date. Any other status uses the same day bands as the category rows:
         * negative is red, 0 to 30 is orange and above 30 is blue.
         */
        private fun setProgressBar(goal: Goal) {
            when (goal.status) {
                "Completed" -> {
                    progressBar.visibility = View.INVISIBLE
                    progressBar.progress = goal.progress.toInt()
                }
                "On Hold" -> {
                    progressBar.visibility = View.VISIBLE
                    progressBar.progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_bar_background_gray)
                    progressBar.progress = goal.progress.toInt()
                }
                else -> {
                    progressBar.visibility = View.VISIBLE
                    when (goal.daysBeforeAchieveDate()) {
                        in Long.MIN_VALUE..-1 -> {
                            progressBar.progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_bar_background_red)
                        }
                        in 0..30 -> {
                            progressBar.progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_bar_background_orange)
                        }
                        else -> {
                            progressBar.progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_bar_background_blue)
                        }
                    }
                    progressBar.progress = goal.progress.toInt()
                }
            }
        }

        /**
         * The menu button is made visible first because only the read-only branch hides it, so a
         * recycled holder could otherwise stay hidden. The checks run in order and the first match
         * wins; a goal that is both read-only and a collaborator shows the shared badge.
         */
        private fun setGoalStatus(goal: Goal) {
            goalOptionsMenu.visibility = View.VISIBLE

            when {
                goal.isReadOnly() -> {
                    goalStatus.text = context.getString(R.string.shared)
                    goalStatus.visibility = View.VISIBLE
                    goalOptionsMenu.visibility = View.GONE
                    goalStatus.backgroundTintList = ContextCompat.getColorStateList(context, R.color.mystic)
                    goalContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.lite_gray))
                }
                // This branch needs both `isOwner` and `isSharedWithMe`. An owner that fails
                // `isSharedWithMe` falls through to the collaborator and shared-by-me checks.
                goal.isOwner() && goal.isSharedWithMe() -> {
                    goalStatus.text = context.getString(R.string.assigned)
                    goalStatus.visibility = View.VISIBLE
                    goalStatus.backgroundTintList = ContextCompat.getColorStateList(context, R.color.scotch_mist)
                }
                goal.isCollaborator() -> {
                    goalStatus.text = context.getString(R.string.collaborating)
                    goalStatus.visibility = View.VISIBLE
                    // The collaborating and owner badges use the same mabel tint and differ only
                    // in their text.
                    goalStatus.backgroundTintList = ContextCompat.getColorStateList(context, R.color.mabel)
                }
                goal.isSharedByMe() -> {
                    goalStatus.text = context.getString(R.string.owner)
                    goalStatus.visibility = View.VISIBLE
                    goalStatus.backgroundTintList = ContextCompat.getColorStateList(context, R.color.mabel)
                }
                else -> {
                    // GONE removes the badge from the layout entirely when no sharing state
                    // matches.
                    goalStatus.visibility = View.GONE
                }
            }
        }

    }

    /**
     * This holder keeps no views. Its only behaviour, a click listener that reports the raw item,
     * is attached in `onBindViewHolder`.
     */
    inner class AddGoalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    /**
     * The type comes from `holder.itemViewType`, the value `getItemViewType` produced for this
     * position, so each cast below matches the holder built for it. The else branch covers AddGoal
     * rows and passes the untouched `dataSet` element to `onClick`.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val value: Any = dataSet[position]
        val viewType = ViewType.values()[holder.itemViewType]

        when (viewType) {
            ViewType.GoalCategory -> {
                val type = value as GoalType
                (holder as GoalCategoryViewHolder).bind(type, viewType)
            }
            ViewType.Goal -> {
                val goal = value as Goal
                (holder as GoalViewHolder).bind(goal, viewType)
            }
            else -> {
                holder as AddGoalViewHolder
                holder.itemView.setOnClickListener {
                    callback?.onClick(viewType, value)
                }
            }
        }
    }

    /**
     * `viewType` has to be an ordinal from `getItemViewType`, because `values()[viewType]` throws
     * for any other int. The `when` covers every constant, so it needs no else.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (ViewType.values()[viewType]) {
            ViewType.GoalCategory -> {
                GoalCategoryViewHolder(inflater.inflate(R.layout.list_item_projects_goal_category, parent, false))
            }
            ViewType.Goal -> {
                GoalViewHolder(inflater.inflate(R.layout.list_item_project_goals, parent, false))
            }
            ViewType.AddGoal -> {
                AddGoalViewHolder(inflater.inflate(R.layout.list_item_projects_add_goal, parent, false))
            }
        }
    }

    /**
     * Each option dismisses the popup before forwarding to the callback. The `?.` skips any option
     * missing from the inflated layout. Edit goes to `onClick`, the same event as tapping the row,
     * and the complete option calls `onCompleteClick` whether `bind` labelled it complete or
     * uncomplete.
     */
    fun popupItemClick(mView: View, popUp: PopupWindow, viewType: ViewType, value: Any) {
        mView.findViewById<TextView>(R.id.dialog_hint_edit_tv)?.setOnClickListener {
            popUp.dismiss()
            callback?.onClick(viewType, value)
        }
        mView.findViewById<TextView>(R.id.dialog_hint_complete_tv)?.setOnClickListener {
            popUp.dismiss()
            callback?.onCompleteClick(viewType, value)
        }
        mView.findViewById<TextView>(R.id.dialog_hint_delete_tv)?.setOnClickListener {
            popUp.dismiss()
            callback?.onDeleteClick(viewType, value)
        }
    }

    /**
     * The choice is made by the item's runtime class, checked in order: GoalType, then Goal, and
     * every other element becomes an AddGoal row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (dataSet[position]) {
            is GoalType -> ViewType.GoalCategory.ordinal
            is Goal -> ViewType.Goal.ordinal
            else -> ViewType.AddGoal.ordinal
        }
    }

    /**
     * This is plain index access, so `NO_POSITION` or any index outside the list throws.
     * `getMenuForPosition` excludes `NO_POSITION` before calling it.
     */
    fun getObject(position: Int): Any {
        return dataSet[position]
    }

}

/**
 * The calls above name the colour textColor and the digit flag bold (true styles the digits,
 * false the rest, as in the shared overload); none of them sets italic.
 */
private fun CharSequence.setTextAppearance(font: Typeface?, textColor: Int?, bold: Boolean, italic: Boolean): CharSequence =
    setTextAppearance(font, textColor, digit = bold)
