/*
 * Shows a three-option radio group for the first day of the week, with a back-only toolbar menu.
 * Choosing an option only shows a short toast naming the day; the fragment stores nothing and
 * passes the choice nowhere else.
 */
package com.dorsafen.goalswizard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.Toast

import com.dorsafen.goalswizard.ui.BaseFragment

class FirstDayWeekFragment : BaseFragment(true) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the back menu below be inflated and its clicks delivered here.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.first_day_of_week)
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_first_day_week, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // get the reference of RadioGroup.

        val radioGroup = requireView().findViewById<RadioGroup>(R.id.roleRadioGroup)
        // This will get the radiogroup and add an eventchangelistener to it.
        radioGroup?.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.first_day_week_rb_one -> {
                    Toast.makeText(context, resources.getString(R.string.saturday), Toast.LENGTH_SHORT).show()
                }
                R.id.first_day_week_rb_two -> {
                    Toast.makeText(context, resources.getString(R.string.sunday), Toast.LENGTH_SHORT).show()
                }
                R.id.first_day_week_rb_tree -> {
                    Toast.makeText(context, resources.getString(R.string.monday), Toast.LENGTH_SHORT).show()
                }
            }
        })

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.back -> {
                getNavController()?.popBackStack()
            }
        }
        // Always consumes the event, even for items other than back.
        return true
    }
}
