/*
 * Shows a habits screen with two lists of goal settings, good habits and negative habits, plus a
 * list of question answers, each refreshed from LiveData in view models. Both habit lists use a
 * GoalSettingsAdapter whose swipe controller is attached through an ItemTouchHelper, and a swipe
 * menu item with id 1 deletes the entry at the swiped position. The add rows create a new entry
 * tagged "support" or "prevent" and open the edit screen, tapping an item opens it for editing,
 * and ticking its checkbox updates its checked state. View models are obtained in onCreate, so
 * they exist before onViewCreated attaches observers, and Next saves the answers under "habit"
 * before moving on.
 */
package com.dorsafen.goalswizard.ui.main.habits

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.adapters.QuestionAnswersAdapter
import com.dorsafen.goalswizard.controls.SwipeMenuController
import com.dorsafen.goalswizard.services.Callback
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.goals.GoalSettingsAdapter
import com.dorsafen.goalswizard.ui.main.goals.GoalSettingsListViewModel
import com.dorsafen.goalswizard.ui.main.goals.GoalSettingsViewModel
import com.dorsafen.goalswizard.ui.web.WebActivity
import com.dorsafen.goalswizard.viewmodels.QuestionAnswerListViewModel
import com.dorsafen.goalswizard.wizard.database.models.GoalSettings

class MyHabitsFragment : BaseFragment(false) {

    /**
     * Created in onViewCreated; the swipe listeners below read the current list from these
     * adapters, so they stay null until the view exists.
     */
    private var goodHabitsAdapter: GoalSettingsAdapter? = null
    private var negativeHabitsAdapter: GoalSettingsAdapter? = null

    private lateinit var goalSettingsViewModel: GoalSettingsViewModel
    private lateinit var goalSettingsListViewModel: GoalSettingsListViewModel
    private lateinit var questionAnswerListViewModel: QuestionAnswerListViewModel

