/*
 * Runs a change-password form that collects the old, new and repeated passwords, hands them to
 * ChangePasswordViewModel and leaves the screen when the change succeeds. In onViewCreated the
 * fragment gets the view model and observes its three error LiveData values and its progress flag,
 * which show or hide the error labels and the progress bar. It then wires a shared focus listener
 * to the fields and a click listener to the submit button. Both listeners read the lateinit view
 * model, so it must be assigned in onViewCreated before either one can fire.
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

class ChangePasswordFragment : BaseFragment(false) {
    private lateinit var changePasswordViewModel: ChangePasswordViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and the back item never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.change_password)
        return inflater.inflate(R.layout.fragment_change_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProvider(this) scopes the view model to this fragment, so it survives
        // configuration changes and keeps the entered values and errors.
        changePasswordViewModel = ViewModelProvider(this).get(ChangePasswordViewModel::class.java)
        // A null message hides the label with INVISIBLE rather than GONE, so the layout keeps its
        // space and does not shift. A non-null message shows the label with that text. The two
        // observers below follow the same pattern.
        changePasswordViewModel.oldPasswordError.observe(viewLifecycleOwner) { errorMsg ->
            if (errorMsg == null) {
                view.findViewById<TextView>(R.id.old_psw_error_tv).visibility = View.INVISIBLE
            } else {
                view.findViewById<TextView>(R.id.old_psw_error_tv).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.old_psw_error_tv).text = errorMsg

            }
        }
        changePasswordViewModel.newPasswordError.observe(viewLifecycleOwner) { errorMsg ->
            if (errorMsg == null) {
                view.findViewById<TextView>(R.id.new_pass_error_tv).visibility = View.INVISIBLE
            } else {
                view.findViewById<TextView>(R.id.new_pass_error_tv).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.new_pass_error_tv).text = errorMsg


            }
        }
        changePasswordViewModel.passwordConfirmError.observe(viewLifecycleOwner) { errorMsg ->
            if (errorMsg == null) {
                view.findViewById<TextView>(R.id.new_repew_error_tv).visibility = View.INVISIBLE
            } else {
                view.findViewById<TextView>(R.id.new_repew_error_tv).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.new_repew_error_tv).text = errorMsg

            }
        }

        // The view model sets this to true before it awaits the update and back to false in its
        // finally block.
        changePasswordViewModel.changePasswordProgress.observe(viewLifecycleOwner) { visible ->
            if (visible) {
                view.findViewById<ProgressBar>(R.id.change_password_pb).visibility = View.VISIBLE

            } else {
                view.findViewById<ProgressBar>(R.id.change_password_pb).visibility = View.INVISIBLE

            }
        }
        // All three fields share one listener, so focusing any one of them clears every error at
        // once.
        view.findViewById<EditText>(R.id.change_password_old).onFocusChangeListener = focusChangeListener
        view.findViewById<EditText>(R.id.change_password_new).onFocusChangeListener = focusChangeListener
        view.findViewById<EditText>(R.id.change_password_new_replace).onFocusChangeListener = focusChangeListener

        view.findViewById<Button>(R.id.change_psw_btn).setOnClickListener(changePasswordClickListener)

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
        // Returns true for every item, so the event counts as consumed even when the item is not
        // the back item.
        return true
    }



    private val changePasswordClickListener = View.OnClickListener {
        // currentFocus is null when no view holds focus, and then the keyboard-hiding step is
        // skipped.
        activity?.currentFocus?.let {
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
        // The field text is copied into the view model just before submitting, because the view
        // model never reads the views itself.
        changePasswordViewModel.oldPassword = requireView().findViewById<EditText>(R.id.change_password_old).text.toString()
        changePasswordViewModel.newPassword =  requireView().findViewById<EditText>(R.id.change_password_new).text.toString()
        changePasswordViewModel.passwordConfirm =  requireView().findViewById<EditText>(R.id.change_password_new_replace).text.toString()


        // changePassword suspends and sets LiveData values, so it runs on the main dispatcher. On
        // false the screen stays open, so the error message set by the view model stays visible.
        GlobalScope.launch(Dispatchers.Main) {
            val success = changePasswordViewModel.changePassword()
            if (success) {
                navController?.popBackStack()

            }
        }
    }

    /**
     * Only gaining focus clears the errors, and losing focus leaves them as they are.
     */
    private val focusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        if (hasFocus) {
            changePasswordViewModel.oldPasswordError.value = null
            changePasswordViewModel.newPasswordError.value = null
            changePasswordViewModel.passwordConfirmError.value = null
        }
    }
}
