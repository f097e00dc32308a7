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
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.showDialog
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.wizard.WizardException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The note editor ("noteObjectID" > 0 edits that note, otherwise a new one), joined from
 * CreateNoteViewModel: the note's text and its category, picked on the note categories screen,
 * which writes it back into the same activity-scoped view model. Done saves and goes back.
 */
class EditNoteFragment : BaseFragment(false) {

    private lateinit var createNoteViewModel: CreateNoteViewModel
    private var menuItemDone: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        createNoteViewModel = ViewModelProvider(requireActivity())[CreateNoteViewModel::class.java]
        // Only a first visit loads the note; coming back from the categories screen keeps the edits.
        if (savedInstanceState == null) {
            createNoteViewModel.initialize(arguments?.getLong("noteObjectID") ?: 0L)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTitle(createNoteViewModel.getActivityTitle())
        return inflater.inflate(R.layout.fragment_edit_note, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val valueEt = view.findViewById<EditText>(R.id.edit_note_value_et)
        valueEt.setText(createNoteViewModel.getNoteValue().value ?: "")
        valueEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                createNoteViewModel.setNoteValue(s.toString())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        createNoteViewModel.getNoteCategory().observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.edit_note_category_tv).text =
                if (it.isNullOrEmpty()) getString(R.string.select_category) else it
        }
        createNoteViewModel.getDoneIsVisible().observe(viewLifecycleOwner) {
            menuItemDone?.isVisible = it == View.VISIBLE
        }
        view.findViewById<View>(R.id.edit_note_category_container).setOnClickListener {
            navigateToFragment(R.id.editNoteFragment, R.id.editNoteFragment_to_noteCategoriesFragment)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_done, menu)
        menuItemDone = menu.findItem(R.id.done)
        menuItemDone?.isVisible = createNoteViewModel.getDoneIsVisible().value == View.VISIBLE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> navController?.popBackStack()
            R.id.done -> done()
        }
        return true
    }

    /** A WizardException (no category chosen) keeps the editor open with its message. */
    private fun done() = GlobalScope.launch(Dispatchers.Main) {
        try {
            createNoteViewModel.done()
            navController?.popBackStack()
        } catch (e: WizardException) {
            e.message?.let { showDialog(requireContext(), it) }
        }
    }
}
