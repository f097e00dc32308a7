/*
 * Shows an activity-scoped view model's goals as a selectable list and lets the user pick a link
 * target. Tapping a row sends its id to the view model. The view model's two live values feed back
 * into the adapter: one supplies the rows, the other the highlighted id. The set menu item saves
 * the choice through the view model, and every menu item then pops back. The view model is shared
 * with the activity, so the picked goal outlives this fragment.
 */
package com.dorsafen.goalswizard.ui.main.goals.linkedgoal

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
import com.dorsafen.goalswizard.ui.BaseFragment

class LinkedGoalFragment : BaseFragment(false) {
    /**
     * Activity scope lets the screen that registered the done listener receive the saved goal
     * after this fragment is popped.
     */
    private val linkedGoalViewModel: LinkedGoalViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag the fragment's options menu callbacks would not be invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTitle(R.string.select_linked_goal)
        return inflater.inflate(R.layout.fragment_linked_goal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = LinkedGoalAdapter()
        adapter.setHasStableIds(true)
        requireView().findViewById<RecyclerView>(R.id.rv_linked_goal).adapter = adapter
        adapter.setOnClickListener {
            linkedGoalViewModel.setSelectedGoalId(it)
        }
        linkedGoalViewModel.dataSetLiveData.observe(viewLifecycleOwner) { dataSet ->
            adapter.setDataSet(dataSet)
        }
        linkedGoalViewModel.selectedGoalLiveData.observe(viewLifecycleOwner) {
            // A missing selection becomes 0L, the same value the view model holds when nothing is
            // chosen.
            adapter.setSelectedId(it?.objectId ?: 0L)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.tags, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.set) {
            linkedGoalViewModel.save()
        }
        // This runs for any menu item, so only set saves but all of them leave the screen.
        getNavController()?.popBackStack()
        return true
    }
}
