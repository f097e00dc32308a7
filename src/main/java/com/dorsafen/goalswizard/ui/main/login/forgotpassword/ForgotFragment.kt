/*
 * Shows the forgot-password screen and drives ForgotPasswordViewModel from it. Tapping the reset
 * button locks the input, hides the keyboard, clears the old error, copies the typed email into
 * the view model and awaits resetPassword in a coroutine. Errors arrive through the emailError
 * LiveData and show a dialog that unlocks the input. Success shows a dialog whose OK button pops
 * the back stack. isDialogOpened marks a dialog on screen so the success dialog is skipped while
 * another is open, and forgotPasswordProgress toggles the progress bar.
 */
package com.dorsafen.goalswizard.ui.main.login.forgotpassword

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
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.showKeyboard
import com.dorsafen.goalswizard.ui.BaseFragment
import kotlinx.android.synthetic.main.fragment_forgot.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ForgotFragment : BaseFragment(false) {

    private lateinit var forgotPasswordViewModel: ForgotPasswordViewModel
    /**
     * True from openDialog until that dialog's OK button is pressed.
     */
    private var isDialogOpened = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)

        forgotPasswordViewModel = ViewModelProvider(this).get(ForgotPasswordViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        setTitle(R.string.forgot_psw)

        return inflater.inflate(R.layout.fragment_forgot, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The click handler clears the error by setting null, so null values are ignored here.
        forgotPasswordViewModel.emailError.observe(viewLifecycleOwner, Observer<String?> {
            if (it != null) {

                // For this exact message, the body is a localized network text and the raw message
                // becomes the title.
                if (it == "No Internet Connection"){
                    openDialog(getString(R.string.error_message_network_unavailable),false,it)
                }else{
                    openDialog(it, false)
                }

                // Only the error path re-enables the inputs; on success they stay disabled until
                // the screen is popped.
                btn_reset_psw.isEnabled = true
                forgot_email_et.isEnabled = true

            }
        })

        forgotPasswordViewModel.forgotPasswordProgress.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it) {
                reset_psw_pb.visibility = View.VISIBLE
            } else {
                reset_psw_pb.visibility = View.GONE
            }

        })

        forgot_email_tv.setOnClickListener {
            forgot_email_et.requestFocus()
            showKeyboard(requireContext())
        }

        btn_reset_psw.setOnClickListener(resetPasswordClickListener)
    }

    private val resetPasswordClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {

            btn_reset_psw.isEnabled = false
            forgot_email_et.isEnabled = false

            val view = requireActivity().currentFocus
            if (view != null) {
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as (InputMethodManager)
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }

            // LiveData delivers its last value to new observers, so clearing it keeps a stale
            // error from reappearing when the view is recreated.
            forgotPasswordViewModel.emailError.value = null

            forgotPasswordViewModel.email = forgot_email_et.text.toString()

            // The coroutine is not bound to the fragment's lifecycle and may finish after the
            // fragment is detached. The isAdded check guards the dialog, which needs
            // requireContext.
            GlobalScope.launch(Dispatchers.Main) {

                val result = forgotPasswordViewModel.resetPassword()

                if (result && !isDialogOpened && isAdded) {
                    openDialog(getString(R.string.password_sent), true)
                }

            }

        }
    }

    private fun openDialog(message: String, popOnDismiss: Boolean, title: String = "") {

        // Init openned dialog variable
        isDialogOpened = true

        val builder = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))

        if (title != "") builder.setTitle(title)
        builder.setMessage(message)

        // Positive Button
        val okText = resources.getString(android.R.string.ok)
        builder.setPositiveButton(okText) { _, _ ->

            // If the password was sent, go back
            if (popOnDismiss) navController?.popBackStack()

            // Reset isOpenned dialog variable
            isDialogOpened = false
        }

        // Because the dialog cannot be cancelled, only OK closes it, which ensures isDialogOpened
        // is reset and popOnDismiss takes effect.
        builder.setCancelable(false)

        builder.create().show()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.back) {
            navController?.popBackStack()
        }
        // Every menu item is reported as handled, not just back.
        return true
    }
}
