/*
 * Shows a screen of skill entries in a swipeable list and, below it, a second list of question
 * answers, with both filled by LiveData observers tied to the view lifecycle. Tapping an entry
 * opens it for editing, its checkbox marks it checked, and swipe menu item 1 deletes it. The add
 * button creates a new entry in the "mySkills" category. The toolbar's next item saves answers
 * under "skill" and then navigates on, while back pops the stack.
 */
package com.dorsafen.goalswizard.ui.main.more.advancedsuccesstopics.myskills

import android.content.Context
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
import androidx.lifecycle.Observer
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

class MySkillsFragment : BaseFragment(false) {

    /**
     * These two are scoped to the host activity, so one instance outlives this fragment and is
     * shared with any fragment of that activity that asks for it.
     */
    private val goalSettingsViewModel: GoalSettingsViewModel by activityViewModels()
    private val questionAnswerListViewModel: QuestionAnswerListViewModel by activityViewModels()
    /**
     * This one is scoped to the fragment, so its list state goes away with it.
     */
    private val goalSettingsListViewModel: GoalSettingsListViewModel by viewModels()

    /**
     * Stays null until onViewCreated builds it, so the swipe listener and the observer reach it
     * only through safe calls.
     */
    private var goalSettingsAdapter: GoalSettingsAdapter? = null

    private val goalSettingsAdapterCallback = object: Callback {

        override fun onItemClick(goalSettings: GoalSettings) {
            goalSettingsViewModel.edit(
                goalSettings = goalSettings,
                navController = navController,
                navigationId = R.id.skillsFragment_to_editValueFragment,
                context = requireContext()
            )
        }

        override fun onCheckboxClick(goalSettings: GoalSettings) {
            goalSettingsListViewModel.setGoalSettingsChecked(goalSettings)
        }
    }

    private val onSwipeMenuClickListener: (SwipeMenuController.MenuItem, Int) -> Unit = { menuItem, position ->
        when (menuItem.id) {
            1 -> {
                // The position indexes the adapter's current list, which is the sorted copy set by
                // the observer, so it matches the order on screen. If no list is set yet, nothing
                // is deleted.
                val toBeDeleted = goalSettingsAdapter?.goalSettingsList?.get(position)
                toBeDeleted?.let {
                    goalSettingsListViewModel.deleteGoalSettings(it)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and the back and next items do not
        // appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTitle(R.string.my_skills, true)
        return inflater.inflate(R.layout.fragment_my_skills, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This may return null, in which case no learn-more click handler is attached below.
        val learnMore: ImageView? = infoClickListener()

        requireView()
            .findViewById<ConstraintLayout>(R.id.add_skills)
            .setOnClickListener {
                goalSettingsViewModel.create(
                    category = "mySkills",
                    navController = navController,
                    navigationId = R.id.skillsFragment_to_editValueFragment,
                    context = requireContext()
                )
            }

        val context: Context = requireContext()
        // One controller is given both to the adapter and to the ItemTouchHelper, and it receives
        // onSwipeMenuClickListener so swipe-menu taps reach the delete logic.
        val move: SwipeController = SwipeController(context, onSwipeMenuClickListener)

        goalSettingsAdapter = GoalSettingsAdapter(
            callback = goalSettingsAdapterCallback,
            swipeController = move
        )

        // Stable ids require the adapter to report a fixed, unique id for each entry.
        goalSettingsAdapter?.setHasStableIds(true)
        requireView().findViewById<RecyclerView>(R.id.skills_rv).adapter = goalSettingsAdapter

        val itemTouchHelper = ItemTouchHelper(move)
        itemTouchHelper.attachToRecyclerView(requireView().findViewById(R.id.skills_rv))

        goalSettingsListViewModel.skills.observe(
            viewLifecycleOwner,
            Observer { list ->
                list?.let {
                    // Descending order on a Boolean puts true first, and the sort is stable, so
                    // each group keeps its order. For example, [A unchecked, B checked, C
                    // unchecked] becomes [B, A, C].
                    goalSettingsAdapter?.goalSettingsList = it.sortedByDescending { it.isChecked }
                    goalSettingsAdapter?.notifyDataSetChanged()
                }
            }
        )

        val questionAnswersAdapter = QuestionAnswersAdapter()
        requireView().findViewById<RecyclerView>(R.id.skills_questions_rv).adapter = questionAnswersAdapter

        questionAnswerListViewModel.skills.observe(viewLifecycleOwner, Observer { items ->
            items?.let {
                val list = mutableListOf<Pair<QuestionAnswersAdapter.ViewType, QuestionAnswer>>()
                for (item in it) {
                    // Every answer is given the same row type, Answer1.
                    list.add(Pair(QuestionAnswersAdapter.ViewType.Answer1, item))
                }
                questionAnswersAdapter.setValues(list)
                questionAnswersAdapter.notifyDataSetChanged()
            }
        })

        // One intent is built and reused, and each click overwrites the same two extras before
        // starting the activity.
        val intent = Intent(requireActivity(), WebActivity::class.java)

        learnMore?.setOnClickListener {
            intent.putExtra("title", resources.getString(R.string.learn_more_title_utilize_your_skills))
            intent.putExtra("url", resources.getString(R.string.learn_more_url_utilize_your_skills))
            startActivity(intent)
        }
    }

    override fun getScreenEventName(): String = "My_Skills"

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_next, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.next -> {
                // Answers are saved before navigating, so they are stored before this screen is
                // left.
                questionAnswerListViewModel.save("skill")
                navigateToFragment(R.id.skills_fragment, R.id.skillsFragment_to_passionFragment)
            }
            R.id.back -> {
                navController?.popBackStack()
            }
        }
        // Returns true for every item, so even unknown ids count as handled here.
        return true
    }

}
