/*
 * Runs the email and password login screen on top of LoginViewModel. A tap on the login button
 * calls viewAccess(false) to lock the form and show progress, then copies both fields into the
 * view model. It fetches a Firebase installation token and then calls logIn on the main
 * dispatcher. On success it tags analytics with the current account and navigates to the today
 * screen. Failures come back through the view model's error LiveData, which onViewCreated
 * observes. Each error observer shows a dialog and calls viewAccess(true), which is what unlocks
 * the form again.
 */
package com.dorsafen.goalswizard.ui.main.setup.login

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.os.Bundle
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.installations.FirebaseInstallations
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.analyticsSetUser
import com.dorsafen.goalswizard.loginImpressionAnalytics
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.showKeyboard
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoginFragment : BaseFragment(false) {
    /**
     * Set in onCreate from the "fromPreview" argument. It is 0 when there are no arguments or when
     * the key is absent.
     */
    private var fromPreView: Int = 0
    /**
     * viewModels() scopes the view model to this fragment, so the copied email, password and token
     * outlive configuration changes.
     */
    internal val loginViewModel: LoginViewModel by viewModels()

    private val loginClickListener = View.OnClickListener {
        viewAccess(false)
        // currentFocus may be null when no view holds focus, and in that case the keyboard is not
        // hidden.
        val view = requireActivity().currentFocus
        view?.let {
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        loginViewModel.email =
            requireView().findViewById<TextInputEditText>(R.id.login_email_et).text.toString()
        loginViewModel.password =
            requireView().findViewById<TextInputEditText>(R.id.login_password_et).text.toString()
        // getToken(true) forces a fresh token. The listener continues to logIn whether or not the
        // task succeeded. On failure, pushSessionToken keeps whatever value it had before.
        FirebaseInstallations.getInstance().getToken(true)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val token = task.result?.token
                    loginViewModel.pushSessionToken = token
                }
                // This coroutine is not bound to the fragment lifecycle. Navigation happens only
                // when logIn returns true.
                GlobalScope.launch(Dispatchers.Main) {
                    if (loginViewModel.logIn()) {
                        // If no current account is found, the analytics user is not set, but
                        // navigation still proceeds.
                        Account.currentAccount()?.let {
                            analyticsSetUser(it)
                        }
                        navigateToFragment(R.id.login_fragment, R.id.login_fragment_to_today_fragment)
                    }
                }
            }
    }

    /**
     * popUpTo(navigation_today, inclusive = true) removes back stack entries up to and including
     * that destination before the forgot screen is pushed.
     */
    private val forgotClickListener = View.OnClickListener {
        navController
            ?.navigate(
                R.id.login_fragment_to_forgot_fragment,
                null,
                NavOptions.Builder().setPopUpTo(R.id.navigation_today, true).build()
            )
    }

    /**
     * Both fields share this listener. Gaining focus resets both errors to null, and the
     * emailError and passwordError observers ignore null values, so clearing never opens a dialog.
     */
    private val focusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        if (hasFocus) {
            loginViewModel.emailError.value = null
            loginViewModel.passwordError.value = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        loginImpressionAnalytics()

        fromPreView = arguments?.getInt("fromPreview", 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTitle(R.string.log_in)
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Non-null messages open the dialog and re-enable the form, while null values are skipped.
        loginViewModel.emailError.observe(viewLifecycleOwner) {
            it?.let {
                openDialog(it)
                viewAccess(true)
            }
        }
        loginViewModel.passwordError.observe(viewLifecycleOwner) {
            it?.let {
                openDialog(it)
                viewAccess(true)
            }
        }
        // Unlike the two observers above, this one has no null check, so every emitted value opens
        // a dialog.
        loginViewModel.accountError.observe(viewLifecycleOwner) { error ->
            openDialog(error)
            viewAccess(true)
        }
        loginViewModel.internetConnectionError.observe(viewLifecycleOwner) { error ->
            error?.let {
                // The dialog is not cancelable, so the form is re-enabled only through its
                // positive button.
                AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
                    .setTitle(getString(R.string.error_message_title_network_unavailable))
                    .setMessage(getString(R.string.error_message_network_unavailable))
                    .setPositiveButton(getString(R.string.ok)) { _, _ -> viewAccess(true) }
                    .setCancelable(false)
                    .create()
                    .show()
            }
        }
        // A tap on the outer layout forwards focus to the inner edit text and raises the keyboard.
        requireView().findViewById<TextInputLayout>(R.id.login_email_tv).setOnClickListener {
            requireView().findViewById<TextInputEditText>(R.id.login_email_et).requestFocus()
            showKeyboard(requireContext())
        }
        requireView().findViewById<TextInputLayout>(R.id.login_psw_tv).setOnClickListener {
            requireView().findViewById<TextInputEditText>(R.id.login_password_et).requestFocus()
            showKeyboard(requireContext())
        }
        requireView().findViewById<TextInputEditText>(R.id.login_email_et).onFocusChangeListener = focusChangeListener
        requireView().findViewById<TextInputEditText>(R.id.login_password_et).onFocusChangeListener = focusChangeListener
        requireView().findViewById<Button>(R.id.btn_login).setOnClickListener(loginClickListener)
        requireView().findViewById<TextView>(R.id.forgot_psw_tv).setOnClickListener(forgotClickListener)
    }

    /**
     * The single button only dismisses the dialog. Re-enabling the form is left to the observers
     * that call this.
     */
    private fun openDialog(message: String) {
        val alertDialog = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
            .setTitle(R.string.login_filed)
            .setMessage(message)
            .setPositiveButton(getString(R.string.cancel)) { _, _ -> }
            .create()
        alertDialog.show()
    }

    /**
     * With false, the progress bar is visible and the button, the link and both fields are
     * disabled. With true, the progress bar is GONE and all of them are enabled again.
     */
    private fun viewAccess(enabled: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.login_goal_pb).visibility =
            if (enabled) View.GONE else View.VISIBLE
        requireView().findViewById<Button>(R.id.btn_login).isEnabled = enabled
        requireView().findViewById<TextView>(R.id.forgot_psw_tv).isEnabled = enabled
        requireView().findViewById<TextInputEditText>(R.id.login_email_et).isEnabled = enabled
        requireView().findViewById<TextInputEditText>(R.id.login_password_et).isEnabled = enabled
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the back item pops the stack, yet true is returned for every item, so any item is
        // reported as handled.
        if (item.itemId == R.id.back) {
            navController?.popBackStack()
        }
        return true
    }
}