    override fun getScreenEventName(): String {
        return "My_Habits"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, and the back and next items never appear.
        setHasOptionsMenu(true)

        // The list and question view models are scoped to this fragment, while the settings view
        // model is taken from the activity, so other fragments of the same activity get the same
        // instance.
        goalSettingsListViewModel = ViewModelProvider(this).get(GoalSettingsListViewModel::class.java)
        goalSettingsViewModel = ViewModelProvider(requireActivity()).get(GoalSettingsViewModel::class.java)
        questionAnswerListViewModel = ViewModelProvider(this).get(QuestionAnswerListViewModel::class.java)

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

        val infoImageView = infoClickListener()

        // A good habit is created with the "support" tag and the user is sent to the edit screen
        // through the given navigation action.
        requireView().findViewById<RelativeLayout>(R.id.add_good_habits).setOnClickListener {
            goalSettingsViewModel.create(
                "support",
                navController,
                R.id.habitsFragment_to_editValueFragment,
                requireContext()
            )
        }
        // The adapter starts with an empty list and is filled only when the LiveData observer
        // fires.
        goodHabitsAdapter =
            GoalSettingsAdapter(
                requireContext(),
                emptyList(),
                goalSettingsAdapterCallback,
                onSwipeMenuClickListenerGoodHabits
            ).apply {
                setHasStableIds(true)
            }
        requireView().findViewById<RecyclerView>(R.id.good_habits_rv).adapter = goodHabitsAdapter

        // The adapter was assigned just above, so the !! cannot fail here.
        val swipeController = goodHabitsAdapter!!.swipeController
        ItemTouchHelper(swipeController).attachToRecyclerView(requireView().findViewById(R.id.good_habits_rv))

        // The observer is bound to the view lifecycle, so it stops with the view, and a null value
        // is ignored, which leaves the previous list on screen.
        goalSettingsListViewModel.goodHabits.observe(viewLifecycleOwner, {
            if (it != null) {
                // Descending order on a Boolean puts checked items first, and the stable sort
                // keeps the original order within each group, e.g. A unchecked, B checked, C
                // unchecked becomes B, A, C.
                goodHabitsAdapter?.goalSettingsList = it.sortedByDescending { h -> h.isChecked }
                goodHabitsAdapter?.notifyDataSetChanged()
            }

        })


        // A negative habit is created with the "prevent" tag and opens the same edit screen as a
        // good habit.
        requireView().findViewById<RelativeLayout>(R.id.add_negative_habits).setOnClickListener {
            goalSettingsViewModel.create(
                "prevent",
                navController,
                R.id.habitsFragment_to_editValueFragment,
                requireContext()
            )
        }
        negativeHabitsAdapter =
            GoalSettingsAdapter(
                requireContext(),
                emptyList(),
                goalSettingsAdapterCallback,
                onSwipeMenuClickListenerNegativeHabits
            ).apply {
                setHasStableIds(true)
            }
        requireView().findViewById<RecyclerView>(R.id.negative_habits_rv).adapter =
            negativeHabitsAdapter

        val negSwipeController = negativeHabitsAdapter!!.swipeController
        ItemTouchHelper(negSwipeController).attachToRecyclerView(requireView().findViewById(R.id.negative_habits_rv))

        goalSettingsListViewModel.negativeHabits.observe(viewLifecycleOwner, {
            if (it != null) {
                negativeHabitsAdapter?.goalSettingsList =
                    it.sortedByDescending { h -> h.isChecked }
                negativeHabitsAdapter?.notifyDataSetChanged()
            }

        })


        // Questions

        val adapter = QuestionAnswersAdapter()
        requireView().findViewById<RecyclerView>(R.id.habits_questions_rv).adapter = adapter

        questionAnswerListViewModel.habits.observe(viewLifecycleOwner, {
            if (it != null) {
                // Every answer is wrapped with the Answer1 view type, so all rows in this list use
                // one layout.
                adapter.setValues(it.map { v -> Pair(QuestionAnswersAdapter.ViewType.Answer1, v) })
                adapter.notifyDataSetChanged()
            }

        })

        // Opens WebActivity with a title, page URL, video URL and image resource passed as extras.
        infoImageView.setOnClickListener {
            val intent = Intent(requireActivity(), WebActivity::class.java)
            intent.putExtra("title", resources.getString(R.string.learn_more_title_notice_your_habits))
            intent.putExtra("url", resources.getString(R.string.learn_more_url_notice_your_habits))
            intent.putExtra("videoUrl", resources.getString(R.string.learn_more_video_url_notice_your_habits))
            intent.putExtra("imageId", R.drawable.intro_notice_your_habits)
            startActivity(intent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_next, menu)
    }

    /**
     * Returns true for every item, including unknown ids, so no menu event is passed on to other
     * handlers.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.next -> {
                // Answers are saved before navigating, so they are stored even though this screen
                // is left right away.
                questionAnswerListViewModel.save("habit")
                navController?.navigate(R.id.habitsFragment_to_skillsFragment)
            }
            R.id.back -> {
                navController?.popBackStack()
            }
            else -> {}
        }
        return true
    }

    /**
     * One callback instance serves both habit adapters, so tap and checkbox handling is the same
     * for either list.
     */
    private val goalSettingsAdapterCallback = object : Callback {
        override fun onItemClick(goalSettings: GoalSettings) {
            goalSettingsViewModel.edit(goalSettings, navController, R.id.habitsFragment_to_editValueFragment, requireContext())
        }

        override fun onCheckboxClick(goalSettings: GoalSettings) {
            goalSettingsListViewModel.setGoalSettingsChecked(goalSettings)
        }
    }

    /**
     * The position indexes the adapter's current sorted list, so it matches the row shown on
     * screen, and any menu item whose id is not 1 does nothing.
     */
    private val onSwipeMenuClickListenerGoodHabits: (menuItem: SwipeMenuController.MenuItem, pos: Int) -> Unit =
        { menuItem, pos ->

            if (menuItem.id == 1) {
                val goalSetting =goodHabitsAdapter?.goalSettingsList?.get(pos)
                goalSetting?.let { goalSettingsListViewModel.deleteGoalSettings(it) }
            }
        }

    /**
     * Same as the good habit listener, but it reads from the negative habits adapter.
     */
    private val onSwipeMenuClickListenerNegativeHabits: (menuItem: SwipeMenuController.MenuItem, pos: Int) -> Unit =
        { menuItem, pos ->

            if (menuItem.id == 1) {
                val goalSetting =negativeHabitsAdapter?.goalSettingsList?.get(pos)
                goalSetting?.let { goalSettingsListViewModel.deleteGoalSettings(it) }
            }
        }
}
