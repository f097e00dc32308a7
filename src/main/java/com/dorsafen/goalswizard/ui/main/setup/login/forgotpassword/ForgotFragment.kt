/*
 * Implements the password-reset screen. Pressing the reset button locks the inputs, hides the
 * keyboard, stores the lowercased email in ForgotPasswordViewModel and calls resetPassword on the
 * main dispatcher. On success it shows a dialog whose OK button leaves the screen. Errors arrive
 * through the view model's emailError LiveData, whose observer shows a dialog and unlocks the
 * inputs. A progress LiveData toggles the spinner. isDialogOpened and alertDialog track the one
 * visible dialog and are reset in onDestroyView.
 */
package com.dorsafen.goalswizard.ui.main.setup.login.forgotpassword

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
import androidx.fragment.app.viewModels

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.showKeyboard

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ForgotFragment : BaseFragment(false) {
    /**
     * Set by openDialog and cleared by OK or onDestroyView. The success path checks it so a second
     * dialog is not stacked over one already open.
     */
    internal var isDialogOpened: Boolean = false

    /**
     * Kept so onDestroyView can dismiss a dialog that is still showing, so it does not outlive the
     * view.
     */
    private var alertDialog: AlertDialog? = null

    internal val forgotPasswordViewModel: ForgotPasswordViewModel by viewModels()

    /**
     * The inputs stay disabled until an error arrives through emailError. On success they are not
     * re-enabled, because OK on the success dialog pops the screen.
     */
    private val resetPasswordClickListener = View.OnClickListener {
        requireView().findViewById<Button>(R.id.btn_reset_psw).isEnabled = false
        requireView().findViewById<EditText>(R.id.forgot_email_et).isEnabled = false

        // Unfocus enter email field & close keyboard
        val view = requireActivity().currentFocus
        if (view != null) {
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        // Cleared first so a recreated view is not handed the previous error again. The observer
        // ignores null.
        forgotPasswordViewModel.emailError.value = null
        // Locale.ROOT keeps the lowercasing independent of the device language.
        forgotPasswordViewModel.email = requireView().findViewById<EditText>(R.id.forgot_email_et).text.toString().lowercase(Locale.ROOT)

        GlobalScope.launch(Dispatchers.Main) {
            val result = forgotPasswordViewModel.resetPassword()
            // The coroutine is not tied to the fragment's lifecycle. After resetPassword suspends,
            // the fragment may be detached, and getString or requireContext would then throw.
            if (!isAdded) return@launch
            if (result) {
                if (!isDialogOpened) {
                    openDialog(getString(R.string.password_sent), true)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.forgot_psw)
        return inflater.inflate(R.layout.fragment_forgot, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        forgotPasswordViewModel.emailError.observe(viewLifecycleOwner) {
            it?.let {
                // When the error text is exactly this phrase, the dialog shows the localized
                // network message as the body and this phrase as the title.
                if (it == "No Internet Connection") {
                    openDialog(getString(R.string.error_message_network_unavailable), false, it)
                } else {
                    openDialog(it, false)
                }
                // Re-enabled so the user can correct the email and retry.
                requireView().findViewById<Button>(R.id.btn_reset_psw).isEnabled = true
                requireView().findViewById<EditText>(R.id.forgot_email_et).isEnabled = true
            }
        }

        forgotPasswordViewModel.forgotPasswordProgress.observe(viewLifecycleOwner) {
            val progress = requireView().findViewById<ProgressBar>(R.id.reset_psw_pb)
            progress.visibility = if (it) View.VISIBLE else View.GONE
        }

        requireView().findViewById<TextView>(R.id.forgot_email_tv).setOnClickListener {
            requireView().findViewById<EditText>(R.id.forgot_email_et).requestFocus()
            val context = requireContext()
            showKeyboard(context)
        }

        requireView().findViewById<Button>(R.id.btn_reset_psw).setOnClickListener(resetPasswordClickListener)
    }

    /**
     * An empty title means no title is set. The dialog cannot be cancelled, so OK is the only way
     * out, and pressing it clears isDialogOpened. When closeOnOk is true, OK also pops the back
     * stack.
     */
    private fun openDialog(message: String, closeOnOk: Boolean, title: String = "") {
        isDialogOpened = true
        val dialogBuilder =
            AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
        if (title != "") {
            dialogBuilder.setTitle(title)
        }
        dialogBuilder.setMessage(message)
        dialogBuilder.setPositiveButton(resources.getString(android.R.string.ok)) { _, _ ->
            if (closeOnOk)
                navController?.popBackStack()
            isDialogOpened = false
        }
        dialogBuilder.setCancelable(false)
        val alert = dialogBuilder.create()
        alertDialog = alert
        alert.show()
    }

    /**
     * Dismissed before super so the dialog does not outlive the view. The flag is reset so a
     * recreated view can open dialogs again.
     */
    override fun onDestroyView() {
        alertDialog?.dismiss()
        alertDialog = null
        isDialogOpened = false
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.back) {
            navController?.popBackStack()
        }
        // Every menu item is reported as handled, including items other than back.
        return true
    }
}
