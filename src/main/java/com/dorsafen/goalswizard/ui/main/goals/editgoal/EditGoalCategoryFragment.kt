/*
 * Lets the user pick a goal category from a grouped list and keeps the highlighted row in step
 * with EditGoalCategoryViewModel. The view model is activity-scoped, so the selection outlives
 * this fragment's view and is shared with other fragments of the activity. Taps write the chosen
 * id into it, and its two LiveData streams push the grouped data set and the selected GoalType
 * back into SelectCategoryAdapter.
 */
package com.dorsafen.goalswizard.ui.main.goals.editgoal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.adapters.SelectCategoryAdapter
import com.dorsafen.goalswizard.ui.BaseFragment

class EditGoalCategoryFragment : BaseFragment(false) {

    private lateinit var viewModel: EditGoalCategoryViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        viewModel = ViewModelProvider(requireActivity()).get(EditGoalCategoryViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setTitle(R.string.select_category)
        return inflater.inflate(R.layout.edit_goal_category_fragment, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = SelectCategoryAdapter(requireContext())
        // Stable ids must be enabled before setAdapter, because setHasStableIds throws once the
        // adapter has registered observers.
        adapter.setHasStableIds(true)

        requireView().findViewById<RecyclerView>(R.id.rv_categories).apply {
            setAdapter(adapter)
        }

        adapter.setOnClickListener { objectId: Long ->
            viewModel.setSelectedGoalTypeId(objectId)
        }

        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // a recreated view does not stack duplicate callbacks.
        viewModel.dataSetLiveData.observe(viewLifecycleOwner, { dataSet ->
            adapter.setDataSet(dataSet)
        })

        viewModel.selectedGoalTypeLiveData.observe(viewLifecycleOwner, {
            // A null selection is passed to the adapter as id 0L.
            adapter.setSelectedId(it?.objectId ?: 0L)
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back, menu)
    }
    /**
     * Every menu item, not only back, pops the back stack and is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        navController?.popBackStack()
        return true
    }
}
