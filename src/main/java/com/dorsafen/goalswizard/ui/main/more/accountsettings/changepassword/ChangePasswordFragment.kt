/*
 * Shows the change-password form, copies its three fields into ChangePasswordViewModel when the
 * button is pressed, and pops back when the view model reports success. Each of the view model's
 * three error LiveData drives one error TextView. A non-null message is shown in it, and null
 * hides it as INVISIBLE, so the layout keeps its space. The progress LiveData toggles a
 * ProgressBar the same way. Focusing any field clears all three errors, so old messages go away
 * once the user starts editing again.
 */
package com.dorsafen.goalswizard.ui.main.more.accountsettings.changepassword

import android.app.Activity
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
import com.dorsafen.goalswizard.ui.main.more.accountsettings.ChangePasswordViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChangePasswordFragment : BaseFragment(isSlave = false) {
    /**
     * viewModels() scopes the view model to this fragment, so the typed values and errors survive
     * configuration changes.
     */
    internal val changePasswordViewModel: ChangePasswordViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected below are not called for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.change_password)
        return inflater.inflate(R.layout.fragment_change_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // are not duplicated when the view is recreated from the back stack.
        changePasswordViewModel.oldPasswordError.observe(viewLifecycleOwner) {
            if (it == null) {
                view.findViewById<TextView>(R.id.old_psw_error_tv).visibility = View.INVISIBLE
            } else {
                view.findViewById<TextView>(R.id.old_psw_error_tv).visibility =
                    View.VISIBLE
                view.findViewById<TextView>(R.id.old_psw_error_tv).text = it
            }
        }

        changePasswordViewModel.newPasswordError.observe(viewLifecycleOwner) {
            if (it == null) {
                view.findViewById<TextView>(R.id.new_pass_error_tv).visibility = View.INVISIBLE
            } else {
                view.findViewById<TextView>(R.id.new_pass_error_tv).visibility =
                    View.VISIBLE
                view.findViewById<TextView>(R.id.new_pass_error_tv).text = it
            }
        }

        changePasswordViewModel.passwordConfirmError.observe(viewLifecycleOwner) {
            if (it == null) {
                view.findViewById<TextView>(R.id.new_repew_error_tv).visibility = View.INVISIBLE
            } else {
                view.findViewById<TextView>(R.id.new_repew_error_tv).visibility =
                    View.VISIBLE
                view.findViewById<TextView>(R.id.new_repew_error_tv).text = it
            }
        }

        changePasswordViewModel.changePasswordProgress.observe(viewLifecycleOwner) {
            if (it == true) {
                view.findViewById<ProgressBar>(R.id.change_password_pb).visibility =
                    View.VISIBLE
            } else {
                view.findViewById<ProgressBar>(R.id.change_password_pb).visibility =
                    View.INVISIBLE
            }
        }

        view.findViewById<EditText>(R.id.change_password_old).onFocusChangeListener = focusChangeListener
        view.findViewById<EditText>(R.id.change_password_new).onFocusChangeListener = focusChangeListener
        view.findViewById<EditText>(R.id.change_password_new_replace).onFocusChangeListener = focusChangeListener
        view.findViewById<Button>(R.id.change_psw_btn).setOnClickListener(signUpClickListener)

    }

    /**
     * The keyboard is hidden first so it does not cover the errors or the progress bar. This only
     * happens when some view holds focus, because the window token comes from that view.
     */
    private val signUpClickListener =  View.OnClickListener {
        val view = activity?.currentFocus
        if (view != null) {
            val imm = requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        changePasswordViewModel.oldPassword = requireView().findViewById<EditText>(R.id.change_password_old).text.toString()
        changePasswordViewModel.newPassword = requireView().findViewById<EditText>(R.id.change_password_new).text.toString()
        changePasswordViewModel.passwordConfirm = requireView().findViewById<EditText>(R.id.change_password_new_replace).text.toString()

        // Runs on the main dispatcher because a successful result leads to navigation, which has
        // to happen on the UI thread.
        GlobalScope.launch(Dispatchers.Main) {
            if (changePasswordViewModel.changePassword()) {
                // On false the fragment stays open, and whatever errors the view model published
                // stay visible.
                navController?.popBackStack()
            }
        }
    }

    /**
     * Losing focus is ignored, so errors are cleared only when a field is entered.
     */
    private val focusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        if (hasFocus) {
            changePasswordViewModel.oldPasswordError.value = null
            changePasswordViewModel.newPasswordError.value = null
            changePasswordViewModel.passwordConfirmError.value = null
        }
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
        // Returns true for every item, so all menu events are consumed here, even those whose id
        // is not back.
        return true
    }
}
