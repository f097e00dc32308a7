/*
 * Shows the daily reflection questions for today, or for yesterday when the "yesterday" argument
 * is set, in a swipeable list backed by DailyReflectionsViewModel. Swipe-menu actions delete, hide
 * or edit a question. Editing and adding both post a QuestionAnswer to the activity-scoped
 * QuestionDetailsViewModel and then navigate, so the details screen reads it from shared state. A
 * display-options dialog controls hidden questions, and the list is saved each time the fragment
 * pauses.
 */
package com.dorsafen.goalswizard.ui.main.today.dailyreflections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MotionEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.adapters.QuestionAnswerAdapter
import com.dorsafen.goalswizard.dialogs.DisplayOptionsDialogFragment
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.MainViewModel
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.Page
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.viewmodels.PlanningViewModel
import com.dorsafen.goalswizard.viewmodels.QuestionDetailsViewModel
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer

class DailyReflectionsFragment : BaseFragment(true) {
    private lateinit var mainViewModel: MainViewModel
    /**
     * Read from the arguments in onCreate; it selects both the day the view model loads and the
     * evening planning type passed on by "next".
     */
    private var isYesterday = false

    private lateinit var dailyReflectionsViewModel: DailyReflectionsViewModel
    private lateinit var questionDetailsViewModel: QuestionDetailsViewModel

    /**
     * One dialog instance per fragment, reused every time display_options is chosen; its click
     * listener is attached in onViewCreated.
     */
    private val hideQuestionsDisplayOptionsDialogFragment: DisplayOptionsDialogFragment = DisplayOptionsDialogFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // MainViewModel and QuestionDetailsViewModel are scoped to the activity so other screens
        // share them, while DailyReflectionsViewModel belongs to this fragment.
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        dailyReflectionsViewModel = ViewModelProvider(this).get(DailyReflectionsViewModel::class.java)
        questionDetailsViewModel = ViewModelProvider(requireActivity()).get(QuestionDetailsViewModel::class.java)

        arguments?.let {
            isYesterday = it.getBoolean("yesterday", false)
        }

        // Must run after isYesterday is read, otherwise the view model is initialised for today.
        dailyReflectionsViewModel.initialize(this, isYesterday)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.daily_reflections)
        return inflater.inflate(R.layout.fragment_daily_reflections, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        CoachMarkController.addPage(requireActivity(), Page.PageNames.DailyReflectionsFragment)

        val listAdapter = QuestionAnswerAdapter(requireContext())

        val recyclerView: RecyclerView = requireView().findViewById(R.id.rv_questions)
        recyclerView.adapter = listAdapter

        val swipeMenu = RecyclerViewSwipeMenu(requireContext(), requireView().findViewById(R.id.rv_questions))
        ItemTouchHelper(swipeMenu).attachToRecyclerView(requireView().findViewById(R.id.rv_questions))

        // Only ACTION_DOWN events from the activity's touch stream reach the swipe menu; other
        // actions and null events are ignored.
        mainViewModel.onTouchLiveData.observe(viewLifecycleOwner, Observer {
            when (it?.action) {
                MotionEvent.ACTION_DOWN -> {
                    swipeMenu.onActionDown(it)
                }
            }
        })

        swipeMenu.setOnClickListener { menuItem, position ->
            when (menuItem.itemId) {
                R.id.delete_question -> {
                    dailyReflectionsViewModel.delete(position)
                }
                R.id.edit_question -> {
                    // A null result skips both the post and the navigation, so the details screen
                    // never opens without a question.
                    val questionAnswer = dailyReflectionsViewModel.get(position)
                    if (questionAnswer != null) {
                        questionDetailsViewModel.questionAnswerLiveData.postValue(questionAnswer)
                        navController?.navigate(R.id.action_dailyReflectionsFragment_to_questionDetailsFragment)
                    }
                }
                R.id.hide_question -> {
                    dailyReflectionsViewModel.hide(position)
                }
            }
        }

        // The first empty data set is skipped; later empty ones notify the coach marks
        var count = 0
        dailyReflectionsViewModel.dataSetLiveData.observe(viewLifecycleOwner, Observer { dataSet ->
            if (dataSet?.isEmpty() == true) {
                if (count == 0) {
                    count++
                } else {
                    CoachMarkController.rvGroupAdapterEmptyItems()
                }
            }
            listAdapter.setDataSet(dataSet)
        })

        hideQuestionsDisplayOptionsDialogFragment.setOnClickListener {
            // Item ids are Long, so the resource id is widened before comparing; hidden questions
            // are restored only when this option is selected, and the menu manager still receives
            // every click.
            if (it.id == R.id.display_options_daily_ref_group_hide_default_questions.toLong() && it.isSelected) {
                dailyReflectionsViewModel.unHideQuestion()
            }
            dailyReflectionsViewModel.menuManagerDailyRef.itemClick(it)
        }

        dailyReflectionsViewModel.hideQuestionsDisplayOptionsLiveData.observe(viewLifecycleOwner, Observer {
            hideQuestionsDisplayOptionsDialogFragment.menuItemsLiveData.value = it
        })

        val addQuestionButton: Button = requireView().findViewById(R.id.btn_add_question)
        addQuestionButton.setOnClickListener {
            // A new manual question with empty text, dated at the view model's currentDate so it
            // lands on the displayed day.
            questionDetailsViewModel.questionAnswerLiveData.postValue(QuestionAnswer("reflections_manual", "", dailyReflectionsViewModel.currentDate))
            navController?.navigate(R.id.action_dailyReflectionsFragment_to_questionDetailsFragment)
        }

        val nextButton: Button = requireView().findViewById(R.id.btn_next)
        nextButton.setOnClickListener {
            // Same destination and type as the "next" menu item: TYPE_EVENING_YESTERDAY when
            // showing yesterday, otherwise TYPE_EVENING.
            navController?.navigate(R.id.action_dailyReflectionsFragment_to_planMyDayFragment, bundleOf("type" to if (isYesterday) PlanningViewModel.TYPE_EVENING_YESTERDAY else PlanningViewModel.TYPE_EVENING))
        }
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, including when navigating to the details or planning screens, so
        // pending edits and hides are stored before leaving.
        dailyReflectionsViewModel.save()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.daily_reflections, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> {
                navController?.navigateUp()
            }
            R.id.next -> {
                navController?.navigate(R.id.action_dailyReflectionsFragment_to_planMyDayFragment, bundleOf("type" to if (isYesterday) PlanningViewModel.TYPE_EVENING_YESTERDAY else PlanningViewModel.TYPE_EVENING))
            }
            R.id.display_options -> {
                hideQuestionsDisplayOptionsDialogFragment.show(requireActivity().supportFragmentManager, null)
            }
        }
        // Returns true for every item, including ids not matched above, so the selection is always
        // treated as handled.
        return true
    }

    override fun onDestroyView() {
        // The coach mark page added in onViewCreated is removed before the view is torn down,
        // keeping add and remove paired per view.
        CoachMarkController.removePage(Page.PageNames.DailyReflectionsFragment)
        super.onDestroyView()
    }

    override fun getScreenEventName(): String {
        return "Daily_Reflections"
    }
}
