/*
 * Shows a selectable list of goal categories and stores the choice in an EditGoalCategoryViewModel
 * scoped to the activity, so other screens in the same activity can read it. Grouped data and the
 * current selection reach SelectCategoryAdapter through LiveData. Row clicks go back through the
 * adapter's listener into setSelectedGoalTypeId.
 */
package com.dorsafen.goalswizard.ui.main.goals.goalcategory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.adapters.SelectCategoryAdapter
import com.dorsafen.goalswizard.ui.BaseFragment

class EditGoalCategoryFragment : BaseFragment(false) {

    private val viewModel: EditGoalCategoryViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag onCreateOptionsMenu is never called and the back item would not
        // appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.select_category)
        return inflater.inflate(
            R.layout.edit_goal_category_fragment,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = SelectCategoryAdapter(requireContext())
        adapter.setHasStableIds(true)
        this.view!!.findViewById<RecyclerView>(R.id.rv_categories).adapter = adapter
        adapter.setOnClickListener { id -> viewModel.setSelectedGoalTypeId(id) }
        // Bound to viewLifecycleOwner, so observers are dropped with the view and do not pile up
        // when it is recreated.
        viewModel.dataSetLiveData.observe(viewLifecycleOwner) { dataSet -> adapter.setDataSet(dataSet) }
        // A null selection is passed on as id 0, which the adapter compares with each row's id.
        viewModel.selectedGoalTypeLiveData.observe(viewLifecycleOwner) { adapter.setSelectedId(it?.objectId ?: 0L) }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item acts as back. Nothing happens if no nav controller is returned.
        getNavController()?.popBackStack()
        return true
    }
}
