/*
 * Sign-up screen that collects an email, a password and its retype, asks for confirmation, and
 * then hands the values to SignUpViewModel to register a new user or convert a temporary one. The
 * view model's LiveData results come back through observeSignUpData: errors open dialogs, and
 * success routes the user onward. The route depends on PrefManager.tempUsername, the shared
 * onboarding flag and the build flavor. The form is disabled before the confirmation dialog and
 * re-enabled only from dialog buttons, so each exit path must end in a dialog that calls
 * enableInteractions(true).
 */
package com.dorsafen.goalswizard.ui.main.setup.signup

import android.app.Activity
import android.content.Context
import android.content.Intent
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
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels

import com.google.firebase.installations.FirebaseInstallations
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.analyticsSetUser
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.onBoardingBeginAnalytics
import com.dorsafen.goalswizard.onboardingCompletedAnalytics
import com.dorsafen.goalswizard.signUpImpressionAnalytics
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.showKeyboard
import com.dorsafen.goalswizard.ui.web.WebActivity
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount

/**
 * Keeps no form state of its own. Text is read from the EditTexts at click time and copied into
 * the view model only after the user confirms with Continue.
 */
class SignUpFragment : BaseFragment(false) {

    /**
     * Scoped to this fragment by viewModels(), so its LiveData values outlive view recreation and
     * are redelivered to observers that attach again.
     */
    private val signUpViewModel: SignUpViewModel by viewModels()

    /**
     * Lets showUpgradeOptionsPageOnce fire at most once per fragment instance, even though
     * onViewCreated runs again each time the view is recreated.
     */
    private var showUpgradePage = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the back item never appears.
        setHasOptionsMenu(true)
        // Logged here rather than in onCreateView so it counts once per fragment instance, not
        // once per view recreation.
        signUpImpressionAnalytics()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setTitle(R.string.sign_up)
        return inflater.inflate(R.layout.fragment_sign_up, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers use viewLifecycleOwner, so they are removed with the view and added again
        // here, never stacking duplicates.
        observeSignUpData()
        // Tapping a label focuses its matching field and raises the keyboard.
        view.findViewById<TextView>(R.id.sign_up_email_tv).setOnClickListener {
            view.findViewById<EditText>(R.id.sign_up_email_et).requestFocus()
            showKeyboard(requireContext())
        }
        view.findViewById<TextView>(R.id.sign_up_psw_tv).setOnClickListener {
            view.findViewById<EditText>(R.id.sign_up_password_et).requestFocus()
            showKeyboard(requireContext())
        }
        view.findViewById<TextView>(R.id.sign_up_repsw_tv).setOnClickListener {
            view.findViewById<EditText>(R.id.sign_up_re_password_et).requestFocus()
            showKeyboard(requireContext())
        }
        // All three fields share one listener that clears stale errors; see focusChangeListener.
        view.findViewById<EditText>(R.id.sign_up_email_et).onFocusChangeListener =
            focusChangeListener
        view.findViewById<EditText>(R.id.sign_up_password_et).onFocusChangeListener =
            focusChangeListener
        view.findViewById<EditText>(R.id.sign_up_re_password_et).onFocusChangeListener =
            focusChangeListener

        // This handler only rejects empty fields. Format and matching checks are left to the view
        // model, which reports them through its error LiveData.
        view.findViewById<Button>(R.id.sign_up_btn).setOnClickListener {
            val email = view.findViewById<EditText>(R.id.sign_up_email_et).text.toString()
            val pass = view.findViewById<EditText>(R.id.sign_up_password_et).text.toString()
            val retypePass = view.findViewById<EditText>(R.id.sign_up_re_password_et).text.toString()
            if (email != "" && pass != "" && retypePass != "") {
                // The form is locked before the dialog. Cancel unlocks it at once. Continue leaves
                // it locked until an error dialog's OK unlocks it; on success it stays locked.
                enableInteractions(false)
                AlertDialog.Builder(
                    ContextThemeWrapper(
                        requireContext(),
                        R.style.AlertDialogCustom
                    )
                ).setMessage(getString(R.string.registration_confirmation_message))
                    .setPositiveButton(getString(R.string.continue_name)) { _, _ ->
                        signUpClickListener()
                        // Shown after the request has started. Each result observer hides it
                        // again.
                        requireView().findViewById<ProgressBar>(R.id.sign_up_pb).visibility = View.VISIBLE
                    }
                    .setNegativeButton(getString(R.string.cancel)) { _, _ ->
                        enableInteractions(true)
                    }
                    .setCancelable(false)
                    .create().show()
            } else if (email == "") {
                // The form was never locked on this path, so OK only re-enables what is already
                // enabled.
                openDialog(
                    getString(R.string.please_enter_valid_email)
                )
            } else if (pass == "") {
                openDialog(
                    getString(R.string.please_enter_valid_password)
                )
            } else {
                openDialog(
                    getString(R.string.please_enter_valid_retype_password)
                )
            }
        }
        view.findViewById<TextView>(R.id.sign_up_terms)
            .setOnClickListener(termsClickListener)
        view.findViewById<TextView>(R.id.sign_up_privacy).setOnClickListener(privacyClickListener)
        // Runs on every view creation; the flag makes it take effect only once.
        showUpgradeOptionsPageOnce()
    }

