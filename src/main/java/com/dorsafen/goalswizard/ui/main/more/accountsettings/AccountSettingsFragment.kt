/*
 * Shows the signed-in account's plan and email, and sends the user to the status, email and
 * password screens or runs restore purchases, logout and account deletion. updateValues loads the
 * account into a lateinit field on every onResume, and the click handlers read that field. Restore
 * purchases goes through an activity-scoped AccountStatusViewModel, which is initialized in
 * onCreate and reset in onDestroyView. Logout and deletion run as main-dispatcher coroutines that
 * disable the screen with loadingState while they await. On success they start SplashActivity and
 * finish the host activity; on failure they re-enable the controls.
 */
package com.dorsafen.goalswizard.ui.main.more.accountsettings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.showDialog
import com.dorsafen.goalswizard.dialogs.ProgressBarDialogFragment
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.splashscreen.SplashActivity
import com.dorsafen.goalswizard.viewmodels.AccountStatusViewModel
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.extensions.deactivateAccount
import com.dorsafen.goalswizard.wizard.extensions.logOut

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AccountSettingsFragment : BaseFragment(true) {

    /**
     * Reassigned on each resume, so the plan and email shown and the plan checked by the status
     * row reflect changes made on other screens.
     */
    private lateinit var account: Account
    private lateinit var accountStatusViewModel: AccountStatusViewModel
    /**
     * One dialog instance per fragment, shown when a restore starts and dismissed when the restore
     * listener fires.
     */
    private val progressBarDialogFragment = ProgressBarDialogFragment.newInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The provider is keyed on the activity, so every fragment of the same activity that asks
        // for AccountStatusViewModel gets this instance.
        accountStatusViewModel =
                ViewModelProvider(requireActivity()).get(AccountStatusViewModel::class.java)
        accountStatusViewModel.initialize(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.account_settings)
        return inflater.inflate(R.layout.fragment_account_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val accountSettingsStatus =
                view.findViewById<ConstraintLayout>(R.id.account_settings_status)
        val accountSettingsEmail = view.findViewById<ConstraintLayout>(R.id.account_settings_email)
        val accountSettingsPsw = view.findViewById<ConstraintLayout>(R.id.account_settings_psw)


        accountSettingsStatus.setOnClickListener {
            // Premium accounts get a congratulation dialog naming the premium app; Pro and Free
            // accounts both navigate to the status screen.
            if (account.plan == Account.Plan.Premium){
                val subscription = ApplicationUtil.string.appNamePremium()
                showDialog(requireContext(), getString(
                    R.string.subscription_congratulations_message,
                    subscription))
            }else {
                // navController is nullable, so when it is null the safe call makes the tap do
                // nothing.
                navController?.navigate(R.id.accountSettingsFragment_to_accountStatusFragment)
            }
        }

        accountSettingsEmail.setOnClickListener {
            navController?.navigate(R.id.accountSettingsFragment_to_changeEmailFragment)
        }

        accountSettingsPsw.setOnClickListener {
            navController?.navigate(R.id.accountSettingsFragment_to_changePasswordFragment)
        }


        val restorePurchases =
            requireView().findViewById<ConstraintLayout>(R.id.account_settings_rest_pur)
        restorePurchases.setOnClickListener {
            // Returns early when the fragment has no activity, because the dialog below needs the
            // activity's fragment manager.
            activity ?: return@setOnClickListener
            progressBarDialogFragment.show(
                requireActivity().supportFragmentManager,
                "ProgressBarDialogFragment"
            )
            // The listener is set before restorePurchases runs, so the result message passed as it
            // closes the progress dialog and is then shown in a dialog.
            accountStatusViewModel.setRestoreListener {
                progressBarDialogFragment.dismiss()
                showDialog(requireContext(), it)
            }
            accountStatusViewModel.restorePurchases()
        }


        val logOutBtn = requireView().findViewById<Button>(R.id.logout_btn)
        logOutBtn.setOnClickListener {

            // Captured before the coroutine starts, so the code after the await uses the same
            // activity without calling requireActivity again.
            val hostActivity = requireActivity()
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    // Passing false and VISIBLE disables every action and shows the spinner while
                    // the logout is pending.
                    loadingState(
                        accountSettingsStatus,
                        accountSettingsEmail,
                        accountSettingsPsw,
                        false,
                        View.VISIBLE
                    )
                    // await suspends without blocking the main thread; any exception it throws
                    // lands in the catch below.
                    account.logOut().await()
                    // Restarts the app at the splash screen, then finishes the current activity so
                    // Back does not return to these settings.
                    hostActivity.startActivity(Intent(hostActivity, SplashActivity::class.java))
                    hostActivity.finish()
                }catch (e: Exception){
                    if (view != null) loadingState(
                        accountSettingsStatus,
                        accountSettingsEmail,
                        accountSettingsPsw,
                        true,
                        View.GONE
                    )
                    e.printStackTrace()
                }
            }
        }

        val deleteAccount = requireView().findViewById<TextView>(R.id.account_delete_tv)
        deleteAccount.setOnClickListener {

            // Nothing happens until the user confirms; only the positive callback starts the
            // logout and deactivation.
            showDialog(
                requireContext(),
                getString(R.string.delete_account),
                getString(R.string.delete_account_message),
                getString(R.string.yes),
                getString(R.string.no), positiveCallback = {
                    GlobalScope.launch(Dispatchers.Main) {
                        try {

                            loadingState(
                                accountSettingsStatus,
                                accountSettingsEmail,
                                accountSettingsPsw,
                                false,
                                View.VISIBLE
                            )
                            // Logout is awaited before deactivation. If either step throws, the
                            // catch re-enables the controls and the user stays on this screen.
                            account.logOut().await()
                            account.deactivateAccount().await()
                            startActivity(Intent(requireActivity(), SplashActivity::class.java))
                            requireActivity().finish()
                        } catch (e: Exception) {
                            // Passing true and GONE undoes the loading state so the user can try
                            // again.
                            loadingState(
                                accountSettingsStatus,
                                accountSettingsEmail,
                                accountSettingsPsw,
                                true,
                                View.GONE
                            )
                        }
                    }
                })

        }

    }

    // Shows or hides the progress bar and toggles every action on the screen.
    fun loadingState(
        accountSettingsStatus: ConstraintLayout,
        accountSettingsEmail: ConstraintLayout,
        accountSettingsPsw: ConstraintLayout,
        enable: Boolean,
        visibility: Int
    ) {

        // The spinner is looked up from the current view on each call, and the safe call only sets
        // visibility when the lookup returns a view.
        requireView().findViewById<ProgressBar>(R.id.load_account_settings_pb)?.visibility =
            visibility

        // All six actions get the same flag, so none of them can be tapped while a logout or
        // deletion is running.
        accountSettingsStatus.isEnabled = enable
        accountSettingsEmail.isEnabled = enable
        accountSettingsPsw.isEnabled = enable
        requireView().findViewById<ConstraintLayout>(R.id.account_settings_rest_pur).isEnabled =
            enable
        requireView().findViewById<Button>(R.id.logout_btn).isEnabled = enable
        requireView().findViewById<TextView>(R.id.account_delete_tv).isEnabled = enable
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the plan and email each time the screen returns to the foreground, for example
        // after coming back from the status or change-email screens.
        updateValues()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model lives as long as the activity, so its state is cleared here rather than
        // being carried into the next view of this fragment.
        accountStatusViewModel.resetState()
    }

    private fun updateValues() {
        // Needs a signed-in account: the !! throws if currentAccount returns null.
        account = Account.currentAccount()!!
        // Premium shows the badge icon and does not set a text color. Pro sets the text to blue
        // and hides the icon. Any other plan sets it to orange and hides the icon.
        when (account.plan) {
            Account.Plan.Premium -> {
                requireView().findViewById<TextView>(R.id.account_settings_status_tv).text =
                    resources.getString(R.string.premium) + " " + (getString(R.string.account_name))
                requireView().findViewById<ImageView>(R.id.account_settings_status_iv).visibility =
                    View.VISIBLE

            }
            Account.Plan.Pro -> {
                requireView().findViewById<TextView>(R.id.account_settings_status_tv).text =
                    "${ApplicationUtil.string.pro()} ${getString(R.string.account_name)}"
                requireView().findViewById<TextView>(R.id.account_settings_status_tv).setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.blue)
                )
                requireView().findViewById<ImageView>(R.id.account_settings_status_iv).visibility =
                    View.GONE

            }
            else -> {
                requireView().findViewById<TextView>(R.id.account_settings_status_tv).text =
                    resources.getString(R.string.free) + " " + (getString(R.string.account_name))
                requireView().findViewById<TextView>(R.id.account_settings_status_tv).setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.orange)
                )
                requireView().findViewById<TextView>(R.id.account_settings_status_tv).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.account_settings_status_iv).visibility =
                    View.GONE
            }
        }

        // The email is refreshed on every resume, whatever the plan.
        requireView().findViewById<TextView>(R.id.account_settings_email_tv).text = account.email
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Adds the menu's back item, which onOptionsItemSelected handles.
        inflater.inflate(R.menu.back, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.back) {
            navController?.popBackStack()
        }
        // Returns true for every item, the back item included, so the host activity never handles
        // an item from this menu.
        return true
    }
}
