/*
 * Drives the morning-thoughts screen, which shows two lists: sections with editable items, and
 * question answers. Each list draws from LiveData in a fragment-scoped view model and sends its
 * swipe-menu actions back to that model. Activity-scoped view models carry touch events to the
 * swipe menus and pass the chosen question to the details screen, which is why the answer is
 * posted before navigating. The display-options dialog mirrors the model's option data set and
 * sends its clicks back through the model's menu manager. Listeners added in onViewCreated are
 * removed in onDestroyView, and the model saves on every pause.
 */
package com.dorsafen.goalswizard.ui.main.today.morningthoughts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.dialogs.DisplayOptionsDialogFragment
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.TimeLineController
import com.dorsafen.goalswizard.ui.UpdateTimeLineListener
import com.dorsafen.goalswizard.ui.main.MainViewModel
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.Page
import com.dorsafen.goalswizard.ui.main.today.morningthoughts.add.AddFragment
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.viewmodels.QuestionDetailsViewModel
import com.dorsafen.goalswizard.adapters.QuestionAnswerAdapter
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer
import org.joda.time.DateTime

class MorningThoughtsFragment : BaseFragment(false) {
    /**
     * Created once per fragment instance and reused each time the options menu shows it; its click
     * listener is attached in onViewCreated.
     */
    private val displayOptionsDialogFragment = DisplayOptionsDialogFragment()
    private var mainViewModel: MainViewModel? = null
    private var morningThoughtsViewModel: MorningThoughtsViewModel? = null
    private var questionDetailsViewModel: QuestionDetailsViewModel? = null
    /**
     * Day-of-year of the day the screen was opened; the time line listener compares against it to
     * spot a day change.
     */
    private var selectedDay = DateTime.now().withTimeAtStartOfDay().dayOfYear

