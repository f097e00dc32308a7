package com.dorsafen.goalswizard.ui.main.goals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment

/**
 * Picks a goal to link: the list and the current choice live in LinkedGoalViewModel, and this
 * fragment only draws them and passes clicks back.
 */
class LinkedGoalFragment : BaseFragment(false) {

    private lateinit var linkedGoalViewModel: LinkedGoalViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Scoped to the activity, so the screen that opened this one can share the same view model
        // and read the choice after this fragment closes.
        linkedGoalViewModel = ViewModelProvider(requireActivity()).get(LinkedGoalViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.select_linked_goal)
        return inflater.inflate(R.layout.fragment_linked_goal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()

        val goalAdapter = LinkedGoalAdapter(context).apply {
            setHasStableIds(true)
        }
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_linked_goal)
        rv.adapter = goalAdapter

        goalAdapter.setOnClickListener {
            // A click only updates the selection held in the view model; nothing is saved until
            // the set menu item is chosen.
            linkedGoalViewModel.setSelectedGoalId(it)
        }

        linkedGoalViewModel.dataSetLiveData.observe(viewLifecycleOwner, Observer {
            goalAdapter.setDataSet(it)
        })

        linkedGoalViewModel.selectedGoalLiveData.observe(viewLifecycleOwner, Observer {
            // A null selection becomes 0L, the view model's value for no selection, so no row is
            // shown as selected.
            goalAdapter.setSelectedId(it?.objectId ?: 0L)
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.tags, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the set item saves the choice; any other item leaves without saving.
        if (item.itemId == R.id.set) {
            linkedGoalViewModel.save()
        }
        // Every item closes this screen and is reported as handled.
        navController?.popBackStack()
        return true
    }
}
