/*
 * Shows two lists on one screen: the user's passion entries and a list of question answers.
 * Passion entries come from a fragment-scoped list view model and are re-sorted so checked ones
 * come first. Checkbox taps and swipe-menu deletes go back to that view model. Row taps and the
 * add button go to the activity-scoped settings view model, which is given the route to the edit
 * screen. The "next" action saves the answers under "passion" and moves to the dreams screen, and
 * while a stored counter is below 2 it also opens a web page.
 */
package com.dorsafen.goalswizard.ui.main.more.advancedsuccesstopics.mypassion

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
import androidx.lifecycle.Observer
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

class MyPassionFragment : BaseFragment(false) {

    /**
     * Scoped to the hosting activity, so the same instance is kept across navigation between that
     * activity's fragments.
     */
    private val goalSettingsViewModel: GoalSettingsViewModel by activityViewModels()
    private val questionAnswerListViewModel: QuestionAnswerListViewModel by activityViewModels()
    /**
     * Scoped to this fragment; supplies the passions LiveData plus the check and delete
     * operations.
     */
    private val goalSettingsListViewModel: GoalSettingsListViewModel by viewModels()
    /**
     * Built in onViewCreated; the observer and swipe listener reach it through safe calls, so they
     * do nothing before it exists.
     */
    private var goalSettingsAdapter: GoalSettingsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and the back/next actions don't
        // appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.my_passion)
        return inflater.inflate(R.layout.fragment_my_passion, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ConstraintLayout>(R.id.add_passion).setOnClickListener {
            goalSettingsViewModel.create(
                "myPassion", navController, R.id.passionFragment_to_editValueFragment, requireContext()
            )
        }

        val swipeController = SwipeController(requireContext(), onSwipeMenuClickListener)
        // Starts with a null list, which the passions observer below fills.
        goalSettingsAdapter = GoalSettingsAdapter(null, goalSettingsAdapterCallback, swipeController)
        // Must be set before the adapter is attached to the RecyclerView, because changing stable
        // ids once the adapter has observers throws.
        goalSettingsAdapter?.setHasStableIds(true)
        requireView().findViewById<RecyclerView>(R.id.passion_rv).adapter = goalSettingsAdapter
        // The same controller is handed to the adapter and used as the touch callback, so swiping
        // a row reveals the menu whose clicks reach onSwipeMenuClickListener.
        ItemTouchHelper(swipeController)
            .attachToRecyclerView(requireView().findViewById(R.id.passion_rv))
        goalSettingsListViewModel.passions.observe(viewLifecycleOwner, Observer {
            it?.let {
                // checked items first
                goalSettingsAdapter?.goalSettingsList =
                    it.sortedWith(compareByDescending<GoalSettings> { item -> item.isChecked })
                // The whole list is redrawn because sorting can move any row.
                goalSettingsAdapter?.notifyDataSetChanged()
            }
        })

        val questionAnswerAdapter = QuestionAnswersAdapter()
        requireView().findViewById<RecyclerView>(R.id.passion_questions_rv).adapter =
            questionAnswerAdapter
        questionAnswerListViewModel.passions.observe(viewLifecycleOwner, Observer {
            it?.let {
                val list = mutableListOf<Pair<QuestionAnswersAdapter.ViewType, QuestionAnswer>>()
                it.forEach {
                    // Every answer is shown with the Answer1 view type.
                    list.add(Pair(QuestionAnswersAdapter.ViewType.Answer1, it))
                }
                questionAnswerAdapter.setValues(list)
                questionAnswerAdapter.notifyDataSetChanged()
            }
        })
    }

    private val goalSettingsAdapterCallback = object : Callback {
        override fun onCheckboxClick(goalSettings: GoalSettings) {
            goalSettingsListViewModel.setGoalSettingsChecked(goalSettings)
        }

        override fun onItemClick(goalSettings: GoalSettings) {
            goalSettingsViewModel.edit(
                goalSettings, navController, R.id.passionFragment_to_editValueFragment, requireContext()
            )
        }
    }

    private val onSwipeMenuClickListener: ((menuItem: SwipeMenuController.MenuItem, position: Int) -> Unit) =
        { menuItem, position ->
            if (menuItem.id == 1) {
                // The position indexes the sorted list the adapter holds, so the entry removed is
                // the one drawn in the swiped row.
                goalSettingsAdapter?.goalSettingsList?.get(position)?.let {
                    goalSettingsListViewModel.deleteGoalSettings(it)
                }
            }
        }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_next, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.next -> {
                // The counter is raised before navigating, so values 0 and 1 add the web page and
                // from 2 onward only navigation happens.
                if (PrefManager.openDreamsWebPageCount < 2) {
                    PrefManager.openDreamsWebPageCount++
                    openDreamsFragment()
                    // Started after navigation, so the web activity opens above the dreams screen.
                    openWebPage()
                } else {
                    openDreamsFragment()
                }
            }

            R.id.back -> navController?.popBackStack()
        }
        // Every item, handled or not, is reported as consumed.
        return true
    }

    private fun openDreamsFragment() {
        // Saves under "passion" before leaving, so the answers are written before the dreams
        // screen takes over.
        questionAnswerListViewModel.save("passion")
        navigateToFragment(R.id.passion_fragment, R.id.passionFragment_to_dreamsFragment)
    }

    private fun openWebPage() {
        // Title, page URL, video URL and image id travel as extras under string keys that the
        // receiving activity has to read with the same names.
        val intent = Intent(requireActivity(), WebActivity::class.java)
        intent.putExtra("title", resources.getString(R.string.learn_more_title_realize_your_dreams))
        intent.putExtra("url", resources.getString(R.string.learn_more_url_realize_your_dreams))
        intent.putExtra(
            "videoUrl", resources.getString(R.string.learn_more_video_url_realize_your_dreams)
        )
        intent.putExtra("imageId", R.drawable.intro_realize_your_dreams)
        startActivity(intent)
    }

    override fun getScreenEventName() = "My_Passion"
}
