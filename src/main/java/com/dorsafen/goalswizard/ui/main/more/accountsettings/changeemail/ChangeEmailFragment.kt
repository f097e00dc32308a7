/*
 * Lets the user enter a new email and hands it to ChangeEmailViewModel, showing the view model's
 * error text and progress state. On a button press the listener hides the keyboard, clears any old
 * error, copies the field text into the view model's email property and only then launches
 * changeEmail, so the call works on the value just typed. Both LiveData observers are bound to
 * viewLifecycleOwner, so they stop when the view is destroyed.
 */
package com.dorsafen.goalswizard.ui.main.more.accountsettings.changeemail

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
import androidx.fragment.app.viewModels
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChangeEmailFragment : BaseFragment(true) {

    private val changeEmailViewModel: ChangeEmailViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.change_email)

        return inflater.inflate(R.layout.fragment_change_email, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        changeEmailViewModel.emailError.observe(viewLifecycleOwner) {
            // A null error hides the label with INVISIBLE, which keeps its space so the layout
            // does not shift; any other value shows the label with that text.
            if (it == null) {
                requireView().findViewById<TextView>(R.id.email_error_tv).visibility =
                    View.INVISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.email_error_tv).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.email_error_tv).text = it
            }
        }

        changeEmailViewModel.forgotPasswordProgress.observe(viewLifecycleOwner) {
            // Only an exact true shows the spinner; false and null both collapse it with GONE.
            requireView().findViewById<ProgressBar>(R.id.change_email_pb).visibility =
                if (it == true) View.VISIBLE else View.GONE
        }

        requireView().findViewById<Button>(R.id.change_email_btn)
            .setOnClickListener(changeEmailClickListener)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.back) getNavController()?.popBackStack()
        return true
    }

    private val changeEmailClickListener = View.OnClickListener {
        activity?.currentFocus?.let {
            val imgr =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imgr.hideSoftInputFromWindow(it.windowToken, 0)
        }

        // Clearing first lets the observer above hide a stale message before the new attempt runs.
        changeEmailViewModel.emailError.value = null
        changeEmailViewModel.email = requireView().findViewById<EditText>(R.id.change_new_email_et).text.toString()

        // Runs on the Main dispatcher, so whatever changeEmail does before its first suspension
        // happens on the UI thread.
        GlobalScope.launch(Dispatchers.Main) { changeEmailViewModel.changeEmail() }
    }
}
