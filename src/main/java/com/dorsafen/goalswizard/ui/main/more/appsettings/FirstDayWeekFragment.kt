/*
 * Lets the user choose which weekday starts the week using three radio buttons inside one group.
 * The choice is stored in two places: in PrefManager and in the view model. When the view is
 * created, the current PrefManager value decides which button starts checked. After that, a
 * listener on the group writes every new choice to both stores. The back menu item pops the
 * navigation stack.
 */
package com.dorsafen.goalswizard.ui.main.more.appsettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.lifecycle.ViewModelProvider
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.ui.BaseFragment
import java.util.Calendar

class FirstDayWeekFragment : BaseFragment(true) {

    private lateinit var appSettingsViewModel: AppSettingsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, so the back item would never appear.
        setHasOptionsMenu(true)

        // The view model is obtained and initialized here, in onCreate. This happens before
        // onViewCreated registers the listener that calls setFirstDayOfTheWeek on it.
        appSettingsViewModel =
            ViewModelProvider(this).get(AppSettingsViewModel::class.java)
        appSettingsViewModel.initialize()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.first_day_of_week)
        return inflater.inflate(R.layout.fragment_first_day_week, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Maps the stored Calendar day constant to a button: SUNDAY checks rb_two and MONDAY
        // checks rb_tree. Any other value, SATURDAY included, falls through to rb_one.
        when (PrefManager.firstDayOfTheWeek) {
            Calendar.SUNDAY -> {
                requireView().findViewById<RadioButton>(R.id.first_day_week_rb_two).isChecked =
                    true
            }
            Calendar.MONDAY -> {
                requireView().findViewById<RadioButton>(R.id.first_day_week_rb_tree).isChecked =
                    true
            }
            else -> {
                requireView().findViewById<RadioButton>(R.id.first_day_week_rb_one).isChecked =
                    true
            }
        }

        // The listener is attached only after the initial button is checked, so restoring the
        // saved choice does not write it back. If the group id is not found, the safe call skips
        // registration and choices are not saved.
        requireView().findViewById<RadioGroup>(R.id.roleRadioGroup)?.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.first_day_week_rb_one -> {
                    PrefManager.firstDayOfTheWeek = Calendar.SATURDAY
                    appSettingsViewModel.setFirstDayOfTheWeek(Calendar.SATURDAY)
                }
                R.id.first_day_week_rb_two -> {
                    PrefManager.firstDayOfTheWeek = Calendar.SUNDAY
                    appSettingsViewModel.setFirstDayOfTheWeek(Calendar.SUNDAY)
                }
                R.id.first_day_week_rb_tree -> {
                    PrefManager.firstDayOfTheWeek = Calendar.MONDAY
                    appSettingsViewModel.setFirstDayOfTheWeek(Calendar.MONDAY)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> {
                navController?.popBackStack()
            }
        }
        // Returns true for every item id, so even unhandled items count as consumed.
        return true
    }
}
