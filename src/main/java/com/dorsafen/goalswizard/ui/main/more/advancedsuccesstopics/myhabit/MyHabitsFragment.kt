/*
 * Shows a habits screen with two editable lists of goal settings, one created with "support" and
 * one with "prevent", plus a list of question answers below them. onViewCreated wires both habit
 * lists the same way: an add button asks the activity-scoped goalSettingsViewModel to create an
 * entry and navigate to the edit screen, a SwipeController draws a swipe menu and deletes the
 * swiped row, and a LiveData observer pushes sorted data into the adapter. Row and checkbox taps
 * in both lists go through one shared Callback. The Next menu item saves answers with "habit"
 * before navigating on.
 */
package com.dorsafen.goalswizard.ui.main.more.advancedsuccesstopics.myhabit

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.adapters.QuestionAnswersAdapter
import com.dorsafen.goalswizard.services.Callback
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.controls.SwipeController
import com.dorsafen.goalswizard.ui.main.controls.SwipeMenuController
import com.dorsafen.goalswizard.ui.main.goals.GoalSettingsAdapter
import com.dorsafen.goalswizard.ui.main.goals.GoalSettingsListViewModel
import com.dorsafen.goalswizard.ui.main.goals.GoalSettingsViewModel
import com.dorsafen.goalswizard.ui.web.WebActivity
import com.dorsafen.goalswizard.viewmodels.QuestionAnswerListViewModel
import com.dorsafen.goalswizard.wizard.database.models.GoalSettings
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer

class MyHabitsFragment : BaseFragment(false) {

    /**
     * Scoped to the activity rather than the fragment, so the entry passed to create or edit
     * outlives this fragment when navigation moves to the edit screen; the two list view models
     * below belong to this fragment only.
     */
    private val goalSettingsViewModel: GoalSettingsViewModel by activityViewModels()
    private val goalSettingsListViewModel: GoalSettingsListViewModel by viewModels()
    private val questionAnswerListViewModel: QuestionAnswerListViewModel by viewModels()

    /**
     * One callback serves both habit adapters, so checking a box toggles its checked state and
     * tapping a row opens the same edit destination in either list.
     */
    private val goalSettingsAdapterCallback = object : Callback {
        override fun onCheckboxClick(goalSettings: GoalSettings) {
            goalSettingsListViewModel.setGoalSettingsChecked(goalSettings)
        }

        override fun onItemClick(goalSettings: GoalSettings) {
            goalSettingsViewModel.edit(
                goalSettings,
                navController,
                R.id.habitsFragment_to_editValueFragment,
                requireContext()
            )
        }
    }

