/*
 * Shows the habit categories as a list and sends a chosen one, or the separate other-goals card,
 * to the next screen through HabitCategoriesViewModel. The list loads in a coroutine started after
 * the RecyclerView has been laid out. The view model fetches and orders the categories, and the
 * adapter reports clicks by position, which the view model maps back to that same ordered list.
 * The job is kept so onDestroyView can cancel it. A load failure other than cancellation pops the
 * back stack.
 */
package com.dorsafen.goalswizard.ui.main.habits

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.adapters.CategoriesAdapter
import com.dorsafen.goalswizard.ui.BaseFragment
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HabitCategoriesFragment : BaseFragment(false) {

    private lateinit var habitCategoriesViewModel: HabitCategoriesViewModel

    private var adapterJob: Job? = null

    /**
     * A screen event name is reported only during onboarding; otherwise the name is empty.
     */
    override fun getScreenEventName() = if (onBoardingViewModel.isOnBoardingProcess) "Select_Habit_Category" else ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required so onCreateOptionsMenu runs and the back item appears in the menu.
        this.setHasOptionsMenu(true)
        habitCategoriesViewModel = ViewModelProvider(this)[HabitCategoriesViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.select_habit_category)
        return inflater.inflate(R.layout.fragment_habit_categories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting defers the load until after layout, so the measuredHeight handed to the adapter
        // is already set instead of zero.
        requireView().findViewById<RecyclerView>(R.id.habit_categories_rv).post {
            adapterJob = setAdapter()
        }

        requireView().findViewById<MaterialCardView>(R.id.habit_other_goals_tr).setOnClickListener {
            habitCategoriesViewModel.chooseOtherCategory(navController)
        }
    }

    override fun onDestroyView() {
        // Cancelling here stops a pending load from calling requireView after the view is
        // destroyed, where it would throw.
        adapterJob?.cancel()
        adapterJob = null
        super.onDestroyView()
    }

    private fun setAdapter(): Job = GlobalScope.launch(Dispatchers.Main) {
        try {
            habitCategoriesViewModel.getDataSet().apply {
                requireView().findViewById<RecyclerView>(R.id.habit_categories_rv).adapter =
                    CategoriesAdapter(
                        requireContext(),
                        this,
                        requireView().findViewById<RecyclerView>(R.id.habit_categories_rv).measuredHeight,
                        categoriesAdapterCallback
                    )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            navController?.popBackStack()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.back) {
            navController?.popBackStack()
        }
        // Every item is reported as handled, not only the back item.
        return true
    }

    private val categoriesAdapterCallback = object : CategoriesAdapter.Callback {
        // The position indexes the view model's ordered taskTypes list, which getDataSet must have
        // filled before any click arrives.
        override fun onClick(position: Int) {
            habitCategoriesViewModel.chooseCategoryAt(navController, position)
        }
    }
}
