/*
 * Shows the user's skills list and a list of skill-related question answers, and lets the user
 * add, edit, check and swipe-delete skills before moving to the next screen. onCreate fetches all
 * three view models before any view callback uses them. Adapter events flow back through the
 * Callback object and the swipe lambda into view-model calls, and LiveData observers push fresh
 * lists into both adapters. The Next option saves the answers under "skill" before navigating on.
 */
package com.dorsafen.goalswizard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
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
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer

class MySkillsFragment : BaseFragment(false) {

    /**
     * Stays null until onViewCreated builds it, which is why the swipe lambda reaches it through
     * safe calls.
     */
    private var goalSettingsAdapter: GoalSettingsAdapter? = null
    private lateinit var goalSettingsListViewModel: GoalSettingsListViewModel
    private lateinit var goalSettingsViewModel: GoalSettingsViewModel
    private lateinit var questionAnswerListViewModel: QuestionAnswerListViewModel

    /**
     * Checkbox taps only toggle the checked state in the list view model; row taps open the edit
     * screen through the shared edit view model.
     */
    private val goalSettingsAdapterCallback = object : Callback {
        override fun onCheckboxClick(goalSettings: GoalSettings) {
            goalSettingsListViewModel.setGoalSettingsChecked(goalSettings)
        }

        override fun onItemClick(goalSettings: GoalSettings) {
            goalSettingsViewModel.edit(goalSettings, navController, R.id.skillsFragment_to_editValueFragment, requireContext())
        }
    }

    /**
     * Only menu id 1 acts; every other id is ignored. The position indexes the adapter's current
     * list, which is the sorted copy set by the observer, so it matches what is displayed.
     */
    private val onSwipeMenuClickListener: (menuItem: SwipeMenuController.MenuItem, position: Int) -> Unit = { menuItem: SwipeMenuController.MenuItem, i: Int ->
        // Swipe menu item with id 1 deletes the skill
        if (menuItem.id == 1) {
            goalSettingsAdapter?.goalSettingsList?.get(i)?.let {
                goalSettingsListViewModel.deleteGoalSettings(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Scoped to this fragment, whereas the next two are scoped to the activity and so are
        // shared with any fragment of that activity that asks for them.
        goalSettingsListViewModel = ViewModelProvider(this).get(GoalSettingsListViewModel::class.java)
        goalSettingsViewModel = ViewModelProvider(requireActivity()).get(GoalSettingsViewModel::class.java)
        questionAnswerListViewModel = ViewModelProvider(requireActivity()).get(QuestionAnswerListViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTitle(R.string.my_skills, true)
        return inflater.inflate(R.layout.fragment_my_skills, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val infoImageView: ImageView = infoClickListener()

        requireView().findViewById<RelativeLayout>(R.id.add_skills).setOnClickListener {
            // Starts a new entry under the "mySkills" key and navigates to the same edit screen
            // that row clicks use.
            goalSettingsViewModel.create("mySkills", navController, R.id.skillsFragment_to_editValueFragment, requireContext())
        }

        goalSettingsAdapter = GoalSettingsAdapter(requireContext(), emptyList(), goalSettingsAdapterCallback, onSwipeMenuClickListener)
        goalSettingsAdapter?.setHasStableIds(true)
        val rv = requireView().findViewById<RecyclerView>(R.id.skills_rv)
        rv.adapter = goalSettingsAdapter

        // The non-null assertion holds because the adapter was assigned a few lines above; its
        // swipe controller drives the swipe menu.
        val itemTouchHelper = ItemTouchHelper(goalSettingsAdapter!!.swipeController)
        itemTouchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.skills_rv))

        goalSettingsListViewModel.skills.observe(viewLifecycleOwner, Observer { skills ->
            skills?.let {
                // Checked skills come first, because true sorts above false in descending order,
                // and the stable sort keeps the original order within each group: [A unchecked, B
                // checked, C checked] becomes [B, C, A].
                goalSettingsAdapter?.goalSettingsList = skills.sortedByDescending { it.isChecked }
                goalSettingsAdapter?.notifyDataSetChanged()
            }
        })

        val questionAnswerAdapter = QuestionAnswersAdapter()
        requireView().findViewById<RecyclerView>(R.id.skills_questions_rv).adapter = questionAnswerAdapter
        questionAnswerListViewModel.skills.observe(viewLifecycleOwner, Observer { questionAnswers ->
            questionAnswers?.let {
                // Every answer is shown with the Answer1 view type; no other type is produced
                // here.
                val values = mutableListOf<Pair<QuestionAnswersAdapter.ViewType, QuestionAnswer>>()
                it.forEach { value ->
                    values.add(Pair(QuestionAnswersAdapter.ViewType.Answer1, value))
                }

                questionAnswerAdapter.setValues(values)
                questionAnswerAdapter.notifyDataSetChanged()
            }
        })

        //region Buttons' handlers
        val intent = Intent(requireActivity(), WebActivity::class.java)
        // One Intent is reused for every click; putExtra overwrites the same two keys each time,
        // so repeated taps send identical extras.
        infoImageView.setOnClickListener {
            intent.putExtra("title", resources.getString(R.string.learn_more_title_utilize_your_skills))
            intent.putExtra("url", resources.getString(R.string.learn_more_url_utilize_your_skills))
            startActivity(intent)
        }
        //endregion
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_next, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.next -> {
                // Saving runs before navigation, so the answers are stored under "skill" even if
                // the user never returns to this screen.
                questionAnswerListViewModel.save("skill")
                navController?.navigate(R.id.skillsFragment_to_passionFragment)
            }
            R.id.back -> {
                navController?.popBackStack()
            }
        }
        // True is returned for any item, so items other than next and back are also reported as
        // handled.
        return true
    }

    override fun getScreenEventName(): String {
        return "My_Skills"
    }
}
