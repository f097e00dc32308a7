/*
 * Lets the user type one value and store it through AddViewModel, then returns to the previous
 * screen. onCreate hands the ARG_TYPE and ARG_QUESTION_TYPE arguments to the view model, which
 * then supplies the title and the hint. Each text change copies the text into the view model and
 * toggles the done item's action view. Choosing done calls save before the screen is popped, and
 * any other item pops without saving.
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
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.core.view.isVisible
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.viewmodels.AddViewModel

class AddFragment : BaseFragment(true) {

    private lateinit var addViewModel: AddViewModel
    /**
     * Set only when the menu is inflated; until then the safe calls skip the visibility update.
     */
    private var doneButton: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        addViewModel = ViewModelProvider(this).get(AddViewModel::class.java)
        // Missing arguments give type 0, the same value as ARG_TYPE_QUESTION, and a null question
        // type.
        addViewModel.type = arguments?.getInt(ARG_TYPE) ?: 0
        addViewModel.questionType = arguments?.getString(ARG_QUESTION_TYPE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTitle(addViewModel.title)
        return inflater.inflate(R.layout.fragment_add, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<EditText>(R.id.et_value).hint = addViewModel.hint
        requireView().findViewById<EditText>(R.id.et_value).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Whitespace-only text such as "  " counts as blank and hides the action view,
                // while "a" shows it.
                doneButton?.actionView?.isVisible = !s.isBlank() && s.isNotEmpty()
                // The view model receives the raw text, spaces included.
                addViewModel.value = s.toString()
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_done,menu)
        doneButton = menu.findItem(R.id.done)
        doneButton?.isVisible = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.done) {
            addViewModel.save()
        }
        // Runs for back and done alike, so every menu choice leaves this screen and is reported as
        // handled.
        getNavController()?.popBackStack()
        return true
    }

    companion object {
        const val ARG_TYPE = "type"
        /**
         * Values for ARG_TYPE; 0 is also what onCreate falls back to when the arguments are
         * absent.
         */
        const val ARG_TYPE_QUESTION = 0
        const val ARG_TYPE_NOTE_TYPE = 1
        const val ARG_QUESTION_TYPE = "question_type"
    }
}
