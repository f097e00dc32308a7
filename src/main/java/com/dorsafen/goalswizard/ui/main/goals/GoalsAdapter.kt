/*
 * Shows goals in a grouped RecyclerView list made of group headers, goal cards and an upgrade
 * footer, building on GroupAdapter for position lookups and on RecyclerViewSwipeMenu.Callback for
 * drag and swipe rules. onCreateViewHolder picks a holder by view type, and the GroupAdapter bind
 * hooks cast each row's object and hand it to that holder's bind. GoalViewHolder styles a card
 * from the goal's status string, its sharing role and its tracking stats, and chooses between
 * weekly stat tabs and a line chart. The four click lambdas are lateinit, so their setters must
 * run before a user can tap a bound row.
 */
package com.dorsafen.goalswizard.ui.main.goals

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
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.createLineChart
import com.dorsafen.goalswizard.createTabChildLayout
import com.dorsafen.goalswizard.ui.setTextAppearance
import com.dorsafen.goalswizard.datamodels.GoalStatsAdapterModel
import com.dorsafen.goalswizard.ui.main.GroupAdapter
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkModel
import com.dorsafen.goalswizard.ui.main.coachmarks.Page
import com.dorsafen.goalswizard.ui.main.coachmarks.ViewPosition
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.OpenDialog
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.ShareItemDialog
import com.dorsafen.goalswizard.utils.CardViewOutlineProvider
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.wizard.loadImage
import com.dorsafen.goalswizard.wizard.noDecimal
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.database.models.Goal
import java.util.Calendar
import java.util.concurrent.TimeUnit