    /**
     * Nullable because they are built only in onViewCreated; the swipe lambdas read them at swipe
     * time, after assignment.
     */
    private var goodHabitsAdapter: GoalSettingsAdapter? = null
    private var negativeHabitsAdapter: GoalSettingsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun getScreenEventName(): String {
        return "My_Habits"
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_next, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.my_habits, true)
        return inflater.inflate(R.layout.fragment_my_habits, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // May be null, which is why the web-page click handler at the end is attached with a safe
        // call.
        val infoIcon: ImageView? = infoClickListener()

        //Good Positive
        requireView().findViewById<ConstraintLayout>(R.id.add_good_habits)
            .setOnClickListener {
                // "support" marks an entry for the positive list; the negative list below passes
                // "prevent" instead.
                goalSettingsViewModel.create(
                    "support",
                    navController,
                    R.id.habitsFragment_to_editValueFragment,
                    requireContext()
                )
            }

        // Swipe menu item with id 1 deletes the swiped habit
        val onSwipeMenuClickListenerGoodHabits =
            { menuItem: SwipeMenuController.MenuItem, position: Int ->
                when (menuItem.id) {
                    1 -> {
                        // position indexes the list last handed to setGoalSettingsList, which is
                        // the sorted copy from the observer, so it matches the row the user
                        // swiped.
                        goodHabitsAdapter?.goalSettingsList?.get(position)?.let {
                            goalSettingsListViewModel.deleteGoalSettings(
                                it
                            )
                        }
                    }
                }
                Unit
            }
        // The same instance is given to the adapter and to ItemTouchHelper, so the drawn swipe
        // menu and the touch gesture share one controller.
        val swipeControllerGoodHabits =
            SwipeController(
                requireContext(),
                onSwipeMenuClickListenerGoodHabits
            )

        goodHabitsAdapter = GoalSettingsAdapter(
            null,
            goalSettingsAdapterCallback,
            swipeControllerGoodHabits
        ).apply { setHasStableIds(true) }
        requireView().findViewById<RecyclerView>(R.id.good_habits_rv).adapter =
            goodHabitsAdapter!!

        val itemTouchHelperGoodHabits = ItemTouchHelper(swipeControllerGoodHabits)
        itemTouchHelperGoodHabits.attachToRecyclerView(requireView().findViewById(R.id.good_habits_rv))

        // Tied to viewLifecycleOwner so updates stop when the view is destroyed and a recreated
        // view does not get duplicate observers.
        goalSettingsListViewModel.goodHabits.observe(viewLifecycleOwner) {
            if (it != null) {
                // Descending on a Boolean puts checked items first; sortedWith is stable, so for
                // [A unchecked, B checked, C unchecked] the result is [B, A, C].
                goodHabitsAdapter?.setGoalSettingsList(
                    it.sortedWith(
                        compareByDescending { it.isChecked })
                )
                // A full refresh, because the whole list is replaced rather than individual rows
                // changed.
                goodHabitsAdapter?.notifyDataSetChanged()
            }
        }


        //Negative things to prevent
        requireView().findViewById<ConstraintLayout>(R.id.add_negative_habits)
            .setOnClickListener {
                goalSettingsViewModel.create(
                    "prevent",
                    navController,
                    R.id.habitsFragment_to_editValueFragment,
                    requireContext()
                )
            }

        // Mirrors the good-habits handler, but resolves the row through negativeHabitsAdapter so a
        // swipe deletes from the list it was made on.
        val onSwipeMenuClickListenerNegativeHabits =
            { menuItem: SwipeMenuController.MenuItem, position: Int ->
                when (menuItem.id) {
                    1 -> {
                        negativeHabitsAdapter?.goalSettingsList?.get(position)?.let {
                            goalSettingsListViewModel.deleteGoalSettings(
                                it
                            )
                        }
                    }
                }
                Unit
            }
        val swipeControllerNegativeHabits =
            SwipeController(
                requireContext(),
                onSwipeMenuClickListenerNegativeHabits
            )

        negativeHabitsAdapter = GoalSettingsAdapter(
            null,
            goalSettingsAdapterCallback,
            swipeControllerNegativeHabits
        ).apply { setHasStableIds(true) }
        requireView().findViewById<RecyclerView>(R.id.negative_habits_rv).adapter =
            negativeHabitsAdapter!!

        val itemTouchHelperNegativeHabits = ItemTouchHelper(swipeControllerNegativeHabits)
        itemTouchHelperNegativeHabits.attachToRecyclerView(requireView().findViewById(R.id.negative_habits_rv))

        goalSettingsListViewModel.negativeHabits.observe(viewLifecycleOwner) {
            if (it != null) {
                negativeHabitsAdapter?.setGoalSettingsList(
                    it.sortedWith(
                        compareByDescending { it.isChecked })
                )
                negativeHabitsAdapter?.notifyDataSetChanged()
            }
        }

        //Questions and Answers
        val adapterQA = QuestionAnswersAdapter()
        requireView().findViewById<RecyclerView>(R.id.habits_questions_rv).adapter = adapterQA

        // A null emission is skipped, leaving the rows already shown in place.
        questionAnswerListViewModel.habits.observe(viewLifecycleOwner) { questionAnswers ->
            questionAnswers?.let {
                // Every answer is paired with ViewType.Answer1, so all rows on this screen use the
                // same row type.
                val list = ArrayList<Pair<QuestionAnswersAdapter.ViewType, QuestionAnswer>>()
                questionAnswers.forEach { questionAnswer ->
                    list.add(Pair(QuestionAnswersAdapter.ViewType.Answer1, questionAnswer))
                }

                adapterQA.setValues(list)
                adapterQA.notifyDataSetChanged()
            }
        }

        infoIcon?.setOnClickListener {
            // WebActivity is given four extras: three strings keyed "title", "url" and "videoUrl",
            // and a drawable resource id keyed "imageId".
            val intent = Intent(requireActivity(), WebActivity::class.java)
            intent.putExtra(
                "title",
                resources.getString(R.string.learn_more_title_notice_your_habits)
            )
            intent.putExtra("url", resources.getString(R.string.learn_more_url_notice_your_habits))
            intent.putExtra(
                "videoUrl",
                resources.getString(R.string.learn_more_video_url_notice_your_habits)
            )
            intent.putExtra("imageId", R.drawable.intro_notice_your_habits)
            startActivity(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.next -> {
                // Answers are saved with "habit" before navigation, so the save call is made
                // before this fragment leaves the screen.
                questionAnswerListViewModel.save("habit")
                navigateToFragment(R.id.habits_fragment, R.id.habitsFragment_to_skillsFragment)
            }

            R.id.back -> {
                // The safe call means nothing happens when navController is null.
                navController?.popBackStack()
            }
        }
        // Returning true for every item, including ids not matched above, reports the selection as
        // handled.
        return true
    }
}
