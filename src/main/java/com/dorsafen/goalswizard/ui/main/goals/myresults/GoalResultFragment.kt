/*
 * Shows one goal's results screen, which is driven entirely by an activity-scoped
 * GoalProgressViewModel. onCreate reads the goal id and the isFull flag from the arguments and
 * initializes the view model only when isFull is false. onViewCreated then observes the view
 * model's LiveData to fill the title, note, date, progress bar, percentage label, icons and a
 * RecyclerView of results. The Total and Differential toggle buttons call back into the view
 * model, and a shared listener restyles them as a segmented pair. Colors follow one rule:
 * "Completed" or "On Hold" mute them, a past achieve date gives red, 30 days or fewer give orange,
 * and anything later gives blue or the normal text color. A timeline listener, added in
 * onViewCreated and removed in onDestroyView, reopens the screen when the day of the year changes.
 */
package com.dorsafen.goalswizard.ui.main.goals.myresults

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ToggleButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.setTextAppearance
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.TimeLineController
import com.dorsafen.goalswizard.ui.UpdateTimeLineListener
import com.dorsafen.goalswizard.ui.formatKeepingSpans
import com.dorsafen.goalswizard.wizard.decimal
import com.dorsafen.goalswizard.wizard.loadImage
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.database.models.Goal

import java.util.Calendar
import java.util.concurrent.TimeUnit

import org.joda.time.DateTime

class GoalResultFragment : BaseFragment(false) {
    private var goalObjectId: Long = 0L
    private var isFull: Boolean = false
    /**
     * Calendar.getInstance() captures the moment this fragment is created, so later calls to
     * calendar.time return that instant rather than the current time.
     */
    private val calendar = Calendar.getInstance()
    private lateinit var goalProgressViewModel: GoalProgressViewModel

    /**
     * Holds the day of the year when this instance was created. The timeline listener compares the
     * current day against it to detect a change of day.
     */
    private var selectedDay = DateTime.now().withTimeAtStartOfDay().dayOfYear

    // Reopens this screen when the day changes so the date-dependent values are recomputed
    private val timeLineUpdateListener = object :
        UpdateTimeLineListener {
        override fun onUpdateTimeLine() {
            val currentDay = DateTime.now().withTimeAtStartOfDay().dayOfYear
            if (currentDay != selectedDay && activity != null) {
                // Navigating to this same destination with setPopUpTo inclusive replaces the
                // current back-stack entry with a new instance that has the same arguments. The
                // new instance starts with a fresh calendar and selectedDay. The activity != null
                // check skips navigation when the fragment is detached.
                navController?.navigate(
                    R.id.goalResultFragment, arguments, NavOptions.Builder()
                        .setPopUpTo(R.id.goalResultFragment, true)
                        .build()
                )
                selectedDay = currentDay
            }
        }
    }