    private fun showUpgradeOptionsPageOnce() {
        // The upgrade page is only shown while onboarding is in progress.
        if (showUpgradePage && onBoardingViewModel.isOnBoardingProcess) {
            showUpgradePage = false
            mainActivity?.showUpgradeOptionsPage()
        }
    }

    private fun observeSignUpData() {
        // Each error observer skips null, the value focusChangeListener writes to clear an error.
        // Clearing therefore never opens an empty dialog.
        signUpViewModel.emailError.observe(viewLifecycleOwner, { error ->
            error?.let {
                requireView().findViewById<ProgressBar>(R.id.sign_up_pb).visibility = View.GONE
                openDialog(it)
            }
        })
        signUpViewModel.passwordError.observe(viewLifecycleOwner, { error ->
            error?.let {
                requireView().findViewById<ProgressBar>(R.id.sign_up_pb).visibility = View.GONE
                openDialog(it)
            }
        })
        signUpViewModel.passwordConfirmError.observe(viewLifecycleOwner, { error ->
            error?.let {
                requireView().findViewById<ProgressBar>(R.id.sign_up_pb).visibility = View.GONE
                openDialog(it)
            }
        })
        // A false state is ignored; only true drives the success path.
        signUpViewModel.signUpState.observe(viewLifecycleOwner, { state ->
            if (state) {
                requireView().findViewById<ProgressBar>(R.id.sign_up_pb).visibility = View.GONE
                // The button turns into an "account created" label and stays disabled, because
                // nothing re-enables it on this path.
                requireView().findViewById<Button>(R.id.sign_up_btn).background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.button_lima_background)
                requireView().findViewById<Button>(R.id.sign_up_btn).text =
                    getString(R.string.account_created)
                Account.currentAccount()?.let { account ->
                    analyticsSetUser(account)
                }
                // A non-empty tempUsername means updateTempUser converted an existing temporary
                // user. The name is cleared, onboarding is closed if it was open, and the bottom
                // navigation jumps to finalDestinationId. Otherwise a fresh registration starts
                // onboarding.
                if (!PrefManager.tempUsername.isNullOrEmpty()) {
                    PrefManager.tempUsername = ""
                    if (onBoardingViewModel.isOnBoardingProcess) {
                        onBoardingViewModel.isOnBoardingProcess = false
                        onboardingCompletedAnalytics()
                    }
                    mainActivity?.bottomNav?.selectedItemId = onBoardingViewModel.finalDestinationId
                } else {
                    onBoardingBeginAnalytics()
                    onBoardingViewModel.isOnBoardingProcess = true
                    // Routing compares the build flavor's name. Two named flavors go straight to
                    // their first onboarding screen. Every other flavor opens the intro page and
                    // continues in onActivityResult.
                    when (ApplicationUtil.flavor) {
                        Wizard.ApplicationType.SuccessWizard.name -> {
                            navigateToFragment(
                                R.id.sign_up_fragment,
                                R.id.sign_up_fragment_to_reality_check_fragment
                            )
                        }
                        Wizard.ApplicationType.ProductivityWizard.name -> {
                            navigateToFragment(
                                R.id.sign_up_fragment,
                                R.id.sign_up_fragment_to_set_new_goal_fragment
                            )
                        }
                        else -> {
                            // The intro result is handled in onActivityResult
                            val intent = Intent(
                                requireActivity(),
                                WebActivity::class.java
                            ).apply {
                                putExtra(
                                    "title",
                                    resources.getString(R.string.activity_title_intro)
                                )
                                putExtra(
                                    "url",
                                    resources.getString(R.string.intro_url)
                                )
                                putExtra(
                                    "videoUrl",
                                    resources.getString(R.string.intro_goals_setting_video_url)
                                )
                                putExtra(
                                    "imageId",
                                    R.drawable.intro_goals_setting
                                )
                                // Boolean extras read by WebActivity for the intro variant of the
                                // page.
                                putExtra("isGwIntro", true)
                                putExtra("hideBack", true)
                            }
                            // Request code 105 must match the check in onActivityResult.
                            startActivityForResult(intent, 105)
                        }
                    }
                }
            }
        })

