/*
 * Shows the user's core values and their core-value quiz answers on one screen, then leads on to
 * the habits step. The list view model belongs to this fragment and feeds the values list. The
 * edit and question-answer view models are scoped to the activity, so they outlive this fragment.
 * Item taps open the editor or pass the item to the list view model, and a swipe menu deletes
 * items. The next action saves answers under "corevalue" and uses a counter kept in shared
 * preferences under "habits" to limit how often the habits intro page opens.
 */
package com.dorsafen.goalswizard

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
import androidx.lifecycle.Observer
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

class MyPrioritiesFragment : BaseFragment(false) {

    /**
     * How many times next has opened the habits intro page. It is loaded from preferences in
     * onCreate and written back each time the page opens.
     */
    private var openHabitsWebPageCount: Int = 0
    private lateinit var goalSettingsListViewModel: GoalSettingsListViewModel
    private lateinit var goalSettingsViewModel: GoalSettingsViewModel
    private lateinit var questionAnswerListViewModel: QuestionAnswerListViewModel
    private var sharedPref: SharedPreferences? = null

    private var goalSettingsAdapter: GoalSettingsAdapter? = null

    /**
     * Given to the adapter. An item tap opens the edit destination for that item through the
     * activity-scoped view model, and a checkbox tap hands the item to the list view model.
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

    /**
     * Only swipe-menu id 1 acts: it deletes the item at pos in the adapter's current list. Other
     * ids do nothing, and a null adapter or list also does nothing.
     */
    private val onSwipeMenuClickListener: (SwipeMenuController.MenuItem, Int) -> Unit = { menu: SwipeMenuController.MenuItem, pos: Int ->
        when (menu.id) {
            1 -> {
                val settings = goalSettingsAdapter?.goalSettingsList?.get(pos)
                settings?.let { goalSettings ->
                    goalSettingsListViewModel.deleteGoalSettings(goalSettings)
                }
            }
        }
        Unit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Scoped to this fragment, unlike the two activity-scoped view models below.
        goalSettingsListViewModel = ViewModelProvider(this)[GoalSettingsListViewModel::class.java]
        goalSettingsViewModel = ViewModelProvider(requireActivity())[GoalSettingsViewModel::class.java]
        questionAnswerListViewModel = ViewModelProvider(requireActivity())[QuestionAnswerListViewModel::class.java]

        val prefsName = "quiz_score"
        // Uses the same preferences file name and mode constant as the quiz score screen.
        sharedPref = requireActivity().getSharedPreferences(prefsName, QuizScoreFragment.PRIVATE_MODE)

        // The value is 0 when nothing has been stored yet, so the intro page is due on the first
        // next.
        openHabitsWebPageCount = sharedPref!!.getInt("habits", 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.setTitle(R.string.my_priorities, true)
        return inflater.inflate(R.layout.fragment_my_priorities, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view returned here gets its click handler at the end of this method, once the lists
        // are set up.
        val infoIcon = infoClickListener()

        // The add row creates a new "corevalue" item and goes to the same edit destination as
        // tapping an existing item.
        requireView().findViewById<RelativeLayout>(R.id.add_core_value).setOnClickListener {
            goalSettingsViewModel.create(
                "corevalue",
                navController,
                R.id.prioritiesFragment_to_editValueFragment,
                requireContext()
            )
        }

        goalSettingsAdapter = GoalSettingsAdapter(
            requireContext(),
            callback = goalSettingsAdapterCallback,
            onSwipeMenuClickListener = onSwipeMenuClickListener
        )
        // Stable ids let RecyclerView keep item views across notifyDataSetChanged, which requires
        // the adapter's ids to be unique per item.
        goalSettingsAdapter!!.setHasStableIds(true)

        requireView().findViewById<RecyclerView>(R.id.core_values_rv).let { it.adapter = goalSettingsAdapter }

        // Attaches the adapter's swipe controller to the same values list, so swipes reveal the
        // menu handled by onSwipeMenuClickListener.
        ItemTouchHelper(goalSettingsAdapter!!.swipeController as ItemTouchHelper.Callback).attachToRecyclerView(requireView().findViewById(R.id.core_values_rv))

        // Each emission replaces the whole list. The sort is stable, so items keep their order
        // within each group: [A unchecked, B checked, C checked] becomes [B, C, A].
        goalSettingsListViewModel.coreValues.observe(viewLifecycleOwner, Observer { categories ->
            categories?.let {
                // Checked values are listed first
                goalSettingsAdapter?.goalSettingsList = it.sortedByDescending { x -> x.isChecked }
                goalSettingsAdapter?.notifyDataSetChanged()
            }
        })

        val questionAnswersAdapter = QuestionAnswersAdapter()
        val questionsCoreValuesRecyclerView = requireView().findViewById<RecyclerView>(R.id.core_questions_rv)
        questionsCoreValuesRecyclerView.adapter = questionAnswersAdapter

        questionAnswerListViewModel.coreValues.observe(viewLifecycleOwner, Observer { vals ->
            vals?.let {
                // Every answer is shown with the Answer1 view type, and the adapter's values are
                // rebuilt from scratch on each emission.
                val items = ArrayList<Pair<QuestionAnswersAdapter.ViewType, QuestionAnswer>>()
                for (v in vals) {
                    items.add(Pair(QuestionAnswersAdapter.ViewType.Answer1, v))
                }
                questionAnswersAdapter.setValues(items)
                questionAnswersAdapter.notifyDataSetChanged()
            }
        })

        infoIcon.setOnClickListener {
            openWebPage(
                resources.getString(R.string.learn_more_title_identify_your_values),
                resources.getString(R.string.learn_more_url_identify_your_values),
                resources.getString(R.string.learn_more_video_url_identify_your_values),
                R.drawable.intro_identify_your_values
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_next, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.next -> {
                // The habits intro page is shown only the first two times
                if (openHabitsWebPageCount < 2) {
                    // The count is raised and stored before navigating. Starting from 0, the first
                    // next stores 1 and the second stores 2, so from the third next on this branch
                    // is skipped; apply writes in the background.
                    openHabitsWebPageCount++
                    val sharedPrefEditor = sharedPref?.edit()
                    sharedPrefEditor?.putInt("habits", openHabitsWebPageCount)
                    sharedPrefEditor?.apply()

                    // Answers are saved before navigating, and the intro page then starts as a
                    // separate activity over the habits screen.
                    questionAnswerListViewModel.save("corevalue")
                    navController?.navigate(R.id.prioritiesFragment_to_habitsFragment)

                    openWebPage(
                        resources.getString(R.string.learn_more_title_notice_your_habits),
                        resources.getString(R.string.learn_more_url_notice_your_habits),
                        resources.getString(R.string.learn_more_video_url_notice_your_habits),
                        R.drawable.intro_notice_your_habits
                    )
                } else {
                    // Same save and navigation as above, without opening the intro page.
                    questionAnswerListViewModel.save("corevalue")
                    navController?.navigate(R.id.prioritiesFragment_to_habitsFragment)
                }
            }
            R.id.back -> navController?.popBackStack()
        }
        // Returns true for every item, including ids not handled here.
        return true
    }

    /**
     * Packs the page title, page URL, video URL and preview image resource into extras under the
     * keys title, url, videoUrl and imageId.
     */
    private fun openWebPage(title: String, url: String, videoUrl: String, previewImg: Int) {
        val intent = Intent(requireActivity(), WebActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        intent.putExtra("videoUrl", videoUrl)
        intent.putExtra("imageId", previewImg)
        startActivity(intent)
    }

    /**
     * Fixed screen event name for this screen.
     */
    override fun getScreenEventName(): String? =
        "My_Priorities"
}
