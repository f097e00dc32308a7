/*
 * Shows two lists on one screen: the user's core values, which come from a fragment-scoped list
 * view model, and the answers to the core questions, which come from a view model shared with the
 * host activity. Tapping a value row or the add row sends the user to the value editor through
 * goalSettingsViewModel. Swiping a row opens a menu whose delete button removes that value, and
 * ticking its checkbox goes through the list view model. Each time a list emits, the adapter's
 * contents are replaced and redrawn. The Next menu item saves the "corevalue" answers and moves on
 * to the habits screen; while a counter in PrefManager is below 2, it also opens a learn-more web
 * page.
 */
package com.dorsafen.goalswizard.ui.main.more.advancedsuccesstopics.mypriorities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.adapters.QuestionAnswersAdapter
import com.dorsafen.goalswizard.manager.PrefManager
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

class MyPrioritiesFragment : BaseFragment(false) {

    /**
     * Scoped to the host activity, so the same instance outlives this fragment and is shared with
     * other fragments of that activity.
     */
    private val goalSettingsViewModel: GoalSettingsViewModel by activityViewModels()
    private val questionAnswerListViewModel: QuestionAnswerListViewModel by activityViewModels()
    private val goalSettingsListViewModel: GoalSettingsListViewModel by viewModels()

    /**
     * Null until onViewCreated creates it, so the swipe listener and the observers reach it
     * through safe calls and do nothing before then.
     */
    private var goalSettingsAdapter: GoalSettingsAdapter? = null

    /**
     * Only a menu button with id 1 (delete) does anything. The position indexes the adapter's list
     * as currently sorted, with checked rows first, so it must match what is on screen; for
     * example, a swipe on row 0 deletes whichever value the last sort put first.
     */
    private val onSwipeMenuClickListener: (menuButton: SwipeMenuController.MenuItem, position: Int) -> Unit =
        { menuButton, position ->

            when (menuButton.id) {
                1 -> goalSettingsAdapter?.goalSettingsList?.let {
                    it[position]?.let { goalsSettings ->
                        goalSettingsListViewModel.deleteGoalSettings(goalsSettings)
                    }
                }
            }

        }

    /**
     * Row clicks open the editor for that value, and checkbox clicks toggle its checked state
     * through the list view model, whose next emission re-sorts the list.
     */
    private val goalSettingsAdapterCallback = object : Callback {
        override fun onItemClick(goalSettings: GoalSettings) {
            goalSettingsViewModel.edit(
                goalSettings,
                navController,
                R.id.prioritiesFragment_to_editValueFragment,
                requireContext()
            )
        }

        override fun onCheckboxClick(goalSettings: GoalSettings) {
            goalSettingsListViewModel.setGoalSettingsChecked(goalSettings)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment is not offered the menu, and neither onCreateOptionsMenu
        // nor onOptionsItemSelected runs.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.my_priorities, true)
        return inflater.inflate(R.layout.fragment_my_priorities, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btnInfo = infoClickListener()

        requireView().findViewById<ConstraintLayout>(R.id.add_core_value)
            .setOnClickListener {
                // Uses the same "corevalue" key that openHabitFragment later passes to save.
                goalSettingsViewModel.create(
                    "corevalue",
                    navController,
                    R.id.prioritiesFragment_to_editValueFragment,
                    requireContext()
                )
            }

        val swipeController =
            SwipeController(requireContext(), onSwipeMenuClickListener)
        goalSettingsAdapter = GoalSettingsAdapter(
            callback = goalSettingsAdapterCallback,
            swipeController = swipeController
        ).apply {
            setHasStableIds(true)
        }
        requireView().findViewById<RecyclerView>(R.id.core_values_rv).adapter =
            goalSettingsAdapter
        // The same SwipeController acts as the adapter's swipe menu and as the ItemTouchHelper
        // callback on the same RecyclerView, so swipe gestures and menu drawing stay on one
        // object.
        goalSettingsAdapter?.swipeController?.let {
            val itemTouchHelper = ItemTouchHelper(it)
            itemTouchHelper.attachToRecyclerView(
                requireView().findViewById<RecyclerView>(
                    R.id.core_values_rv
                )
            )
        }

        goalSettingsListViewModel.coreValues.observe(viewLifecycleOwner) {
            it?.let { coreValues ->
                goalSettingsAdapter?.goalSettingsList =
                    coreValues.sortedWith { s1, s2 -> s2.isChecked.compareTo(s1.isChecked) }
                // The whole list is replaced, so the adapter redraws everything instead of
                // individual items.
                goalSettingsAdapter?.notifyDataSetChanged()
            }
        }

        val coreQuestionAdapter =
            QuestionAnswersAdapter()
        requireView().findViewById<RecyclerView>(R.id.core_questions_rv).adapter =
            coreQuestionAdapter
        questionAnswerListViewModel.coreValues.observe(viewLifecycleOwner) {
            it?.let {
                // Every answer is shown with the Answer1 view type; the adapter's values are
                // rebuilt from scratch on each emission.
                val pairValues = arrayListOf<Pair<QuestionAnswersAdapter.ViewType, QuestionAnswer>>()
                for (qa in it)
                    pairValues.add(Pair(QuestionAnswersAdapter.ViewType.Answer1, qa))
                coreQuestionAdapter.values = pairValues
                coreQuestionAdapter.notifyDataSetChanged()
            }
        }

        btnInfo?.setOnClickListener {
            val title = resources.getString(R.string.learn_more_title_identify_your_values)
            val url = resources.getString(R.string.learn_more_url_identify_your_values)
            val videoUrl =
                resources.getString(R.string.learn_more_video_url_identify_your_values)
            openWebPage(title, url, videoUrl, R.drawable.intro_identify_your_values)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_next, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.next -> {
                // With the counter at 0 or 1, it is incremented and the web page is shown as well;
                // once it reaches 2, Next only navigates. Navigation starts first, and then the
                // web activity opens on top of it.
                if (PrefManager.openHabitsWebPageCount < 2) {
                    PrefManager.openHabitsWebPageCount++
                    openHabitFragment()
                    val title =
                        resources.getString(R.string.learn_more_title_notice_your_habits)
                    val url = resources.getString(R.string.learn_more_url_notice_your_habits)
                    val videoUrl =
                        resources.getString(R.string.learn_more_video_url_notice_your_habits)
                    openWebPage(title, url, videoUrl, R.drawable.intro_notice_your_habits)
                } else
                    openHabitFragment()
            }
            R.id.back -> {
                navController?.popBackStack()
            }
        }
        // Returns true for every item, handled or not, so no other handler receives the menu
        // event.
        return true
    }

    private fun openHabitFragment() {
        questionAnswerListViewModel.save("corevalue")
        navigateToFragment(R.id.priorities_fragment, R.id.prioritiesFragment_to_habitsFragment)
    }

    private fun openWebPage(
        title: String,
        url: String,
        videoUrl: String,
        previewImg: Int
    ) {
        // WebActivity reads the page from the "title", "url", "videoUrl" and "imageId" extras; the
        // last one is a drawable resource id.
        val intent = Intent(requireActivity(), WebActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        intent.putExtra("videoUrl", videoUrl)
        intent.putExtra("imageId", previewImg)
        startActivity(intent)
    }

    override fun getScreenEventName(): String {
        return "My_Priorities"
    }


}
