/*
 * Lets the user type a new email address, passes it to ChangeEmailViewModel and shows the view
 * model's error text and progress flag in its views. When the button is clicked, the screen hides
 * the keyboard, clears any earlier error, copies the field into the view model and runs
 * changeEmail on the main dispatcher. A true result pops the back stack. The view model is a
 * lateinit property assigned in onViewCreated, so the click listener and the observers depend on
 * that step having run.
 */
package com.dorsafen.goalswizard.ui.main.more.accountsettings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChangeEmailFragment : BaseFragment(true) {

    private lateinit var changeEmailViewModel: ChangeEmailViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call, onCreateOptionsMenu is never invoked and the back item never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.change_email)
        return inflater.inflate(R.layout.fragment_change_email, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        changeEmailViewModel = ViewModelProvider(this).get(ChangeEmailViewModel::class.java)
        // A null value hides the error with INVISIBLE, so the text keeps its space in the layout.
        // Any non-null value shows that text.
        changeEmailViewModel.emailError.observe(viewLifecycleOwner, {
            it?.let {
                requireView().findViewById<TextView>(R.id.email_error_tv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.email_error_tv).text = it
            } ?: kotlin.run {
                requireView().findViewById<TextView>(R.id.email_error_tv).visibility = View.INVISIBLE
            }
        })

        // True shows the spinner, while false removes it with GONE so it takes no space.
        changeEmailViewModel.changeEmailProgress.observe(viewLifecycleOwner, {
            if (it) {
                requireView().findViewById<ProgressBar>(R.id.change_email_pb).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ProgressBar>(R.id.change_email_pb).visibility = View.GONE
            }
        })

        requireView().findViewById<Button>(R.id.change_email_btn).setOnClickListener(changeEmailClickListener)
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

        // Returns true for every item, not only back, so every selection is reported as handled.
        return true
    }

    /**
     * The listener is built when the fragment is constructed, but it reads changeEmailViewModel
     * only on a click, which comes after onViewCreated has assigned it.
     */
    private val changeEmailClickListener = View.OnClickListener {
        // If no view has focus, currentFocus is null and the keyboard step is skipped.
        activity?.currentFocus?.let {
            val imm =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }

        // Clearing the error first means an old message disappears even when the new attempt
        // succeeds.
        changeEmailViewModel.emailError.value = null
        changeEmailViewModel.email = requireView().findViewById<EditText>(R.id.change_new_email_et).text.toString()
        // changeEmail sets LiveData values directly, so this coroutine runs on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            if (changeEmailViewModel.changeEmail()) {
                navController?.popBackStack()
            }
        }
    }

}