class GoalsAdapter(
    private val context: Context,
    val shareItemClickListener: ShareItemDialog.ShareItemClickListener,
    val myGoalsItemClickListener: MyGoalsItemClickListener
) : GroupAdapter(), RecyclerViewSwipeMenu.Callback {

    /**
     * Type for group headers; goal children use viewTypeItem. Both are compared with the incoming
     * viewType in onCreateViewHolder.
     */
    private var viewTypeGroup = 0
    private val viewTypeItem = 1

    /**
     * Each lambda is lateinit, so a tap that reaches one before its setter has run throws
     * UninitializedPropertyAccessException. Each receives the Goal that was captured when the row
     * was last bound.
     */
    private lateinit var contextMenuClickListener: (goal: Goal) -> Unit
    private lateinit var iconClickListener: (goal: Goal) -> Unit
    private lateinit var itemClickListener: (goal: Goal) -> Unit
    private lateinit var footerClickListener: () -> Unit

    /**
     * Both providers are adapter-wide and are written by the init of every GoalViewHolder, so they
     * hold the values taken from the most recently created card. setBackground swaps between them
     * on each bind.
     */
    private var defaultOutlineProvider: ViewOutlineProvider? = null
    private var outlineProvider: ViewOutlineProvider? = null

    fun setOnContextMenuClickListener(listener: (goal: Goal) -> Unit) {
        this.contextMenuClickListener = listener
    }

    fun setOnIconClickListener(listener: (goal: Goal) -> Unit) {
        this.iconClickListener = listener
    }

    fun setOnItemClickListener(listener: (goal: Goal) -> Unit) {
        this.itemClickListener = listener
    }

    fun setOnFooterClickListener(listener: () -> Unit) {
        this.footerClickListener = listener
    }

    /**
     * The when checks the group type first, then viewTypeFooter; any other value, viewTypeItem
     * included, gets a goal card. Views are inflated with attachToRoot false because RecyclerView
     * attaches them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val holder = when (viewType) {
            viewTypeGroup -> {
                val v = inflater.inflate(R.layout.list_item_group_default, parent, false)
                GroupViewHolder(v)
            }
            viewTypeFooter -> {
                val v = inflater.inflate(R.layout.list_item_footer_upgrade_account, parent, false)
                FooterViewHolder(v)
            }
            else -> {
                val v = inflater.inflate(R.layout.list_item_goals, parent, false)
                GoalViewHolder(v)
            }
        }
        return holder
    }

    /**
     * Every group row is a header and every child row is a goal card; footer rows get their type
     * outside these two overrides.
     */
    override fun getGroupViewType(groupPosition: Int): Int {
        return viewTypeGroup
    }

    override fun getChildViewType(groupPosition: Int, childPosition: Int): Int {
        return viewTypeItem
    }

    override fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int) {
        // Throws ClassCastException if the group object is not a Group or if the holder was
        // created for another view type.
        val group = getGroup(groupPosition) as Group
        val groupViewHolder: GroupViewHolder = holder as GroupViewHolder
        groupViewHolder.bind(group)
    }

    override fun onBindChildViewHolder(
        holder: RecyclerView.ViewHolder,
        groupPosition: Int,
        childPosition: Int
    ) {
        // Children that are not GoalStatsAdapterModel are skipped, and the holder keeps whatever
        // it showed before. childPosition counts within the group, so it restarts at 0 in each
        // group.
        val item = getChild(groupPosition, childPosition)
        if (item is GoalStatsAdapterModel) {
            val itemViewHolder: GoalViewHolder = holder as GoalViewHolder
            itemViewHolder.bind(item, childPosition)
        }
    }

    /**
     * Footer rows read the same Group object as the header of that group and use its title as the
     * footer text.
     */
    override fun onBindFooterViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int) {
        val group = getGroup(groupPosition) as Group
        val footerViewHolder: FooterViewHolder = holder as FooterViewHolder
        footerViewHolder.bind(group)
    }

    /**
     * Only goal cards can be picked up; headers and footers stay in place.
     */
    override fun onRowDragEnabled(myViewHolder: RecyclerView.ViewHolder): Boolean {
        return (myViewHolder !is GroupViewHolder) && (myViewHolder !is FooterViewHolder)
    }

    override fun onRowMoveAllowed(
        fromPosition: Int,
        toPosition: Int,
        targetViewHolder: RecyclerView.ViewHolder,
        viewHolder: RecyclerView.ViewHolder
    ): Boolean {
        // A card can never be dropped onto a header or footer. For other targets, both adapter
        // positions go through getRealPositions, and the move is allowed only when the first
        // components match, which keeps a card inside its own group. When both lookups return
        // null, the two nulls compare equal and the move is allowed.
        return if (targetViewHolder is GroupViewHolder || targetViewHolder is FooterViewHolder) {
            false
        } else {
            val from = getRealPositions(fromPosition)
            val to = getRealPositions(toPosition)
            from?.first == to?.first
        }
    }

    /**
     * Picks the swipe menu resource from the goal: read-only goals get only delete, completed
     * goals get uncomplete and delete, and every other status gets complete and delete. Read-only
     * is checked first, so a completed read-only goal still gets delete only. Rows without a goal
     * return 0.
     */
    override fun getMenuForPosition(position: Int): Int {
        val item = getObject(position)
        if (item is GoalStatsAdapterModel) {
            return when {
                item.goal.isReadOnly() -> {
                    R.menu.swipe_menu_delete
                }
                item.goal.status != "Completed" -> {
                    R.menu.swipe_menu_goal_complete_delete
                }
                else -> {
                    R.menu.swipe_menu_goal_uncomplete_delete
                }
            }
        }
        return 0
    }

    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val dividerTop: View = itemView.findViewById(R.id.divider_top)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)

        fun bind(section: Group) {
            // INVISIBLE keeps the divider's space, so header heights stay the same whether or not
            // the divider is shown.
            dividerTop.visibility = if (section.isShowDivider) View.VISIBLE else View.INVISIBLE
            if (section.title != null) {
                tvTitle.visibility = View.VISIBLE
                tvTitle.text = section.title
                // A null iconId becomes 0, which clears any start drawable left by a recycled
                // header.
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(
                    section.iconId ?: 0,
                    0,
                    0,
                    0
                )
            } else {
                tvTitle.visibility = View.GONE
            }
        }
    }

    /**
     * Binds one goal card. Holders are reused for other goals, so every bind must set again each
     * visibility, color, paint flag and listener that an earlier goal may have changed.
     */
    inner class GoalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        private val tvSubtitle: TextView = itemView.findViewById(R.id.tv_subtitle)
        private val ibOptionsMenu: ImageButton = itemView.findViewById(R.id.ib_options_menu)

        private val tvLabel1: TextView = itemView.findViewById(R.id.tv_label_1)
        private val tvLabel2: TextView = itemView.findViewById(R.id.tv_label_2)
        private val tvLabel3: TextView = itemView.findViewById(R.id.tv_label_3)
        private val tvTargetUnitsStart: TextView = itemView.findViewById(R.id.tv_target_units_start)
        private val tvTargetUnitsEnd: TextView = itemView.findViewById(R.id.tv_target_units_end)
        private val tvCurrentUnitsStart: TextView =
            itemView.findViewById(R.id.tv_current_units_start)
        private val tvCurrentUnitsEnd: TextView = itemView.findViewById(R.id.tv_current_units_end)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)

        private val border: View = itemView.findViewById(R.id.border)

        private val goalStatus: TextView = itemView.findViewById(R.id.goal_status_tv)
        private val goalContainer: ConstraintLayout = itemView.findViewById(R.id.goal_container)
        /**
         * The container's original background is kept as a ConstantState so that setGoalStatus can
         * build a fresh copy on every bind and undo the solid color given to read-only goals.
         */
        private val defaultContainerBackground = goalContainer.background?.constantState

        //init "statistics" container and layout
        private val progressContainer: LinearLayout = itemView.findViewById(R.id.progress_container)
        private val trackingContainer: ConstraintLayout = itemView.findViewById(R.id.tracking_container)

        //init "charts" container and layouts
        private val lineViewContainer: LinearLayout = itemView.findViewById(R.id.line_view_container)
        private val lineProgressContainer: RelativeLayout =
            itemView.findViewById(R.id.line_progress_container)
        private val lineProgressRootContainer: RelativeLayout =
            itemView.findViewById(R.id.line_progress_root_container)

        init {
            // The card layout's root must be a MaterialCardView, or this cast throws.
            // CardViewOutlineProvider is built from this card's corner radius and replaces the
            // adapter-wide provider.
            defaultOutlineProvider = (itemView as MaterialCardView).outlineProvider
            outlineProvider = CardViewOutlineProvider(
                itemView.radius,
            )
        }

        fun bind(statsAdapterModel: GoalStatsAdapterModel, position: Int) {
            val goal = statsAdapterModel.goal
            // Order matters here. The helpers below make the unit texts visible and set tvLabel2's
            // color, then the tracking block may hide those texts again, and the status block
            // after it writes the title, subtitle and tvLabel2 text. Moving the tracking block
            // above the helpers would let them show texts it meant to hide.
            setBackground(goal)

            setIcon(goal)
            setLabel1(goal)
            setLabel2(goal)
            setLabel3(goal)
            targetUnitStart(goal, statsAdapterModel)
            targetUnitEnd(goal)
            currentUnitStart(goal)
            currentUnitEnd(goal, statsAdapterModel)
            setProgressBar(goal)
            setGoalStatus(goal)

            //TRACKING BINDING
            if (goal.status == "Completed" || goal.status == "On Hold" || (goal.quantitativeTarget == 0.0 && statsAdapterModel.stats.isEmpty())
            ) {
                // Reached for Completed and On Hold goals, and for goals with a quantitative
                // target of 0.0 and an empty stats list; a goal with target 0.0 but stats [2, 3]
                // still shows tracking. The unit texts use INVISIBLE so the card keeps its height,
                // while the tracking container collapses with GONE.
                progressContainer.visibility = View.INVISIBLE
                tvTargetUnitsStart.visibility = View.INVISIBLE
                tvTargetUnitsEnd.visibility = View.INVISIBLE
                tvCurrentUnitsEnd.visibility = View.INVISIBLE
                tvCurrentUnitsStart.visibility = View.INVISIBLE
                trackingContainer.visibility = View.GONE
            } else {
                trackingContainer.visibility = View.VISIBLE
                    // Any targetType other than "cumulative", null included, shows the weekly stat
                    // tabs, and "cumulative" shows the line chart. Each path hides the other
                    // path's container, so a recycled card never shows both.
                    if (goal.targetType != "cumulative") {
                        setGoalStats(statsAdapterModel)
                    } else
                        goalChartBar(statsAdapterModel)
            }

            // Set on every bind, even while the container is hidden, so the listener always
            // reports the goal bound now.
            trackingContainer.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    myGoalsItemClickListener.trackingItemClick(goal)
                }
            })

            // Status strings are compared exactly; any value other than "Completed" and "On Hold"
            // gets the normal colors and no strike-through.
            when (goal.status) {
                "Completed" -> {
                    tvTitle.text = goal.name.setTextAppearance(
                        color = ContextCompat.getColor(context, R.color.bali_hai)
                    )

                    // OR-ing the flag adds strike-through without touching other paint flags such
                    // as anti-aliasing.
                    tvTitle.paintFlags = tvTitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                    tvSubtitle.text = goal.note?.setTextAppearance(
                        color = ContextCompat.getColor(
                            context,
                            R.color.bali_hai_transparent
                        )
                    )

                    // A null achieveDate leaves tvLabel2 with null text, so a date from a recycled
                    // goal is not shown.
                    tvLabel2.text = goal.achieveDate?.toStringFormat("MMM d, yyyy")?.setTextAppearance(
                        color = ContextCompat.getColor(context, R.color.bali_hai_transparent)
                    )
                }
                "On Hold" -> {
                    tvTitle.text = goal.name.setTextAppearance(
                        color = ContextCompat.getColor(context, R.color.bali_hai)
                    )

                    // Clears only the strike-through a recycled view may still carry from a
                    // completed goal. The else branch does the same.
                    tvTitle.paintFlags = tvTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

                    tvSubtitle.text = goal.note?.setTextAppearance(
                        color = ContextCompat.getColor(
                            context,
                            R.color.bali_hai_transparent
                        )
                    )

                    tvLabel2.text = goal.achieveDate?.toStringFormat("MMM d, yyyy")?.setTextAppearance(
                        color = ContextCompat.getColor(context, R.color.bali_hai_transparent)
                    )
                }
                else -> {
                    tvTitle.text = goal.name.setTextAppearance(
                        color = ContextCompat.getColor(
                            context,
                            R.color.rv_item_title_text_color
                        )
                    )

                    tvTitle.paintFlags = tvTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

                    tvSubtitle.text = goal.note?.setTextAppearance(
                        color = ContextCompat.getColor(
                            context,
                            R.color.rv_item_date_text_color
                        )
                    )

                    // The text is plain here, so the deadline color chosen by setLabel2 applies to
                    // it.
                    tvLabel2.text = goal.achieveDate?.toStringFormat("MMM d, yyyy")
                }
            }

            tvSubtitle.visibility =
                if (goal.note.isNullOrEmpty()) View.GONE else View.VISIBLE

            // The three listeners are replaced on every bind so each closure captures the goal
            // bound now, not the goal a recycled view showed before.
            ibOptionsMenu.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    contextMenuClickListener.invoke(goal)
                }
            })

            ivIcon.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    iconClickListener.invoke(goal)
                }
            })

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    itemClickListener.invoke(goal)
                }
            })

            // position is the index within the group, so this runs for the first card of each
            // group and again on every rebind of it. Both coach marks are handed to
            // CoachMarkController each time.
            if (position == 0) {
                CoachMarkController.coachMarkViewList(
                    CoachMarkModel(
                        view = ibOptionsMenu,
                        text = context.getString(R.string.edit_goal_add_milestones),
                        positionInList = ViewPosition.getViewPosition(ViewPosition.ViewName.GF_RV_ITEM_BURGER.name),
                        pageName = Page.PageNames.GoalsFragment
                    )
                )
                CoachMarkController.coachMarkViewList(
                    CoachMarkModel(
                        view = itemView,
                        text = context.getString(R.string.swipe_right_to_complete_swipe_left_to_delete),
                        positionInList = ViewPosition.getViewPosition(ViewPosition.ViewName.GF_RV_ITEM.name),
                        pageName = Page.PageNames.GoalsFragment
                    )
                )
            }
        }

        /**
         * Colors the deadline label by the days left until achieveDate: red once the date has
         * passed, orange within 30 days, and the default text color beyond that. With a null date,
         * the color from the previous bind stays.
         */
        private fun setLabel2(goal: Goal) {
            val date = goal.achieveDate
            if (date != null) {
                // Today is turned into an MM/dd/yyyy string and parsed back, which drops the time
                // of day. The diff is then counted from midnight. "Today" is read on every bind.
                // toDate must parse this string; a null result throws at the !!.
                val currentDate = Calendar.getInstance().time.toStringFormat("MM/dd/yyyy").toDate()
                var diff = date.time - currentDate!!.time
                // convert truncates toward zero. An achieveDate at midnight 10 days ahead gives 10
                // and orange. One 12 hours before today's midnight gives -0.5 days, truncated to
                // 0, so it is orange rather than red. A date 31 days ahead gets the default color.
                var days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
                val labelColor = when {
                    days < 0 -> ContextCompat.getColor(context, R.color.red)
                    days <= 30 -> ContextCompat.getColor(context, R.color.orange)
                    else -> ContextCompat.getColor(context, R.color.text_color)
                }
                tvLabel2.setTextColor(labelColor)
            }
        }


        /**
         * Completed goals get a flat card with the botticelli color, the border view and the
         * custom outline provider. Every other status gets the dimen elevation, the normal item
         * color, no border and the default outline provider back. Both branches set all four so
         * that recycled cards switch cleanly.
         */
        private fun setBackground(goal: Goal) {
            //Set background
            if (goal.status == "Completed") {
                (itemView as MaterialCardView).apply {
                    cardElevation = 0f
                    setCardBackgroundColor(
                        ContextCompat.getColor(
                            this@GoalsAdapter.context,
                            R.color.botticelli
                        )
                    )
                    (itemView as MaterialCardView).outlineProvider =
                        this@GoalsAdapter.outlineProvider
                }
                border.visibility = View.VISIBLE
            } else {
                (itemView as MaterialCardView).apply {
                    cardElevation = this@GoalsAdapter.context.resources
                        .getDimensionPixelSize(R.dimen.today_card_elevation)
                        .toFloat()
                    setCardBackgroundColor(
                        ContextCompat.getColor(
                            this@GoalsAdapter.context,
                            R.color.rv_item_background_color
                        )
                    )
                    border.visibility = View.GONE
                    (itemView as MaterialCardView).outlineProvider =
                        defaultOutlineProvider
                }
            }
        }

        private fun setIcon(goal: Goal) {
            //Icon
            val resId = goal.goalType?.categorySmallResID() ?: R.drawable.ic_goal_category
            // Goals with no goalType fall back to the generic category drawable, which loadImage
            // receives as the image shown while loading.
            loadImage(
                context = context,
                file = goal.imageFile,
                image = goal.image,
                imageLoading = resId,
                imageView = ivIcon
            )
        }

        /**
         * Builds the milestone label as completed/total, so 3 of 5 gives "3/5", then styles it and
         * places it in the milestone_and_text format.
         */
        private fun setLabel1(goal: Goal) {
            var completedMilestones: CharSequence =
                "${goal.completedMilestonesCount}/${goal.milestonesCount}"
            val larsseitRegular = ResourcesCompat.getFont(context, R.font.sf_pro_text_regular)
            val larsseitBold = ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold)

            // setTextAppearance is called in pairs, once with digit true and once with digit
            // false, first for the fonts and then for the color. Completed and On Hold goals get
            // the muted bali_hai_transparent color, and every other status gets
            // rv_item_date_text_color. The activity and unit labels below use the same rule.
            completedMilestones = completedMilestones.setTextAppearance(
                typeface = larsseitBold,
                digit = true
            ).setTextAppearance(
                typeface = larsseitRegular,
                digit = false
            ).run {
                if (goal.status != "Completed" && goal.status != "On Hold") {
                    this.setTextAppearance(
                        color = ContextCompat.getColor(context, R.color.rv_item_date_text_color),
                        digit = true
                    ).setTextAppearance(
                        color = ContextCompat.getColor(context, R.color.rv_item_date_text_color),
                        digit = false
                    )
                } else {
                    this.setTextAppearance(
                        color = ContextCompat.getColor(context, R.color.bali_hai_transparent),
                        digit = true
                    ).setTextAppearance(
                        color = ContextCompat.getColor(context, R.color.bali_hai_transparent),
                        digit = false
                    )
                }
            }

            tvLabel1.visibility = View.VISIBLE
            tvLabel1.text =
                String.format(
                    context.resources.getString(R.string.milestone_and_text),
                    completedMilestones
                )
        }

        /**
         * Uses the same building and styling as setLabel1, for completed and total activities,
         * placed in the activities_and_text format.
         */
        private fun setLabel3(goal: Goal) {
            var completedActivities: CharSequence = "${goal.completedActivitiesCount}/${goal.activitiesCount}"
            val larsseitRegular = ResourcesCompat.getFont(context, R.font.sf_pro_text_regular)
            val larsseitBold = ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold)

            completedActivities = completedActivities.setTextAppearance(
                typeface = larsseitBold,
                digit = true
            ).setTextAppearance(
                typeface = larsseitRegular,
                digit = false
            ).run {
                if (goal.status != "Completed" && goal.status != "On Hold") {
                    this.setTextAppearance(
                        color = ContextCompat.getColor(context, R.color.rv_item_date_text_color),
                        digit = true
                    ).setTextAppearance(
                        color = ContextCompat.getColor(context, R.color.rv_item_date_text_color),
                        digit = false
                    )
                } else {
                    this.setTextAppearance(
                        color = ContextCompat.getColor(context, R.color.bali_hai_transparent),
                        digit = true
                    ).setTextAppearance(
                        color = ContextCompat.getColor(context, R.color.bali_hai_transparent),
                        digit = false
                    )
                }
            }
            tvLabel3.visibility = View.VISIBLE
            tvLabel3.text = String.format(
                context.resources.getString(R.string.activities_and_text),
                completedActivities
            )
        }

        /**
         * Writes the stats maxValue with the unit name into tvTargetUnitsStart, so maxValue 8 with
         * unit km gives "8 km". With no unit object, the unit part is an empty string, which
         * leaves a trailing space.
         */
        private fun targetUnitStart(goal: Goal, statsAdapterModel: GoalStatsAdapterModel) {
            var startTarget: CharSequence = statsAdapterModel.maxValue.toString()
            var currentUnit = goal.unitObject?.name ?: ""
            val larsseitRegular = ResourcesCompat.getFont(context, R.font.sf_pro_text_regular)
            val larsseitBold = ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold)

            startTarget = "$startTarget $currentUnit".setTextAppearance(
                typeface = larsseitBold,
                digit = true
            ).setTextAppearance(
                typeface = larsseitRegular,
                digit = false
            ).run {
                if (goal.status != "Completed" && goal.status != "On Hold") {
                    this.setTextAppearance(
                        color = ContextCompat.getColor(context, R.color.rv_item_date_text_color),
                        digit = true
                    ).setTextAppearance(
                        color = ContextCompat.getColor(context, R.color.rv_item_date_text_color),
                        digit = false
                    )
                } else {
                    this.setTextAppearance(
                        color = ContextCompat.getColor(context, R.color.bali_hai_transparent),
                        digit = true
                    ).setTextAppearance(
                        color = ContextCompat.getColor(context, R.color.bali_hai_transparent),
                        digit = false
                    )
                }
            }

            tvTargetUnitsStart.visibility = View.VISIBLE
            tvTargetUnitsStart.text = startTarget
        }

        private fun targetUnitEnd(goal: Goal) {
            val targetValue = goal.quantitativeTarget
            val currentUnit = goal.unitObject?.name ?: ""
            // Only a positive target is shown, formatted with noDecimal inside the targets string.
            // A zero or negative target hides the text with INVISIBLE so the layout keeps its
            // place.
            if (targetValue > 0)
                "${targetValue.noDecimal()} $currentUnit".also {
                    tvTargetUnitsEnd.visibility = View.VISIBLE
                    tvTargetUnitsEnd.text = String.format(
                        context.resources.getString(R.string.targets),
                        it
                    )
                }
            else {
                tvTargetUnitsEnd.visibility = View.INVISIBLE
            }
        }

        /**
         * Formats currentResult with the unit and writes it, inside the currents string, to
         * tvCurrentUnitsEnd. toInt truncates, so 7.9 shows as 7 and -0.5 as 0.
         */
        private fun currentUnitStart(goal: Goal) {
            val currentValue = goal.currentResult
            val currentUnit = goal.unitObject?.name ?: ""
            var text: CharSequence = "${currentValue.toInt()} $currentUnit"
            val larsseitRegular = ResourcesCompat.getFont(context, R.font.sf_pro_text_regular)
            val larsseitBold = ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold)

            text = text.setTextAppearance(
                typeface = larsseitBold,
                digit = true
            ).setTextAppearance(
                typeface = larsseitRegular,
                digit = false
            ).run {
                if (goal.status != "Completed" && goal.status != "On Hold") {
                    this.setTextAppearance(
                        color = ContextCompat.getColor(context, R.color.rv_item_date_text_color),
                        digit = true
                    ).setTextAppearance(
                        color = ContextCompat.getColor(context, R.color.rv_item_date_text_color),
                        digit = false
                    )
                } else {
                    this.setTextAppearance(
                        color = ContextCompat.getColor(context, R.color.bali_hai_transparent),
                        digit = true
                    ).setTextAppearance(
                        color = ContextCompat.getColor(context, R.color.bali_hai_transparent),
                        digit = false
                    )
                }
            }

            tvCurrentUnitsEnd.visibility = View.VISIBLE
            tvCurrentUnitsEnd.text = String.format(
                context.resources.getString(R.string.currents),
                text
            )
        }

        /**
         * Writes the stats minValue with the unit name into tvCurrentUnitsStart, styled by the
         * same status rule as the other unit labels.
         */
        private fun currentUnitEnd(goal: Goal, statsAdapterModel: GoalStatsAdapterModel) {
            var minValue = statsAdapterModel.minValue
            val currentUnit = goal.unitObject?.name ?: ""
            var text: CharSequence = "$minValue $currentUnit"
            val larsseitRegular = ResourcesCompat.getFont(context, R.font.sf_pro_text_regular)
            val larsseitBold = ResourcesCompat.getFont(context, R.font.sf_pro_text_semi_bold)

            text = text.setTextAppearance(
                typeface = larsseitBold,
                digit = true
            ).setTextAppearance(
                typeface = larsseitRegular,
                digit = false
            ).run {
                if (goal.status != "Completed" && goal.status != "On Hold") {
                    this.setTextAppearance(
                        color = ContextCompat.getColor(context, R.color.rv_item_date_text_color),
                        digit = true
                    ).setTextAppearance(
                        color = ContextCompat.getColor(context, R.color.rv_item_date_text_color),
                        digit = false
                    )
                } else {
                    this.setTextAppearance(
                        color = ContextCompat.getColor(context, R.color.bali_hai_transparent),
                        digit = true
                    ).setTextAppearance(
                        color = ContextCompat.getColor(context, R.color.bali_hai_transparent),
                        digit = false
                    )
                }
            }

            tvCurrentUnitsStart.visibility = View.VISIBLE
            tvCurrentUnitsStart.text = text
        }

        /**
         * Shows a line chart for cumulative goals. Both containers are emptied first because the
         * chart is added as a new view on every bind, and views left from an earlier goal would
         * otherwise pile up.
         */
        private fun goalChartBar(statsAdapterModel: GoalStatsAdapterModel) {
            // Chart progress
            lineProgressRootContainer.visibility = View.VISIBLE
            // Legacy progress
            progressContainer.visibility = View.GONE
            lineProgressContainer.removeAllViews()
            lineViewContainer.removeAllViews()

            var percentage = 0.0
            val goal = statsAdapterModel.goal

            val initialValue = goal.startingPoint
            val totalValue = goal.quantitativeTarget
            val currentValue = goal.currentResult

            // A starting point above the target means a decreasing goal. With start 80, target 70
            // and current 75, the share is (80 - 75) / (80 - 70) = 0.5; a current of 85 gives a
            // negative numerator, and the share stays 0. Otherwise the share is current over
            // target, so target 10 with current 4 gives 0.4 and current 15 gives 1.5, while a
            // target of 0 or less keeps 0.
            if (initialValue > totalValue) {
                val numerator: Double = initialValue - currentValue
                if (numerator > 0) {
                    percentage = numerator / (initialValue - totalValue)
                }
            } else {
                if (totalValue > 0) {
                    percentage = currentValue / totalValue
                }
            }

            val dataList = statsAdapterModel.stats

            // Short lists are padded with leading zeros to seven entries, so [4, 6] becomes [0, 0,
            // 0, 0, 0, 4, 6]. The zeros go into the model's own stats list, which therefore must
            // be mutable, and later binds find it already padded.
            if (dataList.size < 7) {
                val listAdd = 7 - dataList.size
                repeat(listAdd) { dataList.add(0, 0) }
            }

            val lineChartView = createLineChart(
                context,
                div = percentage,
                values = dataList,
                minValue = statsAdapterModel.minValue,
                lineViewContainer,
                statType = "MyGoal"
            )

            lineProgressContainer.addView(lineChartView)
        }

        /**
         * progress is truncated with toInt, so 0.9 becomes 0. Completed goals hide the bar, On
         * Hold goals always show it in gray, and other goals show it only when the truncated
         * progress is above 0.
         */
        private fun setProgressBar(goal: Goal) {
            val progress = goal.progress
            progressBar.progress = progress.toInt()
            when (goal.status) {
                "Completed" -> {
                    progressBar.visibility = View.GONE
                }
                "On Hold" -> {
                    progressBar.visibility = View.VISIBLE
                    val progressDrawable = ContextCompat.getDrawable(
                        context,
                        R.drawable.progress_bar_background_gray
                    )
                    progressBar.progressDrawable = progressDrawable
                }
                else -> {
                    val showDaysAndPercent: Boolean = progress.toInt() > 0

                    progressBar.visibility = if (showDaysAndPercent) View.VISIBLE else View.GONE
                    // The drawable is chosen by the days until the achieve date, with the same
                    // thresholds as setLabel2: below 0 red, up to 30 orange, above that blue. It
                    // is set even while the bar is hidden.
                    val days = goal.daysBeforeAchieveDate()
                    if (days < 0) {
                        progressBar.progressDrawable = ContextCompat.getDrawable(
                            context,
                            R.drawable.progress_bar_background_red
                        )
                    } else if (days <= 30) {
                        progressBar.progressDrawable = ContextCompat.getDrawable(
                            context,
                            R.drawable.progress_bar_background_orange
                        )
                    } else {
                        progressBar.progressDrawable = ContextCompat.getDrawable(
                            context,
                            R.drawable.progress_bar_background_blue
                        )
                    }
                }
            }
        }

        /**
         * Shows the weekly tabs for non-cumulative goals. It hides the chart container and clears
         * old tabs so that rebinding does not duplicate them.
         */
        private fun setGoalStats(statsAdapterModel: GoalStatsAdapterModel) {
            lineProgressRootContainer.visibility = View.GONE
            progressContainer.visibility = View.VISIBLE
            progressContainer.removeAllViews()
            //Dynamic weekly statistics
            val dataList = statsAdapterModel.stats
            val min = statsAdapterModel.minValue

            // Pads the model's stats list to seven entries the same way goalChartBar does, so the
            // padded list persists in the model.
            if (dataList.size < 7) {
                val listAdd = 7 - dataList.size
                repeat(listAdd) { dataList.add(0, 0) }
            }

            val shownList = dataList.toMutableList()
            for (i in shownList.indices) {
                // Positive entries are shifted down by min in a copy of the model's list. Zero and
                // negative entries, including the padding, keep their value. With min 3, for
                // example, [0, 5, 4] becomes [0, 2, 1].
                if (shownList[i] > 0) shownList[i] = shownList[i] - min
            }

            // One tab child is created per entry, in order, with its index passed as i. A list
            // already longer than seven produces more than seven tabs.
            for ((i, item) in shownList.withIndex())
                createTabChildLayout(progressContainer, item, statsAdapterModel, context, i, "Goal")
        }

        /**
         * Resets the options button and container background first, since only the read-only
         * branch changes them and a recycled card may still carry that look.
         */
        private fun setGoalStatus(goal: Goal) {
            ibOptionsMenu.visibility = View.VISIBLE
            // newDrawable gives this card its own drawable instance, so setBackgroundColor on one
            // card does not change other cards built from the same constant state. If the layout
            // had no background, the container is left with none.
            goalContainer.background = defaultContainerBackground?.newDrawable()
            // Branches are checked in order and the first match wins. Read-only goals show the
            // shared badge, hide the options button and gray the container. Next come owner goals
            // also shared with the user, which show assigned, then collaborators, then goals the
            // user shared, which show owner. A goal matching none hides the badge.
            if (goal.isReadOnly()) {
                goalStatus.text = context.getString(R.string.shared)
                goalStatus.visibility = View.VISIBLE
                ibOptionsMenu.visibility = View.GONE
                goalStatus.setBackgroundTintList(
                    ContextCompat.getColorStateList(
                        context,
                        R.color.mystic
                    )
                )
                goalContainer.setBackgroundColor(
                    ContextCompat.getColor(
                        context, R.color.lite_gray
                    )
                )
            } else if (goal.isOwner() && goal.isSharedWithMe()) {
                goalStatus.text = context.getString(R.string.assigned)
                goalStatus.visibility = View.VISIBLE
                goalStatus.setBackgroundTintList(
                    ContextCompat.getColorStateList(
                        context,
                        R.color.scotch_mist
                    )
                )
            } else if (goal.isCollaborator()) {
                goalStatus.text = context.getString(R.string.collaborating)
                goalStatus.visibility = View.VISIBLE
                goalStatus.setBackgroundTintList(
                    ContextCompat.getColorStateList(
                        context,
                        R.color.mabel
                    )
                )
            } else if (goal.isSharedByMe()) {
                goalStatus.text = context.getString(R.string.owner)
                goalStatus.visibility = View.VISIBLE
                goalStatus.setBackgroundTintList(
                    ContextCompat.getColorStateList(
                        context,
                        R.color.mabel
                    )
                )
            } else {
                goalStatus.visibility = View.GONE
            }
            // Tapping the badge opens the share dialog for this goal with the adapter's
            // shareItemClickListener; while the badge is GONE it receives no taps.
            goalStatus.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    OpenDialog.openShareItemDialog(goal, shareItemClickListener)
                }
            })
        }

    }

    /**
     * Shows the group title in the footer, with its last characters colored blue.
     */
    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvFooterLabel: TextView = itemView.findViewById(R.id.footer_tv)

        fun bind(section: Group) {
            // The listener is set before the title check, so the label is clickable whenever it is
            // visible.
            tvFooterLabel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    footerClickListener.invoke()
                }
            })
            val footerTitle = section.title
            if (!footerTitle.isNullOrEmpty()) {

                tvFooterLabel.visibility = View.VISIBLE
                val part2 =
                    context.getString(R.string.upgrade_your_account)
                val span: Spannable = SpannableString(footerTitle)
                // The span covers the final part2.length characters of the title, whatever they
                // are. With a title of 40 characters and a string of 20, characters 20 to 39 turn
                // blue. A title shorter than the upgrade_your_account string gives a negative
                // start, and setSpan throws.
                span.setSpan(
                    ForegroundColorSpan(Color.BLUE),
                    footerTitle.length - part2.length,
                    footerTitle.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvFooterLabel.text = span
            } else {
                tvFooterLabel.visibility = View.GONE
            }
        }
    }


}
