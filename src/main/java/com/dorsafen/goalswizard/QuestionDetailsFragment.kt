/*
 * Edits a single text answer. The fragment reads the question text, hint and title from a view
 * model shared at activity scope and fills one EditText with them. On the done action it saves the
 * edited text back through that view model, then navigates up. Title observation is tied to the
 * fragment's lifecycle, while the hint and text observers are tied to the view lifecycle. A text
 * watcher toggles the done item's action view as the user types.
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
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.viewmodels.QuestionDetailsViewModel

class QuestionDetailsFragment : BaseFragment(true) {

    private lateinit var questionDetailsViewModel: QuestionDetailsViewModel
    private var doneButton: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Scoped to the activity, so this is the same instance any other fragment of that activity
        // gets. Values it already holds are delivered as soon as the observers start.
        questionDetailsViewModel = ViewModelProvider(requireActivity()).get(QuestionDetailsViewModel::class.java)

        // Observed with the fragment as owner, so it survives view recreation. LiveData delivers
        // once the fragment is started, which comes after onCreateView, so a posted title replaces
        // the default set there.
        questionDetailsViewModel.titleLiveData.observe(this, Observer {title ->

            setTitle(title)

        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        setTitle(R.string.edit_question)
        return inflater.inflate(R.layout.fragment_question_details, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to viewLifecycleOwner, so each recreated view registers fresh observers and the
        // old ones are dropped with the old view.
        questionDetailsViewModel.hintLiveData.observe(viewLifecycleOwner, Observer {hint ->

            requireView().findViewById<EditText>(R.id.et_value).hint = hint

        })

        questionDetailsViewModel.questionLiveData.observe(viewLifecycleOwner, Observer {question ->

            requireView().findViewById<EditText>(R.id.et_value).setText(question)

        })

        requireView().findViewById<EditText>(R.id.et_value).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Shows the done item's action view only when the text holds a non-whitespace
                // character: "" and "  " hide it, while " a" shows it.
                doneButton?.actionView?.isVisible = s.isNotEmpty() && !s.isBlank()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
            }
        })

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_done, menu)
        doneButton = menu.findItem(R.id.done)
        // The menu item itself starts hidden; the text watcher above changes its action view, not
        // this item flag.
        doneButton?.isVisible = false
    }

    /**
     * Every item, done or not, ends in navigateUp and is reported as handled; only done saves the
     * current text first.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId){

            R.id.done -> {
                val editText = requireView().findViewById<EditText>(R.id.et_value)
                questionDetailsViewModel.save(editText.text.toString())
            }

        }
        this.navController?.navigateUp()

        return true
    }

}
