/*
 * Shows the mid-day check-in as a list of question answers, where rows can be swiped open to hide
 * a question and a display-options dialog can bring hidden default questions back. The
 * fragment-scoped MidDayCheckInViewModel owns the list data, hiding and saving, and the fragment
 * redraws the adapter whenever that data changes. Two activity-scoped view models link it to other
 * screens: MainViewModel supplies touch events, and QuestionDetailsViewModel carries the chosen or
 * new QuestionAnswer to the details screen. View models are obtained in onCreate, before
 * onViewCreated wires views and observers to them.
 */
package com.dorsafen.goalswizard.ui.main.journal.diary.middaycheckin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.adapters.QuestionAnswersAdapter
import com.dorsafen.goalswizard.datamodels.MenuItem
import com.dorsafen.goalswizard.dialogs.DisplayOptionsDialogFragment
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.MainViewModel
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.Page
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.viewmodels.QuestionDetailsViewModel
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer

class MidDayCheckInFragment : BaseFragment(false) {
    private lateinit var midDayCheckInViewModel: MidDayCheckInViewModel
    /**
     * Created once per fragment instance, so the same dialog survives view recreation; its click
     * listener is reassigned on every onViewCreated.
     */
    private val hideQuestionsDisplayOptionsDialogFragment = DisplayOptionsDialogFragment()
    private lateinit var questionDetailsViewModel: QuestionDetailsViewModel
    private lateinit var mainViewModel: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
        // Activity scope makes this the same instance any other fragment of this activity gets,
        // unlike midDayCheckInViewModel, which lives only as long as this fragment.
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        midDayCheckInViewModel = ViewModelProvider(this).get(MidDayCheckInViewModel::class.java)
        questionDetailsViewModel =
            ViewModelProvider(requireActivity()).get(QuestionDetailsViewModel::class.java)

        // Runs once per fragment instance in onCreate, not again each time the view is recreated.
        midDayCheckInViewModel.initialize(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.mid_day_check_in)
        return inflater.inflate(R.layout.fragment_mid_day_check_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with removePage in onDestroyView, so the page is registered only while a view
        // exists.
        CoachMarkController.addPage(requireActivity(), Page.PageNames.MidDayCheckInFragment)

        requireView().findViewById<RecyclerView>(R.id.daily_reflections_rv).isNestedScrollingEnabled =
            false

        val questionAnswerAdapter = QuestionAnswersAdapter()

        val recyclerViewSwipeMenu = RecyclerViewSwipeMenu(
            requireContext(),
            requireView().findViewById<RecyclerView>(R.id.daily_reflections_rv)
        )
        // ItemTouchHelper takes a Callback, so the swipe menu object is both the swipe handler
        // and, below, the source of menu clicks.
        ItemTouchHelper(recyclerViewSwipeMenu).attachToRecyclerView(
            requireView().findViewById<RecyclerView>(
                R.id.daily_reflections_rv
            )
        )

        // Only ACTION_DOWN events reach the swipe menu; null events and other actions are dropped.
        // Tying the observer to viewLifecycleOwner removes it when the view is destroyed.
        mainViewModel.onTouchLiveData.observe(viewLifecycleOwner, object : androidx.lifecycle.Observer<MotionEvent?> {
            override fun onChanged(event: MotionEvent?) {
                if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    recyclerViewSwipeMenu.onActionDown(event)
                }
            }
        })

        recyclerViewSwipeMenu.setOnClickListener { menuItem, position ->
            if (menuItem.itemId == R.id.hide_question) {
                // Hides by the row position the swipe menu reports, then redraws every row rather
                // than just the one removed.
                midDayCheckInViewModel.hide(position)
                questionAnswerAdapter.notifyDataSetChanged()
            }
        }

        // unHideQuestion runs only for the hide-default-questions entry, but every clicked entry
        // is still passed on to menuManagerMidDay afterward.
        hideQuestionsDisplayOptionsDialogFragment.setOnClickListener { menuItem ->
            if (menuItem.id == R.id.display_options_mid_day_group_hide_default_questions.toLong()) {
                midDayCheckInViewModel.unHideQuestion()
            }

            midDayCheckInViewModel.menuManagerMidDay.itemClick(menuItem)
        }
        midDayCheckInViewModel.hideQuestionsDisplayOptionsLiveData.observe(
            viewLifecycleOwner,
            object : androidx.lifecycle.Observer<List<MenuItem>> {
                override fun onChanged(menuItem: List<MenuItem>?) {
                    // Copies the option list into the dialog's own LiveData, so the dialog shows
                    // the current options whenever it is opened.
                    hideQuestionsDisplayOptionsDialogFragment.menuItemsLiveData.value = menuItem
                }
            })

        questionAnswerAdapter.callback = object : QuestionAnswersAdapter.Callback {
            override fun onClick(questionAnswer: QuestionAnswer) {
                // postValue sets the value on a later main-thread pass, so the value arrives after
                // navigate has been called; the add button below instead navigates and then sets
                // the value at once.
                questionDetailsViewModel.questionAnswerLiveData.postValue(questionAnswer)
                navController?.navigate(R.id.midDayCheckInFragment_to_questionDetailsFragment)
                questionAnswerAdapter.notifyDataSetChanged()
            }
        }
        requireView().findViewById<Button>(R.id.check_in_add_question_btn)
            .setOnClickListener {
                navController?.navigate(R.id.midDayCheckInFragment_to_questionDetailsFragment)
                questionDetailsViewModel.questionAnswerLiveData.setValue(
                    QuestionAnswer("midday_manual", "", midDayCheckInViewModel.currentDate)
                )
            }
        requireView().findViewById<Button>(R.id.check_in_next_btn)
            .setOnClickListener {
                // Does the same thing as the next item in the options menu.
                navController?.navigate(R.id.midDayCheckInFragment_to_moodMeterFragment)
            }
        requireView().findViewById<RecyclerView>(R.id.daily_reflections_rv).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.daily_reflections_rv).addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            )
        )
        requireView().findViewById<RecyclerView>(R.id.daily_reflections_rv).adapter =
            questionAnswerAdapter

        midDayCheckInViewModel.dataSource.observe(
            viewLifecycleOwner,
            object : androidx.lifecycle.Observer<List<Pair<QuestionAnswersAdapter.ViewType, QuestionAnswer>>> {
                override fun onChanged(it: List<Pair<QuestionAnswersAdapter.ViewType, QuestionAnswer>>?) {
                    // A null list is ignored; each non-null list replaces the adapter's data
                    // completely and redraws all rows.
                    it?.let {
                        questionAnswerAdapter.setData(it)
                        questionAnswerAdapter.notifyDataSetChanged()
                    }
                }
            })
    }

    override fun onPause() {
        super.onPause()

        // Saves on every pause, including when leaving for the details or mood meter screens.
        midDayCheckInViewModel.save()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.daily_reflections, menu)
    }

    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        if (item.itemId == R.id.back) {
            navController?.popBackStack()
        } else if (item.itemId == R.id.display_options) {
            hideQuestionsDisplayOptionsDialogFragment.show(requireActivity().supportFragmentManager, null)
        } else if (item.itemId == R.id.next) {
            navController?.navigate(R.id.midDayCheckInFragment_to_moodMeterFragment)
        }

        // Returns true for every item, including ids that match no branch, so no selection is
        // passed on to the superclass.
        return true
    }

    override fun onDestroyView() {
        CoachMarkController.removePage(Page.PageNames.MidDayCheckInFragment)
        super.onDestroyView()
    }

    override fun getScreenEventName(): String {
        return "Mid_day_Check_in"
    }
}
