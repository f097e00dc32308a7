/*
 * Runs the log-in screen: it copies the typed email and password into LogInViewModel, starts the
 * log-in and shows a dialog for each error the view model publishes. Pressing the log-in button
 * locks the form behind a progress bar and hides the keyboard. It then asks Firebase for the
 * instance ID token and, whatever the outcome, calls logIn() on the main dispatcher; a true result
 * records the analytics user and moves to the today screen. Within this fragment, the form is
 * unlocked only by the error observers or the network dialog's OK button.
 */
package com.dorsafen.goalswizard.ui.main.login

import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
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

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions

import com.google.firebase.iid.FirebaseInstanceId
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.analyticsSetUser
import com.dorsafen.goalswizard.ui.showKeyboard
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LogInFragment : BaseFragment(false) {

    /**
     * Holds the "fromPreview" argument and stays 0 when the argument or the bundle is missing.
     */
    private var fromPreView: Int = 0
    private lateinit var logInViewModel: LogInViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        arguments?.let {
            fromPreView = it.getInt("fromPreview", 0)
        }
        // Scoping the view model to this fragment keeps the entered credentials and error LiveData
        // across configuration changes.
        logInViewModel = ViewModelProvider(this).get(LogInViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        setTitle(R.string.log_in)
        return inflater.inflate(R.layout.fragment_log_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers use viewLifecycleOwner so they are dropped when the view is destroyed. A null
        // value, as set by focusChangeListener, passes through without opening a dialog.
        logInViewModel.emailError.observe(viewLifecycleOwner, Observer {
            it?.let {
                openDialog(it)
                viewAccess(true, View.GONE)
            }
        })
        logInViewModel.passwordError.observe(viewLifecycleOwner, Observer {
            it?.let {
                openDialog(it)
                viewAccess(true, View.GONE)
                }
        })
        logInViewModel.accountError.observe(viewLifecycleOwner, Observer { error ->
            error?.let {
                openDialog(it)
                viewAccess(true, View.GONE)
            }
        })

        // The dialog cannot be cancelled, so its OK button is the only path here that re-enables
        // the form after a network failure.
        logInViewModel.internetConnectionError.observe(viewLifecycleOwner, Observer {
            it?.let {
                val builder = AlertDialog.Builder(
                        ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
                        .setTitle(getString(R.string.error_message_title_network_unavailable))
                        .setMessage(getString(R.string.error_message_network_unavailable))
                        .setPositiveButton(getString(R.string.ok)) { _, _ ->
                            viewAccess(true, View.GONE)
                        }
                        .setCancelable(false)
                builder.create().show()
            }
        })


        // Tapping a label moves focus to its field and opens the keyboard, which also fires
        // focusChangeListener.
        requireView().findViewById<TextView>(R.id.login_email_tv).setOnClickListener {
            requireView().findViewById<EditText>(R.id.login_email_et).requestFocus()
            showKeyboard(requireContext())
        }

        requireView().findViewById<TextView>(R.id.login_psw_tv).setOnClickListener {
            requireView().findViewById<EditText>(R.id.login_password_et).requestFocus()
            showKeyboard(requireContext())
        }

        // Both fields share one listener, so focusing either one clears both error values.
        requireView().findViewById<EditText>(R.id.login_email_et).onFocusChangeListener =
                focusChangeListener

        requireView().findViewById<EditText>(R.id.login_password_et).onFocusChangeListener =
                focusChangeListener

        requireView().findViewById<Button>(R.id.btn_login).setOnClickListener(logInClickListener)
        requireView().findViewById<TextView>(R.id.forgot_psw_tv)
                .setOnClickListener(forgotClickListener)
    }

    /**
     * The cancel button's handler is empty and only closes the dialog; callers re-enable the form
     * themselves.
     */
    private fun openDialog(error: String) {

        val builder = AlertDialog.Builder(
                ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
                .setTitle(R.string.login_filed)
                .setMessage(error)
                .setPositiveButton(getString(R.string.cancel)) { _, _ ->
                }
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * Pops the back stack up to and including navigation_today before opening the forgot-password
     * screen.
     */
    private val forgotClickListener = View.OnClickListener {
        getNavController()?.navigate(R.id.login_fragment_to_forgot_fragment,
                null,
                NavOptions.Builder().setPopUpTo(R.id.navigation_today, true).build())
    }

    private val logInClickListener = View.OnClickListener {
        // The form is disabled before any async work starts, so repeated taps cannot start a
        // second log-in while one is pending.
        viewAccess(false, View.VISIBLE)
        // currentFocus is null when no view has focus, and then there is no keyboard window to
        // hide.
        val view = requireActivity().currentFocus
        if (view != null) {
            val imm = requireActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        logInViewModel.email = requireView().findViewById<EditText>(R.id.login_email_et).text.toString()
        logInViewModel.password =
                requireView().findViewById<EditText>(R.id.login_password_et).text.toString()

        // If the token request fails, pushSessionToken keeps its earlier value and the log-in
        // still goes ahead.
        FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        logInViewModel.pushSessionToken = task.result?.token
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        // A false result does nothing here, so the form stays locked until one of
                        // the error LiveData emits.
                        if (logInViewModel.logIn()) {
                            Account.currentAccount()?.analyticsSetUser()
                            getNavController()?.navigate(R.id.login_fragment_to_today_fragment)
                        }
                    }
                }
    }

    /**
     * Called as (false, VISIBLE) while a log-in is running and as (true, GONE) after an error,
     * which hides the progress bar and unlocks every input and button.
     */
    fun viewAccess(isEnabled: Boolean, visible: Int) {
        requireView().findViewById<ProgressBar>(R.id.login_goal_pb).visibility = visible
        requireView().findViewById<Button>(R.id.btn_login).isEnabled = isEnabled
        requireView().findViewById<TextView>(R.id.forgot_psw_tv).isEnabled = isEnabled
        requireView().findViewById<EditText>(R.id.login_email_et).isEnabled = isEnabled
        requireView().findViewById<EditText>(R.id.login_password_et).isEnabled = isEnabled
    }


    private val focusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        if (hasFocus) {
            // Resets both errors to null so that a stale message is not shown again, for example
            // when the view is recreated.
            logInViewModel.emailError.value = null
            logInViewModel.passwordError.value = null
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) =
            inflater.inflate(R.menu.back, menu)

    /**
     * Returns true for every item, so the item counts as handled even when it is not back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> {
                getNavController()?.popBackStack()
            }
        }
        return true
    }

}
