/*
 * Shows one text field for adding either a question or a note category, chosen by the integer type
 * argument, and saves the entry through AddViewModel. The arguments are copied into the view model
 * in onCreate, which must run before the title and hint are read. Each edit stores the text in the
 * view model, and the done menu item saves it before the screen pops off the back stack.
 */
package com.dorsafen.goalswizard.ui.main.today.morningthoughts.add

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
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment

class AddFragment : BaseFragment(true) {
    /**
     * Argument keys and the two values ARG_TYPE may take; the view model matches on these values
     * to pick its title, hint and save path.
     */
    companion object {
        const val ARG_TYPE = "type"
        const val ARG_QUESTION_TYPE = "question_type"
        const val ARG_TYPE_QUESTION = 0
        const val ARG_TYPE_NOTE_TYPE = 1
    }

    private lateinit var addViewModel: AddViewModel
    private var doneButton: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        addViewModel = ViewModelProvider(this)[AddViewModel::class.java]
        // A missing bundle gives 0, which selects the question flow.
        addViewModel.type = arguments?.getInt(ARG_TYPE) ?: 0
        // Only the question flow reads this; a category save ignores it.
        addViewModel.questionType = arguments?.getString(ARG_QUESTION_TYPE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reads type, so this relies on onCreate having already run.
        setTitle(addViewModel.getTitle())
        return inflater.inflate(R.layout.fragment_add, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<EditText>(R.id.et_value).hint = addViewModel.getHint()
        requireView().findViewById<EditText>(R.id.et_value).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // doneButton stays null until the options menu is created. The menu item's and its
                // action view's visibility follow the text, and whitespace-only text counts as empty.
                doneButton?.actionView?.let {
                    it.setVisibility(
                        if(s.isEmpty() || s.isBlank()) View.GONE else View.VISIBLE
                    )
                }
                doneButton?.isVisible = !(s.isEmpty() || s.isBlank())
                // Stores the text even when blank; save reads it later, so the view model always
                // holds the latest edit.
                addViewModel.value = s.toString()
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_done, menu)
        doneButton = menu.findItem(R.id.done)
        // Starts hidden because the field starts empty; the watcher shows it once non-blank text
        // is typed.
        doneButton?.isVisible = false
    }

    /**
     * Every item, not only done, pops the back stack, but only done saves first, so leaving any
     * other way discards the typed text.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.done -> {
                addViewModel.save()
            }
            else -> { /* ignore */
            }
        }
        navController?.popBackStack()
        // Returning true marks every item as handled.
        return true
    }

}
