/*
 * Edits a note category name, writing each keystroke into a NoteCategoriesViewModel obtained from
 * the activity, so other fragments of that activity share it. The Done menu item's action view is
 * hidden while the text is empty, and the view model's doneIsVisible LiveData can also set its
 * visibility. Done saves through the view model and pops the back stack; Back only pops.
 */
package com.dorsafen.goalswizard.ui.main.journal.notes

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment

class EditNoteCatFragment : BaseFragment(false) {
    private var menuItem : MenuItem? = null

    private lateinit var noteCategoriesViewModel : NoteCategoriesViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Activity scope keeps the same instance, and its noteTypeName, across the fragments of
        // the activity.
        noteCategoriesViewModel = ViewModelProvider(requireActivity()).get(NoteCategoriesViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTitle(R.string.enter_category)
        return inflater.inflate(R.layout.fragment_edit_note_cat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        noteCategoriesViewModel.doneIsVisible.observe(viewLifecycleOwner, Observer {
            if (it != null)
                // menuItem is only assigned in onCreateOptionsMenu, so this relies on the menu
                // having been created and the done item having an action view.
                menuItem!!.actionView!!.visibility = it
        })

        // The name is filled in before the watcher is added, so this prefill does not call
        // setName.
        requireView().findViewById<EditText>(R.id.edit_category_et).setText(noteCategoriesViewModel.noteTypeName)

        requireView().findViewById<EditText>(R.id.edit_category_et).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?,
                                           start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int,
                                       before: Int, count: Int) {
                noteCategoriesViewModel.setName(s?.toString() ?: "")
                if (s.toString().isEmpty())
                    menuItem!!.actionView!!.visibility = View.GONE
                else
                    menuItem!!.actionView!!.visibility = View.VISIBLE

            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_done, menu)
        menuItem = menu.findItem(R.id.done)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> navController?.popBackStack()
            R.id.done -> {
                noteCategoriesViewModel.save()
                navController?.popBackStack()
            }
        }
        // Every item, handled or not, is reported as consumed.
        return true
    }
}
