package com.dorsafen.goalswizard

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.adapters.QuestionAnswersAdapter
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.viewmodels.RealityCheckViewModel

class RealityCheckFragment : BaseFragment(true) {

    private lateinit var realityCheckViewModel: RealityCheckViewModel

    var menuId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Scoped to this fragment, so the data is rebuilt when a new instance of the fragment is
        // created.
        realityCheckViewModel = ViewModelProvider(this).get(RealityCheckViewModel::class.java)

        // Picked once per fragment instance; during onboarding the menu has no back item, so next
        // is the only way on.
        menuId = if (getOnBoardingViewModel().isOnBoardingProcess()) R.menu.next else R.menu.back_next

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        setTitle(R.string.reality_check)
        return inflater.inflate(R.layout.fragment_reality_check, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        if (getOnBoardingViewModel().isOnBoardingProcess()) {

            getView()?.run {

                // The view must be focusable and hold focus, or the key listener below never
                // receives the back key.
                isFocusableInTouchMode = true
                requestFocus()

                // Hidden only here; nothing in this fragment shows the bottom navigation again.
                getMainActivity()?.getBottomNav()?.visibility = View.GONE

                // Swallow the back key during onboarding
                setOnKeyListener { _, keyCode, _ ->
                    keyCode == KeyEvent.KEYCODE_BACK
                }
            }
        }

        val adapter = QuestionAnswersAdapter()
        requireView().findViewById<RecyclerView>(R.id.reality_check_rv).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.reality_check_rv).addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        requireView().findViewById<RecyclerView>(R.id.reality_check_rv).adapter = adapter

        // A null value is ignored, so the previous rows stay on screen; otherwise every row is
        // redrawn.
        realityCheckViewModel.dataSource.observe(viewLifecycleOwner, Observer{dataSource ->

            if (dataSource != null){
                (adapter).setData(dataSource)
                adapter.notifyDataSetChanged()
            }

        })


    }

    override fun onPause() {
        super.onPause()
        // Saved on every pause, which covers both the next and back items and leaving the app.
        realityCheckViewModel.save()
    }

    override fun getScreenEventName(): String {
        return "Reality_Check"
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(menuId, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when(item.itemId){

            R.id.next -> {this.getNavController()?.navigate(R.id.reality_check_fragment_to_life_chart_fragment)}
            R.id.back -> {this.getNavController()?.popBackStack()}

        }

        // Consumes every item, including ones matched by neither branch.
        return true

    }
}
