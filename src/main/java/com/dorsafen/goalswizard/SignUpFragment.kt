/*
 * Runs the sign-up screen: it reads the email, password and retyped password fields, checks that
 * none is empty and asks for confirmation before passing the values to SignUpViewModel and calling
 * register(). LiveData observers on the view model drive the outcome. Error strings hide the
 * progress bar and open a dialog, a network error opens its own dialog, and the first true sign-up
 * state sends the user onward according to the app flavor. For flavors other than the two named
 * ones, an intro web page is opened for result under request code 105, and an OK result leads on
 * to the quiz start screen. Input fields and the button are disabled while a request is pending
 * and re-enabled only through dialog buttons.
 */
package com.dorsafen.goalswizard

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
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
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.showKeyboard
import com.dorsafen.goalswizard.ui.web.WebActivity
import com.dorsafen.goalswizard.viewmodels.SignUpViewModel
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount

class SignUpFragment : BaseFragment(false) {
    /**
     * Assigned in onCreate, which runs before onViewCreated and before any listener here can fire,
     * so every later access finds it set.
     */
    private lateinit var signUpViewModel: SignUpViewModel

    // Set once a true sign-up state has been acted on, so a redelivered value is ignored.
    private var signUpHandled = false

    /**
     * Focus on any of the three fields clears all three error values to null. The observers skip
     * null, so a stale error is not shown again when observers re-attach to a new view lifecycle.
     */
    private val focusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        if (hasFocus) {
            signUpViewModel.emailError.value = null
            signUpViewModel.passwordError.value = null
            signUpViewModel.passwordConfirmError.value = null
        }
    }

    private val termsClickListener = View.OnClickListener {
        // Opens the terms page in WebActivity, passing a title and a URL under the same extra keys
        // used for the intro page further down.
        val defBrowser = Intent(requireActivity(), WebActivity::class.java)
        defBrowser.putExtra("title", resources.getString(R.string.terms_of_service_underline))
        defBrowser.putExtra("url", ApplicationUtil.getString().urlTermsOfUse())
        startActivity(defBrowser)
    }

    private val privacyClickListener = View.OnClickListener {
        // Same as the terms listener, but with the privacy policy title and URL.
        val defBrowser = Intent(requireActivity(), WebActivity::class.java)
        defBrowser.putExtra("title", resources.getString(R.string.privacy_policy_underline))
        defBrowser.putExtra("url", ApplicationUtil.getString().urlPrivacyPolicy())
        startActivity(defBrowser)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setHasOptionsMenu(true)
        // A provider keyed on this fragment keeps one view model for the fragment instance, so its
        // fields and LiveData outlive any single view.
        signUpViewModel = ViewModelProvider(this).get(SignUpViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.sign_up)
        return inflater.inflate(R.layout.fragment_sign_up, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are bound to viewLifecycleOwner, so they detach when the view is destroyed and
        // re-attach on the next onViewCreated.
        observeSignUpData()

        // Tapping a field's label focuses the matching field and raises the keyboard; the same
        // pattern repeats for the password and retype labels.
        requireView().findViewById<View>(R.id.sign_up_email_tv).setOnClickListener {
            requireView().findViewById<View>(R.id.sign_up_email_et).requestFocus()
            showKeyboard(requireContext())
        }

        requireView().findViewById<View>(R.id.sign_up_psw_tv).setOnClickListener {
            requireView().findViewById<View>(R.id.sign_up_password_et).requestFocus()
            showKeyboard(requireContext())
        }

        requireView().findViewById<View>(R.id.sign_up_repsw_tv).setOnClickListener {
            requireView().findViewById<View>(R.id.sign_up_re_password_et).requestFocus()
            showKeyboard(requireContext())
        }

        // One shared listener instance serves all three fields, so focusing any of them clears
        // every error.
        requireView().findViewById<EditText>(R.id.sign_up_email_et).onFocusChangeListener =
            focusChangeListener
        requireView().findViewById<EditText>(R.id.sign_up_password_et).onFocusChangeListener =
            focusChangeListener
        requireView().findViewById<EditText>(R.id.sign_up_re_password_et).onFocusChangeListener =
            focusChangeListener

        // The check runs on the raw text, so only an exact empty string fails. For example, an
        // email of a single space passes here and is trimmed to empty only later, in
        // signUpClickListener.
        requireView().findViewById<Button>(R.id.sign_up_btn).setOnClickListener {
            val emailStr =
                requireView().findViewById<EditText>(R.id.sign_up_email_et).text.toString()
            val passwordStr =
                requireView().findViewById<EditText>(R.id.sign_up_password_et).text.toString()
            val retypePasswordStr =
                requireView().findViewById<EditText>(R.id.sign_up_re_password_et).text.toString()
            if (emailStr != "" && passwordStr != "" && retypePasswordStr != "") {
                // Inputs are disabled before the confirmation dialog appears. The dialog cannot be
                // dismissed by tapping outside it or pressing back, so Cancel is what re-enables
                // them if the user backs out.
                enableInteractions(false)
                AlertDialog.Builder(
                    ContextThemeWrapper(
                        requireContext(),
                        R.style.AlertDialogCustom
                    )
                )
                    .setMessage(getString(R.string.registration_confirmation_message))
                    .setPositiveButton(
                        getString(R.string.continue_name)
                    ) { dialog: DialogInterface?, which: Int ->
                        signUpClickListener()
                        // The progress bar shown here is hidden again by each error observer, by
                        // the success observer and by the network dialog's OK button.
                        requireView().findViewById<ProgressBar>(R.id.sign_up_pb).visibility =
                            View.VISIBLE
                    }
                    .setNegativeButton(
                        getString(R.string.cancel)
                    ) { dialog: DialogInterface?, which: Int ->
                        enableInteractions(
                            true
                        )
                    }
                    .setCancelable(false).create().show()
            } else if (emailStr == "") {
                openDialog(getString(R.string.please_enter_valid_email))
            } else if (passwordStr == "") {
                openDialog(getString(R.string.please_enter_valid_password))
            } else {
                openDialog(getString(R.string.please_enter_valid_retype_password))
            }
        }

        requireView().findViewById<TextView>(R.id.sign_up_terms).setOnClickListener(termsClickListener)
        requireView().findViewById<TextView>(R.id.sign_up_privacy).setOnClickListener(privacyClickListener)
    }

    private fun observeSignUpData() {
        // All three error observers behave alike. A non-null string hides the progress bar and
        // opens a dialog whose OK button re-enables the inputs.
        signUpViewModel.emailError.observe(
            viewLifecycleOwner,
            { error: String? ->
                if (error != null) {
                    requireView().findViewById<ProgressBar>(R.id.sign_up_pb).visibility =
                        View.GONE
                    openDialog(error)
                }
            })
        signUpViewModel.passwordError.observe(
            viewLifecycleOwner,
            { error: String? ->
                if (error != null) {
                    requireView().findViewById<ProgressBar>(R.id.sign_up_pb).visibility =
                        View.GONE
                    openDialog(error)
                }
            })
        signUpViewModel.passwordConfirmError.observe(
            viewLifecycleOwner,
            { error: String? ->
                if (error != null) {
                    requireView().findViewById<ProgressBar>(R.id.sign_up_pb).visibility =
                        View.GONE
                    openDialog(error)
                }
            })
        // Only a true not yet acted on acts. A false value is ignored.
        signUpViewModel.signUpState.observe(
            viewLifecycleOwner,
            { signup: Boolean ->
                if (signup && !signUpHandled) {
                    signUpHandled = true
                    requireView().findViewById<ProgressBar>(R.id.sign_up_pb).visibility =
                        View.GONE
                    // On success the button is restyled with the account-created text and
                    // background. Nothing on this path calls enableInteractions(true), so the
                    // button and fields stay disabled.
                    val signUpBtn = requireView().findViewById<Button>(R.id.sign_up_btn)
                    signUpBtn.background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.button_lima_background
                    )
                    signUpBtn.text = getString(R.string.account_created)

                    // analyticsSetUser is called only when a current account is found; a null
                    // account skips it without stopping navigation.
                    val account = Account.currentAccount()
                    if (account != null) {
                        analyticsSetUser(account)
                    }
                    // The onboarding flag is set before any navigation or activity launch below.
                    onBoardingViewModel.isOnBoardingProcess = true

                    // The flavor string is compared with enum constant names. For example,
                    // "ProductivityWizard" goes to the set-new-goal screen, and any value matching
                    // neither name falls through to the intro page.
                    when (ApplicationUtil.getFlavor()) {
                        Wizard.ApplicationType.SuccessWizard.name -> {
                            navController?.navigate(R.id.sign_up_fragment_to_reality_check_fragment)
                        }
                        Wizard.ApplicationType.ProductivityWizard.name -> {
                            navController?.navigate(R.id.sign_up_fragment_to_set_new_goal_fragment)
                        }
                        else -> {
                            // The intro page gets a title, a page URL, a video URL, an image
                            // resource and two boolean flags.
                            val defBrowser =
                                Intent(requireActivity(), WebActivity::class.java)
                            defBrowser.putExtra(
                                "title", resources.getString(
                                    R.string.activity_title_intro
                                )
                            )
                            defBrowser.putExtra("url", resources.getString(R.string.intro_url))
                            defBrowser.putExtra(
                                "videoUrl", resources.getString(
                                    R.string.intro_goals_setting_video_url
                                )
                            )
                            defBrowser.putExtra("imageId", R.drawable.intro_goals_setting)
                            defBrowser.putExtra("isGwIntro", true)
                            defBrowser.putExtra("hideBack", true)
                            // Request code checked again in onActivityResult
                            startActivityForResult(
                                defBrowser,
                                105
                            )
                        }
                    }
                }
            })
        // Any non-null value opens the network dialog. It cannot be dismissed except through OK,
        // which hides the progress bar and re-enables the inputs.
        signUpViewModel.internetConnectionError.observe(
            viewLifecycleOwner
        ) { connectionError: Boolean? ->
            if (connectionError != null) {
                val builder: AlertDialog.Builder = AlertDialog.Builder(
                    ContextThemeWrapper(
                        requireContext(),
                        R.style.AlertDialogCustom
                    )
                )
                    .setTitle(getString(R.string.error_message_title_network_unavailable))
                    .setMessage(
                        getString(
                            R.string.error_message_network_unavailable
                        )
                    )
                    .setPositiveButton(
                        getString(R.string.ok)
                    ) { dialog: DialogInterface?, which: Int ->
                        val pb = requireView().findViewById<ProgressBar>(R.id.sign_up_pb)
                        pb?.visibility = View.GONE
                        enableInteractions(true)
                    }
                    .setCancelable(false)
                val dialog: AlertDialog = builder.create()
                dialog.show()
            }
        }
    }

    /**
     * Shared by the empty-field checks and the error observers. The dialog cannot be cancelled, so
     * OK is the only way out, and it always re-enables the inputs.
     */
    fun openDialog(message: String) {
        val readyDialog: AlertDialog = AlertDialog.Builder(
                ContextThemeWrapper(
                    requireContext(),
                    R.style.AlertDialogCustom
                )
        )
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(
                getString(R.string.ok)
            ) { dialog: DialogInterface?, id: Int ->
                enableInteractions(
                    true
                )
            }
            .create()
        readyDialog.show()
    }

    /**
     * Toggles only the sign-up button and the three text fields; the terms and privacy links stay
     * clickable throughout.
     */
    fun enableInteractions(enable: Boolean) {
        requireView().findViewById<Button>(R.id.sign_up_btn)?.isEnabled = enable
        requireView().findViewById<EditText>(R.id.sign_up_email_et)?.isEnabled = enable
        requireView().findViewById<EditText>(R.id.sign_up_password_et)?.isEnabled = enable
        requireView().findViewById<EditText>(R.id.sign_up_re_password_et)?.isEnabled = enable
    }

    fun signUpClickListener() {
        // Hides the soft keyboard through the focused view's window token; when nothing has focus
        // this step is skipped.
        val v = requireActivity().currentFocus
        if (v != null) {
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
        val emailStr =
            requireView().findViewById<EditText>(R.id.sign_up_email_et).text.toString()
        // Only the email is trimmed. Both passwords are stored exactly as typed, including any
        // spaces.
        signUpViewModel.email = emailStr.trim()
        val passwordStr =
            requireView().findViewById<EditText>(R.id.sign_up_password_et).text.toString()
        signUpViewModel.password = passwordStr
        val retypePasswordStr =
            requireView().findViewById<EditText>(R.id.sign_up_re_password_et).text.toString()
        signUpViewModel.passwordConfirm = retypePasswordStr
        try {
            // The token request completes asynchronously, and register() below does not wait for
            // it. pushSessionToken is filled in whenever the task finishes, which may come after
            // register() has already run.
            FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener(OnCompleteListener { task: Task<InstanceIdResult> ->
                    if (!task.isSuccessful) {
                        // A failed task leaves pushSessionToken at whatever value it had before.
                        return@OnCompleteListener
                    }
                    signUpViewModel.pushSessionToken = task.result?.token
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Cleared just before register() so that a true state produced by this attempt is acted
        // on, even if an earlier attempt already set the flag.
        signUpHandled = false
        signUpViewModel.register()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 105 is the code used when the intro page is launched. Only RESULT_OK moves on to the
        // quiz start screen; any other result leaves the user on this screen.
        if (requestCode == 105) {
            if (resultCode == Activity.RESULT_OK) {
                navController?.navigate(R.id.sign_up_fragment_to_quiz_start_fragment)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Fills the options menu from the back menu resource.
        inflater.inflate(R.menu.back, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The back item pops the navigation stack. Every item returns true, so this fragment
        // consumes all option selections.
        if (item.itemId == R.id.back) {
            navController?.popBackStack()
        }
        return true
    }
}