        // A network failure opens a non-cancelable dialog. The progress bar is hidden and the form
        // unlocked only when OK is tapped, so the user cannot resubmit while the dialog is up.
        signUpViewModel.internetConnectionError.observe(viewLifecycleOwner, { error ->
            error?.let {
                AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
                    .setTitle(getString(R.string.error_message_title_network_unavailable))
                    .setMessage(getString(R.string.error_message_network_unavailable))
                    .setPositiveButton(
                        getString(R.string.ok)
                    ) { _, _ ->
                        requireView().findViewById<ProgressBar>(R.id.sign_up_pb)?.visibility =
                            View.GONE
                        enableInteractions(true)
                    }
                    .setCancelable(false).create()
                    .show()
            }
        })
    }

    /**
     * Shared by the empty-field checks and the view-model errors. It cannot be dismissed without
     * tapping OK, which is the step that unlocks the form.
     */
    private fun openDialog(message: String) {
        AlertDialog.Builder(
            ContextThemeWrapper(
                requireContext(),
                R.style.AlertDialogCustom
            )
        )
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.ok)
            ) { _, _ ->
                enableInteractions(true)
            }.create()
            .show()
    }

    /**
     * Built when the fragment is constructed, but requireActivity and resources are only touched
     * on click, after attachment.
     */
    private val termsClickListener = View.OnClickListener {
        val intent = Intent(requireActivity(), WebActivity::class.java).apply {
            putExtra("title", resources.getString(R.string.terms_of_service_underline))
            putExtra("url", ApplicationUtil.string.urlTermsOfUse())
        }
        startActivity(intent)
    }

    private val privacyClickListener = View.OnClickListener {
        val intent = Intent(requireActivity(), WebActivity::class.java).apply {
            putExtra(
                "title",
                resources.getString(R.string.privacy_policy_underline)
            )
            putExtra("url", ApplicationUtil.string.urlPrivacyPolicy())
        }
        startActivity(intent)
    }

    /**
     * Clears all three errors when any field gains focus. Without this, LiveData would redeliver
     * the last error to observers re-added after view recreation and reopen its dialog.
     */
    private val focusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        if (hasFocus) {
            signUpViewModel.emailError.value = null
            signUpViewModel.passwordError.value = null
            signUpViewModel.passwordConfirmError.value = null
        }
    }

    /**
     * Toggles the button and all three fields together. It is called with false before the
     * confirmation dialog and with true only from dialog buttons.
     */
    private fun enableInteractions(enable: Boolean) {
        requireView().findViewById<Button>(R.id.sign_up_btn)?.isEnabled = enable
        requireView().findViewById<EditText>(R.id.sign_up_email_et)?.isEnabled = enable
        requireView().findViewById<EditText>(R.id.sign_up_password_et)?.isEnabled = enable
        requireView().findViewById<EditText>(R.id.sign_up_re_password_et)?.isEnabled = enable
    }

    /**
     * Hides the keyboard and copies the fields into the view model. Only the email is trimmed, so
     * spaces in the passwords count. It then requests a push token and starts either registration
     * or the temporary-user update.
     */
    private fun signUpClickListener() {
        val view = requireActivity().currentFocus
        if (view != null) {
            val imm =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        signUpViewModel.email = requireView().findViewById<EditText>(R.id.sign_up_email_et).text.toString().trim()
        signUpViewModel.password = requireView().findViewById<EditText>(R.id.sign_up_password_et).text.toString()
        signUpViewModel.passwordConfirm = requireView().findViewById<EditText>(R.id.sign_up_re_password_et).text.toString()
        try {
            // The forced token refresh completes asynchronously in the listener. On failure,
            // pushSessionToken is left unchanged.
            FirebaseInstallations.getInstance().getToken(true)
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        return@addOnCompleteListener
                    }
                    val token: String? = task.result?.token
                    signUpViewModel.pushSessionToken = token
                }
        } catch (e: Exception) {
            // Any exception from starting the token request is only logged, so sign-up still
            // proceeds.
            e.printStackTrace()
        }
        // This reads the same preference that the success observer checks and clears, so both ends
        // take the same branch.
        if (PrefManager.tempUsername.isNullOrEmpty()) {
            signUpViewModel.register()
        } else {
            signUpViewModel.updateTempUser()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the intro page launched with 105 moves on to the quiz start. Any
        // other result leaves the user on this screen.
        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            navigateToFragment(
                R.id.sign_up_fragment,
                R.id.sign_up_fragment_to_quiz_start_fragment
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflates the back-only menu enabled by setHasOptionsMenu in onCreate.
        inflater.inflate(R.menu.back, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> navController?.popBackStack()
        }
        // Returns true for every item, so each one is reported as handled, not just back.
        return true
    }
}
