/*
 * Shows the user's passion entries and the passion question answers, and leads on to the dreams
 * screen. onCreate gets a list view model scoped to this fragment and two view models scoped to
 * the activity. It also reads from shared preferences how often the dreams web page was opened.
 * onViewCreated binds two RecyclerViews to LiveData from those view models, and adapter callbacks
 * and swipe-menu clicks send edits, check toggles and deletes back to them. The Next menu item
 * saves the answers under "passion" and navigates to the dreams screen; on its first two uses it
 * also opens a web page.
 */
package com.dorsafen.goalswizard

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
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
import com.dorsafen.goalswizard.adapters.QuestionAnswersAdapter
import com.dorsafen.goalswizard.controls.SwipeMenuController
import com.dorsafen.goalswizard.fragments.QuizScoreFragment
import com.dorsafen.goalswizard.services.Callback
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.goals.GoalSettingsAdapter
import com.dorsafen.goalswizard.ui.main.goals.GoalSettingsListViewModel
import com.dorsafen.goalswizard.ui.main.goals.GoalSettingsViewModel
import com.dorsafen.goalswizard.ui.web.WebActivity
import com.dorsafen.goalswizard.viewmodels.QuestionAnswerListViewModel
import com.dorsafen.goalswizard.wizard.database.models.GoalSettings
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer

class MyPassionFragment : BaseFragment(false) {
    private lateinit var goalSettingsListViewModel: GoalSettingsListViewModel
    private lateinit var goalSettingsViewModel : GoalSettingsViewModel
    private lateinit var questionAnswerListViewModel: QuestionAnswerListViewModel
    private var goalSettingsAdapter: GoalSettingsAdapter? = null
    /**
     * Counts how often Next has opened the dreams web page. It is loaded from the "dreams" key and
     * written back each time it rises, so the limit holds across restarts.
     */
    private var openDreamsWebPageCount = 0
    private var sharedPref: SharedPreferences? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        goalSettingsListViewModel = ViewModelProvider(this)[GoalSettingsListViewModel::class.java]
        // Scoped to the activity, so other fragments of the same activity that request it get this
        // instance, unlike the fragment-scoped list view model above.
        goalSettingsViewModel = ViewModelProvider(requireActivity())[GoalSettingsViewModel::class.java]
        questionAnswerListViewModel = ViewModelProvider(requireActivity())[QuestionAnswerListViewModel::class.java]

        sharedPref = requireActivity().getSharedPreferences(
            "quiz_score", QuizScoreFragment.PRIVATE_MODE
        )
        // sharedPref is assigned just above, so the !! cannot fail here.
        openDreamsWebPageCount = sharedPref!!.getInt("dreams", 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTitle(R.string.my_passion)
        return inflater.inflate(R.layout.fragment_my_passion, container, false)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RelativeLayout>(R.id.add_passion).setOnClickListener {
            // The add row passes create the "myPassion" string, the nav controller and the action
            // that leads to the edit value screen.
            goalSettingsViewModel.create("myPassion", navController, R.id.passionFragment_to_editValueFragment, requireContext())
        }

        goalSettingsAdapter = GoalSettingsAdapter(requireContext(), emptyList(), goalSettingsAdapterCallback, onSwipeMenuClickListener)
            .also {
                it.setHasStableIds(true)
            }
        requireView().findViewById<RecyclerView>(R.id.passion_rv).adapter = goalSettingsAdapter

        // ItemTouchHelper drives swipe gestures through the adapter's swipeController; clicks in
        // the swipe menu come back through onSwipeMenuClickListener.
        val itemTouchHelper = ItemTouchHelper(goalSettingsAdapter!!.swipeController)
        itemTouchHelper.attachToRecyclerView(requireView().findViewById(R.id.passion_rv))

        // Checked passions are listed first
        goalSettingsListViewModel.passions.observe(viewLifecycleOwner) { passions ->
            if (passions != null) {
                // Booleans sort with true above false and the sort is stable, so [A unchecked, B
                // checked, C checked] becomes [B, C, A].
                goalSettingsAdapter?.goalSettingsList = passions.sortedByDescending { it.isChecked }
                goalSettingsAdapter?.notifyDataSetChanged()
            }
        }

        val questionAnswersAdapter = QuestionAnswersAdapter()
        requireView().findViewById<RecyclerView>(R.id.passion_questions_rv).adapter = questionAnswersAdapter

        questionAnswerListViewModel.passions.observe(viewLifecycleOwner) { passions ->
            if (passions != null) {
                // Every answer is wrapped with the Answer1 view type, so all rows use the same
                // view type.
                val values = ArrayList<Pair<QuestionAnswersAdapter.ViewType,QuestionAnswer>>().also {
                    for (value in passions) {
                        it.add(Pair(QuestionAnswersAdapter.ViewType.Answer1, value))
                    }
                }
                questionAnswersAdapter.setValues(values)
                questionAnswersAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_next, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.next -> {
                // The dreams web page is shown only the first two times
                if (openDreamsWebPageCount < 2) {
                    ++openDreamsWebPageCount
                    sharedPref?.edit()?.putInt("dreams", openDreamsWebPageCount)?.apply()
                    questionAnswerListViewModel.save("passion")
                    navController?.navigate(R.id.passionFragment_to_dreamsFragment)
                    openWebPage()
                } else {
                    questionAnswerListViewModel.save("passion")
                    navController?.navigate(R.id.passionFragment_to_dreamsFragment)
                }
            }
            R.id.back -> navController?.popBackStack()
        }
        // Returns true for every item, including ids not matched above.
        return true
    }

    private fun openWebPage() {
        startActivity(Intent(requireActivity(), WebActivity::class.java).apply {
            putExtra("title", resources.getString(R.string.learn_more_title_realize_your_dreams))
            putExtra("url", resources.getString(R.string.learn_more_url_realize_your_dreams))
            putExtra("videoUrl", resources.getString(R.string.learn_more_video_url_realize_your_dreams))
            putExtra("imageId", R.drawable.intro_realize_your_dreams)
        })
    }

    /**
     * Item clicks open the entry for editing. A checkbox click goes to the list view model, and
     * the passions observer then re-sorts the list.
     */
    private val goalSettingsAdapterCallback = object: Callback {
        override fun onItemClick(goalSettings: GoalSettings) {
            goalSettingsViewModel.edit(goalSettings, navController, R.id.passionFragment_to_editValueFragment, requireContext())
        }

        override fun onCheckboxClick(goalSettings: GoalSettings) {
            goalSettingsListViewModel.setGoalSettingsChecked(goalSettings)
        }
    }

    /**
     * BaseFragment receives this fixed name for the screen event.
     */
    override fun getScreenEventName(): String? {
        return "My_Passion"
    }

    /**
     * Only the menu action with id 1 is handled. The position indexes the adapter's sorted list,
     * which is the order the rows are shown in.
     */
    private val onSwipeMenuClickListener = { action: SwipeMenuController.MenuItem, position: Int ->
        if (action.id == 1) {
            val selectedGoalSettings = goalSettingsAdapter?.goalSettingsList?.get(position)
            if (selectedGoalSettings != null) {
                goalSettingsListViewModel.deleteGoalSettings(selectedGoalSettings)
            }
        }
    }
}