    // Reopens this screen when the day changes while it is shown.
    private val timeLineUpdateListener: UpdateTimeLineListener = object : UpdateTimeLineListener {
        override fun onUpdateTimeLine() {
            val currentDay = DateTime.now().withTimeAtStartOfDay().dayOfYear
            // Skips navigation when the fragment is detached. Popping up to this destination
            // inclusively replaces the current instance instead of stacking a second copy, and the
            // same arguments are reused.
            if (currentDay != selectedDay && activity != null) {
                this@MorningThoughtsFragment.navController?.navigate(
                    R.id.morningThoughtsFragment,
                    this@MorningThoughtsFragment.arguments,
                    NavOptions.Builder().setPopUpTo(R.id.morningThoughtsFragment, true)
                        .build()
                )
                // Updated after navigating, so later time line ticks on the same day do nothing.
                selectedDay = currentDay
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The activity scope shares this model with other screens, while the morning-thoughts
        // model below lives only as long as this fragment.
        mainViewModel = ViewModelProvider(requireActivity()).get(
            MainViewModel::class.java
        )
        morningThoughtsViewModel = ViewModelProvider(this).get(
            MorningThoughtsViewModel::class.java
        )

        questionDetailsViewModel = ViewModelProvider(requireActivity()).get(
            QuestionDetailsViewModel::class.java
        )
        // Runs once per fragment instance, before any view exists, so the observers set up later
        // see initialised data.
        morningThoughtsViewModel?.questionInit(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.morning_thoughts)
        return inflater.inflate(R.layout.fragment_morning_thoughts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the removals in onDestroyView, so each view creation registers exactly once.
        TimeLineController.addTimeLineListener(timeLineUpdateListener)
        CoachMarkController.addPage(requireActivity(), Page.PageNames.MorningThoughtsFragment)

        // Menu ids are compared as Long because the dialog's item ids are Long. "Add category"
        // closes the dialog and opens AddFragment with the note type. Selecting "hide default
        // questions" unhides the questions. Every click, including these two, is still passed to
        // the menu manager below.
        displayOptionsDialogFragment.setOnClickListener { menuItem ->
            if (menuItem.id == R.id.display_options_morning_thoughts_button_add_category.toLong()) {
                displayOptionsDialogFragment.dismiss()
                navController?.navigate(
                    R.id.action_morningThoughtsFragment_to_addFragment,
                    bundleOf("type" to AddFragment.ARG_TYPE_NOTE_TYPE)
                )
            } else if (menuItem.id == R.id.display_options_morning_thoughts_group_hide_default_questions.toLong() &&
                menuItem.isSelected
            ) {
                morningThoughtsViewModel?.unHideQuestion()
            }
            morningThoughtsViewModel?.menuManager?.itemClick(menuItem)
        }
        // Bound to the view lifecycle and copies each option set into the dialog's LiveData, so
        // the dialog shows current items whenever it opens.
        morningThoughtsViewModel?.displayOptionsDataSet?.observe(viewLifecycleOwner, Observer {
            displayOptionsDialogFragment.menuItemsLiveData.value = it
        })

        initMorningThoughtsListSection()
        initQuestionsSection()

        requireView().findViewById<Button>(R.id.btn_add_question).setOnClickListener {
            // Sends a new manual question with an empty second value to the shared model. The
            // details screen therefore starts from a blank entry rather than the last edited one.
            questionDetailsViewModel?.questionAnswerLiveData?.postValue(
                QuestionAnswer(
                    "morning_thoughts_manual", ""
                )
            )
            navController?.navigate(R.id.action_morningThoughtsFragment_to_questionDetailsFragment)
        }
        requireView().findViewById<Button>(R.id.btn_next).setOnClickListener {
            // Navigates only while this fragment is the current destination. The action is defined
            // here, and NavController throws if the action is used from another destination, for
            // example after a quick double tap.
            val currentDestination = navController?.currentDestination
            if (currentDestination != null) {
                if (currentDestination.id == R.id.morningThoughtsFragment) {
                    navController?.navigate(
                        R.id.action_morningThoughtsFragment_to_planMyDayFragment,
                        null
                    )
                }
            }
        }
        val nestedScroll = requireView().findViewById<NestedScrollView>(R.id.nested_scroll)
        nestedScroll.isNestedScrollingEnabled = false
    }

    override fun onPause() {
        super.onPause()
        // Saves on every pause, including when leaving for the details, add or plan screens.
        morningThoughtsViewModel?.save()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.morning_thoughts, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> {
                navController?.navigateUp()
            }
            R.id.display_options -> {
                displayOptionsDialogFragment.show(
                    requireActivity().supportFragmentManager,
                    "DisplayOptionsDialogFragment"
                )
            }
            // Hands the expected current destination and the action to BaseFragment's
            // navigateToFragment.
            R.id.next -> navigateToFragment(
                R.id.morningThoughtsFragment, R.id.action_morningThoughtsFragment_to_planMyDayFragment
            )
        }

        // Returns true for every item, unknown ids included, so the menu event always counts as
        // handled.
        return true
    }

    private fun initQuestionsSection() {
        val adapter = QuestionAnswerAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_questions).adapter = adapter

         // The same object acts as the ItemTouchHelper callback and receives touch-down events
         // from the shared touch LiveData.
         val recyclerViewSwipeMenu = RecyclerViewSwipeMenu(requireContext(),
            requireView().findViewById<RecyclerView>(R.id.rv_questions))
        ItemTouchHelper(recyclerViewSwipeMenu).attachToRecyclerView(requireView().findViewById(R.id.rv_questions))

        // Both list sections observe this LiveData, so each touch-down reaches both swipe menus.
        // Null events and other actions are ignored.
        mainViewModel?.onTouchLiveData?.observe(viewLifecycleOwner, { motionEvent ->
            if (motionEvent != null)
                if (motionEvent.action == MotionEvent.ACTION_DOWN)
                    recyclerViewSwipeMenu.onActionDown(motionEvent)
        })

        // Position is the row's adapter position. Edit does nothing when the model has no item
        // there. Delete and hide work by position.
        recyclerViewSwipeMenu.setOnClickListener { menuItem, position ->
            if (menuItem.itemId == R.id.edit_question) {
                morningThoughtsViewModel?.get(position)?.let {
                    questionDetailsViewModel?.questionAnswerLiveData?.postValue(
                        it
                    )
                    navController?.navigate(R.id.action_morningThoughtsFragment_to_questionDetailsFragment)
                }
            } else if (menuItem.itemId == R.id.delete_question) {
                morningThoughtsViewModel?.delete(position)
            } else if (menuItem.itemId == R.id.hide_question) {
                morningThoughtsViewModel?.hide(position)
            }
        }

        morningThoughtsViewModel?.dataSetLiveData?.observe(viewLifecycleOwner, Observer {
            adapter.setDataSet(it)
        })
    }

    private fun initMorningThoughtsListSection() {
        // Stable ids are needed because the delete handler reads adapter.getItemId(position) and
        // sends that id, not the position, to the model.
        val adapter = MorningThoughtsAdapter(listener).also {
            it.setHasStableIds(true)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_morning_thoughts).adapter = adapter

        val recyclerViewSwipeMenu = RecyclerViewSwipeMenu(requireContext(),
            requireView().findViewById<RecyclerView>(R.id.rv_morning_thoughts))
        ItemTouchHelper(recyclerViewSwipeMenu).attachToRecyclerView(requireView().findViewById(R.id.rv_morning_thoughts))
        mainViewModel?.onTouchLiveData?.observe(viewLifecycleOwner, { motionEvent ->
            if (motionEvent != null)
            if (motionEvent.action == MotionEvent.ACTION_DOWN)
                recyclerViewSwipeMenu.onActionDown(motionEvent)
        })

        recyclerViewSwipeMenu.setOnClickListener { menuItem, position ->
            if (menuItem.itemId == R.id.delete) {
                // Invalidates item decorations before the removal is requested.
                requireView().findViewById<RecyclerView>(R.id.rv_morning_thoughts).invalidateItemDecorations()
                val id = adapter.getItemId(position)
                morningThoughtsViewModel?.onRemoveClick(id)
            }
        }

        // Each emission replaces the adapter's sections as a whole.
        morningThoughtsViewModel?.sectionsDataSetLiveData?.observe(viewLifecycleOwner, Observer {
            adapter.setSections(it)
        })
    }

    /**
     * Initialised when the fragment is constructed, so it already exists when
     * initMorningThoughtsListSection passes it to the adapter. Each callback only forwards to the
     * model and does nothing if the model is null.
     */
    private val listener : MorningThoughtsListener = object : MorningThoughtsListener{
        override fun onSectionClickListener(sectionId: Long) {
            morningThoughtsViewModel?.onSectionClick(sectionId)
        }

        override fun onFocusChangeListener(sectionId: Long, id: Long) {
            morningThoughtsViewModel?.onItemFocusChange(sectionId, id)
        }

        override fun onItemAddClickListener(sectionId: Long, itemId: Long) {
            morningThoughtsViewModel?.onItemAddClickListener(sectionId, itemId)
        }
    }

    override fun onDestroyView() {
        // Mirrors the registrations made in onViewCreated, so the controllers keep no reference to
        // a destroyed view.
        CoachMarkController.removePage(Page.PageNames.MorningThoughtsFragment)
        TimeLineController.removeTimeChangeListener(timeLineUpdateListener)
        super.onDestroyView()
    }

    override fun getScreenEventName(): String {
        // Fixed event name that BaseFragment uses to report this screen.
        return "Morning_Thoughts"
    }
}