    companion object {
        const val TAG = "GoalProgressFragment"
        private const val ARG_IS_FULL = "isFull"
        private const val ARG_GOAL_OBJECT_ID = "goalObjectId"

        /**
         * Stores the id and the flag under the companion's argument keys. isFull defaults to
         * false, which makes onCreate initialize the view model for this goal.
         */
        fun newInstance(goalObjectId: Long, isFull: Boolean = false): GoalResultFragment {
            return GoalResultFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_GOAL_OBJECT_ID, goalObjectId)
                    putBoolean(ARG_IS_FULL, isFull)
                }
            }
        }
    }

    override fun getScreenEventName(): String? = "My_Results"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // arguments!! throws if the fragment was created without a Bundle. getLong returns 0L when
        // the key is absent.
        goalObjectId = arguments!!.getLong("goalObjectID")
        isFull = arguments!!.getBoolean(ARG_IS_FULL)
        // Scoping the view model to the activity lets other fragments in the same activity share
        // it, and keeps its state when this fragment is recreated by the day-change navigation.
        goalProgressViewModel = ViewModelProvider(requireActivity()).get(GoalProgressViewModel::class.java)
        // When isFull is true, initialize is skipped and the screen shows whatever the shared view
        // model already holds.
        if (!isFull) {
            goalProgressViewModel.initialize(goalObjectId, this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(R.string.goal_result)
        return inflater.inflate(R.layout.fragment_goal_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TimeLineController.addTimeLineListener(timeLineUpdateListener)
        // Both toggles share one checked-change listener that styles the buttons by which one
        // fired. Setting isChecked from the isCumulative observer triggers it too, but only when
        // the state actually changes.
        view.findViewById<ToggleButton>(R.id.goal_result_total_tb).setOnCheckedChangeListener(toggle)
        view.findViewById<ToggleButton>(R.id.goal_result_differential_tb).setOnCheckedChangeListener(toggle)

        // A ToggleButton toggles its checked state before its click listener runs, so the toggle
        // listener has already restyled the buttons by the time this code executes. Only the Total
        // path calls goalTargetDisable, and it does so between done() and setTotal().
        view.findViewById<ToggleButton>(R.id.goal_result_total_tb).setOnClickListener {
            goalProgressViewModel.done()
            goalProgressViewModel.goalTargetDisable(requireContext())
            goalProgressViewModel.setTotal()
        }

        view.findViewById<ToggleButton>(R.id.goal_result_differential_tb).setOnClickListener {
            goalProgressViewModel.done()
            goalProgressViewModel.setDifferential()
        }

        // The adapter receives the isFull flag. Its click listener only sets isFull to true in the
        // shared view model.
        val adapter = GoalResultsAdapter(isFull, View.OnClickListener {
            goalProgressViewModel.setIsFull(true)
        })

        view.findViewById<RecyclerView>(R.id.goal_result_rv).layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<RecyclerView>(R.id.goal_result_rv).adapter = adapter

        goalProgressViewModel.goalName.observe(viewLifecycleOwner, Observer { name ->
            name?.let {
                view.findViewById<TextView>(R.id.goal_result_title_tv).text = name
            }
        })

        goalProgressViewModel.goalNote.observe(viewLifecycleOwner, Observer { note ->
            note?.let {
                view.findViewById<TextView>(R.id.goal_result_note_tv).text = note
            }
        })

        goalProgressViewModel.goalDate.observe(viewLifecycleOwner, Observer { goalDateTime ->
            goalDateTime?.let {
                view.findViewById<TextView>(R.id.goal_result_date_tv).text = goalDateTime
            }
        })

        // For each goal emission, the label, icon and progress bar are updated before the date
        // color and status styling. completed() and uncompleted() run last, so their text colors
        // are what remain on the shared views.
        goalProgressViewModel.goalLiveData.observe(viewLifecycleOwner, Observer { goal ->
            goal?.let { goalObject ->
                setLabel1(goalObject)
                showIcon(goalObject)
                setProgressBar(goalObject)
                goalObject.achieveDate?.let {
                    // Round-tripping through the pattern "MM/dd/yyyy", which keeps no time of day,
                    // makes the difference run from the start of the creation day to the achieve
                    // date.
                    val currentDate = calendar.time.toStringFormat("MM/dd/yyyy").toDate()
                    val difference = it.time - currentDate!!.time
                    // TimeUnit.DAYS.convert truncates toward zero. A difference of +36 hours gives
                    // 1 day, and -12 hours gives 0, which still falls in the orange case rather
                    // than red.
                    val daysLeft = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS)
                    val dateColor: Int
                    // Worked examples: an achieve date 2 days ago gives -2 and red, 10 days ahead
                    // gives orange, exactly 30 days ahead is still orange, and 45 days ahead gives
                    // text_color.
                    when {
                        daysLeft < 0L -> dateColor = ContextCompat.getColor(
                            requireContext(),
                            R.color.red
                        )
                        daysLeft <= 30 -> dateColor = ContextCompat.getColor(
                            requireContext(),
                            R.color.orange
                        )
                        else -> dateColor = ContextCompat.getColor(
                            requireContext(),
                            R.color.text_color
                        )
                    }
                    view.findViewById<TextView>(R.id.goal_result_date_tv).setTextColor(dateColor)
                }

                // Only the exact status string "Completed" takes the completed styling; "On Hold"
                // and every other status go to uncompleted(). Both branches also recolor the date
                // view.
                if (goalObject.status == "Completed") {
                    completed()
                } else {
                    uncompleted()
                }
            }
        })

        // For each non-null result set, updateData() is called before setData(it), and then the
        // whole list is refreshed with notifyDataSetChanged().
        goalProgressViewModel.dataSetLiveData.observe(viewLifecycleOwner, Observer { resultSet ->
            resultSet?.let {
                adapter.updateData()
                adapter.setData(it)
                adapter.notifyDataSetChanged()
            }
        })

        goalProgressViewModel.isCumulative.observe(viewLifecycleOwner, Observer { cumulative ->
            cumulative?.let {
                // Checks only the button that matches the mode. Checking it fires the shared
                // toggle listener, which restyles both buttons.
                if (cumulative) {
                    view.findViewById<ToggleButton>(R.id.goal_result_total_tb).isChecked = true
                } else {
                    view.findViewById<ToggleButton>(R.id.goal_result_differential_tb).isChecked = true
                }
            }
        })
    }

    private fun showIcon(goal: Goal) {
        // A nonzero parentObjectId shows iv_milestone_icon and hides iv_icon; zero does the
        // reverse. Only the zero case loads an image.
        view!!.findViewById<ImageView>(R.id.iv_milestone_icon).visibility =
            if (goal.parentObjectId != 0L) View.VISIBLE else View.GONE

        view!!.findViewById<ImageView>(R.id.iv_icon).visibility =
            if (goal.parentObjectId != 0L) View.GONE else View.VISIBLE


        if (goal.parentObjectId == 0L) {
            // Falls back to ic_goal_category when goalType is null or categorySmallResID() returns
            // null. loadImage receives both the file and image fields along with this default.
            val defaultImage = goal.goalType?.categorySmallResID() ?: R.drawable.ic_goal_category

            loadImage(context, goal.imageFile, goal.image, defaultImage, view!!.findViewById<ImageView>(R.id.iv_icon))
        }
    }

    private fun setProgressBar(goal: Goal) {
        view!!.findViewById<LinearLayout>(R.id.tv_label_container).visibility =
            if (goal.parentObjectId == 0L) View.VISIBLE else View.GONE
        view!!.findViewById<ConstraintLayout>(R.id.tv_label_milestone_container).visibility =
            if (goal.parentObjectId != 0L) View.VISIBLE else View.GONE

        // The bar is made visible first so that a view hidden by an earlier "Completed" emission
        // reappears when the status changes. "Completed" uses INVISIBLE, which hides the bar but
        // keeps its layout space.
        view!!.findViewById<ProgressBar>(R.id.goal_result_pb).visibility = View.VISIBLE
        when {
            goal.status == "Completed" -> view!!.findViewById<ProgressBar>(R.id.goal_result_pb).visibility =
                View.INVISIBLE
            goal.status == "On Hold" -> {
                view!!.findViewById<ProgressBar>(R.id.goal_result_pb).visibility = View.VISIBLE
                view!!.findViewById<ProgressBar>(R.id.goal_result_pb).progressDrawable =
                    ContextCompat.getDrawable(requireContext(), R.drawable.progress_bar_background_gray)
            }
            // Only non-completed, non-on-hold goals reach these checks. The thresholds match the
            // date color rule: below 0 is red, 0 to 30 inclusive is orange, and anything above 30
            // is blue.
            goal.daysBeforeAchieveDate() < 0L -> {
                view!!.findViewById<ProgressBar>(R.id.goal_result_pb).progressDrawable =
                    ContextCompat.getDrawable(requireContext(), R.drawable.progress_bar_background_red)
            }
            goal.daysBeforeAchieveDate() <= 30L -> {
                view!!.findViewById<ProgressBar>(R.id.goal_result_pb).progressDrawable =
                    ContextCompat.getDrawable(requireContext(), R.drawable.progress_bar_background_orange)
            }
            else -> view!!.findViewById<ProgressBar>(R.id.goal_result_pb).progressDrawable =
                ContextCompat.getDrawable(requireContext(), R.drawable.progress_bar_background_blue)
        }

        // toInt truncates the fraction, so a progress of 67.9 shows as 67.
        val progress = goal.progress.toInt()
        view!!.findViewById<ProgressBar>(R.id.goal_result_pb).progress = progress

        // Only goals with a nonzero parentObjectId get the target text. For other goals,
        // tvTargetValue keeps whatever it showed before.
        if (goal.parentObjectId != 0L) {
            // The current result is prefixed with a slash only when it is positive. For example,
            // currentResult 3 with quantitativeTarget 10 gives the decimal forms of 3 and 10
            // joined by "/", followed by a unit name.
            val labelString = if (goal.currentResult > 0) "${goal.currentResult.decimal()}/" else ""
            val units = requireContext().getString(R.string.units)
            val unit = requireContext().getString(R.string.unit)

            view!!.findViewById<TextView>(R.id.tvTargetValue).text =
                with(goal) {
                    when {
                        // A target above 1.0 uses the R.string.units text when unitObject is null.
                        // Any other nonzero target, including negative ones, uses R.string.unit. A
                        // zero target sets the text to null, which leaves the view empty.
                        quantitativeTarget > 1.0 -> {
                            "$labelString${quantitativeTarget.decimal()} ${if (goal.unitObject != null) goal.unitObject?.name else units}"
                        }
                        quantitativeTarget != 0.0 -> {
                            "$labelString${quantitativeTarget.decimal()} ${if (goal.unitObject != null) goal.unitObject?.name else unit}"
                        }
                        else -> {
                            null
                        }
                    }
                }
        }
    }

    private fun setLabel1(goal: Goal) {
        // Builds the percentage text, such as "42%" for progress 42.7, and applies
        // setTextAppearance with the semi-bold font for digit = true and the regular font for
        // digit = false.
        var label1 = "${goal.progress.toInt()}%".setTextAppearance(
            ResourcesCompat.getFont(requireContext(), R.font.sf_pro_text_semi_bold),
            digit = true
        ).setTextAppearance(
            ResourcesCompat.getFont(requireContext(), R.font.sf_pro_text_regular),
            digit = false
        )
        // Active goals color both digit groups with rv_item_date_text_color. "Completed" and "On
        // Hold" goals use bali_hai_transparent instead.
        label1 = if (goal.status != "Completed" && goal.status != "On Hold")
            label1.setTextAppearance(
                color = ContextCompat.getColor(requireContext(), R.color.rv_item_date_text_color),
                digit = true
            ).setTextAppearance(
                color = ContextCompat.getColor(requireContext(), R.color.rv_item_date_text_color),
                digit = false
            )
        else
            label1.setTextAppearance(
                color = ContextCompat.getColor(requireContext(), R.color.bali_hai_transparent),
                digit = true
            ).setTextAppearance(
                color = ContextCompat.getColor(requireContext(), R.color.bali_hai_transparent),
                digit = false
            )

        // The check icon follows the same status and days rule as the progress bar: gray when
        // muted, otherwise red, orange or blue.
        val icon: Int = if (goal.status == "Completed" || goal.status == "On Hold")
            R.drawable.ic_check_gray
        else {
            when {
                goal.daysBeforeAchieveDate() < 0L -> R.drawable.ic_check_red
                goal.daysBeforeAchieveDate() <= 30L -> R.drawable.ic_check_orange
                else -> R.drawable.ic_check_blue
            }
        }
        // formatKeepingSpans inserts the styled label into the R.string.progresses text so that
        // the fonts and colors applied above are preserved.
        val text1: CharSequence = resources.getString(R.string.progresses).formatKeepingSpans(label1)
        // Visibility is set from parentObjectId, but the text and icon below are assigned in every
        // case, including milestones where the label stays hidden.
        view!!.findViewById<TextView>(R.id.tv_label_1).visibility =
            if (goal.parentObjectId == 0L) View.VISIBLE else View.GONE
        view!!.findViewById<TextView>(R.id.tv_label_1).text = text1
        // The icon is placed at the start (left) of the text. A 0 in the other three positions
        // means no drawable there.
        view!!.findViewById<TextView>(R.id.tv_label_1).setCompoundDrawablesWithIntrinsicBounds(
            icon,
            0,
            0,
            0
        )
    }

    /**
     * Mutes every text view to bali_hai, strikes through the title, swaps the milestone icon to
     * ic_complete and switches the title card background. uncompleted() undoes each of these
     * steps.
     */
    private fun completed() {
        val color = ContextCompat.getColor(requireContext(), R.color.bali_hai)

        view!!.findViewById<TextView>(R.id.goal_result_title_tv).setTextColor(color)

        view!!.findViewById<TextView>(R.id.goal_result_note_tv).setTextColor(color)
        view!!.findViewById<TextView>(R.id.tv_label_1).setTextColor(color)
        view!!.findViewById<TextView>(R.id.tvTargetValue).setTextColor(color)
        view!!.findViewById<TextView>(R.id.goal_result_date_tv).setTextColor(color)

        // OR-ing STRIKE_THRU_TEXT_FLAG into the existing flags keeps any other paint flags already
        // set on the title.
        view!!.findViewById<TextView>(R.id.goal_result_title_tv).paintFlags =
            view!!.findViewById<TextView>(R.id.goal_result_title_tv).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        view!!.findViewById<ImageView>(R.id.iv_milestone_icon).setImageResource(R.drawable.ic_complete)
        view!!.findViewById<ConstraintLayout>(R.id.title_container_goal_result).background =
            ContextCompat.getDrawable(requireContext(), R.drawable.card_view_completed_background)
    }

    /**
     * Resets the same five text views to darkGreyColor, so a goal moving out of "Completed" loses
     * the muted look.
     */
    private fun uncompleted() {
        val color = ContextCompat.getColor(requireContext(), R.color.darkGreyColor)

        view!!.findViewById<TextView>(R.id.goal_result_title_tv).setTextColor(color)
        view!!.findViewById<TextView>(R.id.goal_result_note_tv).setTextColor(color)
        view!!.findViewById<TextView>(R.id.tv_label_1).setTextColor(color)
        view!!.findViewById<TextView>(R.id.tvTargetValue).setTextColor(color)
        view!!.findViewById<TextView>(R.id.goal_result_date_tv).setTextColor(color)

        // Clears only the strike-through that completed() adds.
        view!!.findViewById<TextView>(R.id.goal_result_title_tv).apply { paintFlags = paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv() }
        // Restores the ic_flag milestone icon and the uncompleted card background that completed()
        // replaced.
        view!!.findViewById<ImageView>(R.id.iv_milestone_icon).setImageResource(R.drawable.ic_flag)
        view!!.findViewById<ConstraintLayout>(R.id.title_container_goal_result).background =
            ContextCompat.getDrawable(requireContext(), R.drawable.card_view_uncompleted_background)
    }

    /**
     * Menu inflation here happens only because setHasOptionsMenu(true) was called in onCreate.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_done, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> navController?.popBackStack()
            // done() is called on the view model before leaving the screen; back pops without
            // calling it.
            R.id.done -> {
                goalProgressViewModel.done()
                navController?.popBackStack()
            }
        }
        // Returns true for every item, including ones not matched above, so this fragment consumes
        // all menu selections.
        return true
    }

    override fun onDestroyView() {
        // The listener added in onViewCreated is removed here.
        TimeLineController.removeTimeChangeListener(timeLineUpdateListener)
        super.onDestroyView()
    }

    /**
     * Styling depends only on which button fired, not on isChecked. The button whose state changed
     * gets the checked background and text_blue text, while the other gets the unchecked
     * background and bali_hai text.
     */
    private val toggle = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            when (buttonView.id) {
                R.id.goal_result_total_tb -> {
                    view!!.findViewById<ToggleButton>(R.id.goal_result_total_tb)
                        .setBackgroundResource(R.drawable.button_segmented_left_checked)
                    view!!.findViewById<ToggleButton>(R.id.goal_result_total_tb)
                        .setTextColor(ContextCompat.getColor(requireContext(), R.color.text_blue))
                    view!!.findViewById<ToggleButton>(R.id.goal_result_differential_tb)
                        .setBackgroundResource(R.drawable.button_segmented_left_un_checked)
                    view!!.findViewById<ToggleButton>(R.id.goal_result_differential_tb)
                        .setTextColor(ContextCompat.getColor(requireContext(), R.color.bali_hai))
                }
                R.id.goal_result_differential_tb -> {
                    view!!.findViewById<ToggleButton>(R.id.goal_result_differential_tb)
                        .setBackgroundResource(R.drawable.button_segmented_left_checked)
                    view!!.findViewById<ToggleButton>(R.id.goal_result_differential_tb)
                        .setTextColor(ContextCompat.getColor(requireContext(), R.color.text_blue))
                    view!!.findViewById<ToggleButton>(R.id.goal_result_total_tb)
                        .setBackgroundResource(R.drawable.button_segmented_left_un_checked)
                    view!!.findViewById<ToggleButton>(R.id.goal_result_total_tb)
                        .setTextColor(ContextCompat.getColor(requireContext(), R.color.bali_hai))
                }
            }
        }
    }
}
