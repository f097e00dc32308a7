/*
 * Shows today's life chart as a list of seek-bar rows and saves it when the user taps Next. The
 * fragment keeps the chart in newLifeChart, which starts as an empty NewLifeChart until
 * LifeChartViewModel.dataSource delivers today's chart and it is handed to MyLifeChartAdapter. Row
 * edits come back through LifeChartListener into the same field, so Next saves what the rows last
 * reported. Where it goes after saving depends on onboarding state and build flavor.
 */
package com.dorsafen.goalswizard.ui.main.journal.diary.lifechart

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

import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.newlifechart.NewLifeChart

class LifeChartFragment : BaseFragment(false) {

    /**
     * Scoped to the fragment rather than its view, so it survives view recreation, while
     * dataSource is observed with the view lifecycle.
     */
    private lateinit var lifeChartViewModel: LifeChartViewModel
    /**
     * The chart that Next saves, replaced by every dataSource value and every row edit.
     */
    private var newLifeChart = NewLifeChart()

    override fun getScreenEventName(): String = "My_Life_Chart"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        lifeChartViewModel = ViewModelProvider(this).get(LifeChartViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTitle(R.string.my_life_chart)
        return inflater.inflate(R.layout.fragment_life_chart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = MyLifeChartAdapter(newLifeChart, object : LifeChartListener {
            override fun onChange(lifeChart: NewLifeChart) {
                newLifeChart = lifeChart
            }
        })
        val recyclerView: RecyclerView = requireView().findViewById(R.id.life_chart_rv)
        recyclerView.adapter = adapter

        // Null values are ignored, leaving the previous chart and rows in place.
        lifeChartViewModel.dataSource.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                newLifeChart = it
                adapter.setData(newLifeChart)
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_next, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> navController?.popBackStack()
            R.id.next -> {

                // Runs on every Next tap, before any navigation.
                lifeChartViewModel.save(newLifeChart)

                when {
                    // In both branches the SuccessWizard flavor goes to life vision; other flavors
                    // go to the process screen during onboarding and to the quiz start otherwise.
                    onBoardingViewModel.isOnBoardingProcess -> {
                        // Actions are resolved from the current destination, so once it has
                        // changed this navigate would throw; the check turns such extra taps into
                        // no-ops.
                        if (navController?.currentDestination?.id == R.id.life_chart_fragment) {
                            if (ApplicationUtil.getFlavor() == Wizard.ApplicationType.SuccessWizard.name) navController?.navigate(
                                R.id.life_chart_fragment_to_life_vision_fragment
                            )
                            else navController?.navigate(R.id.life_chart_fragment_to_the_process_fragment)
                        }
                    }
                    else -> {
                        if (navController?.currentDestination?.id == R.id.life_chart_fragment) {

                            if (ApplicationUtil.getFlavor() == Wizard.ApplicationType.SuccessWizard.name) navController?.navigate(
                                R.id.life_chart_fragment_to_life_vision_fragment
                            )

                            else navController?.navigate(R.id.life_chart_fragment_to_quiz_start_fragment)
                        }

                    }
                }
            }
        }
        // Every item, including unknown ids, is reported as handled.
        return true
    }
}
