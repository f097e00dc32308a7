/*
 * Edits a single name held in the activity-scoped GoalSettingsViewModel, pushing each keystroke to
 * it through setName. The change button or the done menu item calls save and then pops the back
 * stack. Cancel pops without saving. The title argument sets both the screen title and whether the
 * button reads "change" or "create".
 */
package com.dorsafen.goalswizard

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.goals.GoalSettingsViewModel

class EditValueFragment : BaseFragment(true) {
    private lateinit var goalSettingsViewModel: GoalSettingsViewModel
    var title: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        title = arguments?.getString("title")
        savedInstanceState?.putString("valueTitle", title)

        // Scoping to the activity makes this the same view model instance used by other fragments
        // of that activity.
        goalSettingsViewModel = ViewModelProvider(requireActivity()).get(
            GoalSettingsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // setting title
        if (title != null) {
            setTitle(title)
        } else {
            // With no title argument, falls back to the "valueTitle" entry of the saved state,
            // which may be null.
            setTitle(savedInstanceState?.getString("valueTitle"))
        }

        return inflater.inflate(R.layout.fragment_edit_value, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner so the observer is dropped when the view is destroyed. Null
        // visibility values are ignored.
        goalSettingsViewModel.doneIsVisible.observe(viewLifecycleOwner, Observer { visibility ->
            visibility?.also {
                requireView().findViewById<Button>(R.id.change_btn).visibility = it
            }
        })

        // Only a title equal to the edit_value string gets "change". Any other title, including
        // null, gets "create".
        if (title == resources.getString(R.string.edit_value)) {
            requireView().findViewById<Button>(R.id.change_btn).text =
                resources.getString(R.string.change)
        } else {
            requireView().findViewById<Button>(R.id.change_btn).text =
                resources.getString(R.string.create)
        }

        // The text is filled before the watcher is attached, so this initial value does not
        // trigger setName.
        requireView().findViewById<EditText>(R.id.edit_value_et).setText(goalSettingsViewModel.goalSettingsName)
        requireView().findViewById<EditText>(R.id.edit_value_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                goalSettingsViewModel.setName(s?.toString() ?: "")

                // Empty text hides the button. This competes with the doneIsVisible observer, and
                // whichever sets visibility last wins.
                if (s.toString().isEmpty()) {
                    requireView().findViewById<Button>(R.id.change_btn).visibility = View.GONE
                } else {
                    requireView().findViewById<Button>(R.id.change_btn).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        requireView().findViewById<Button>(R.id.change_btn).setOnClickListener {
            goalSettingsViewModel.save()
            navController?.popBackStack()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.cancel_done, menu)
    }

    /**
     * Every branch reports the item as handled. Items other than cancel and done fall through to
     * navigateUp.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.cancel -> {
            navController?.popBackStack()
            true
        }

        R.id.done -> {
            goalSettingsViewModel.save()
            navController?.popBackStack()
            true
        }

        else -> {
            navController?.navigateUp()
            true
        }
    }
}
