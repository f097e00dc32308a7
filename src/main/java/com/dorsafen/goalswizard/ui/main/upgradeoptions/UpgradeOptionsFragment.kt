/*
 * Shows an in-app upgrade page that offers a yearly "pro" plan and a premium plan, styled by app
 * flavor, and starts a purchase when a plan button is tapped. On creation it records an onboarding
 * step and asks the activity-shared account-status view model for purchasable subscriptions.
 * Prices arrive later through that model's LiveData. A tap shows a progress dialog, logs the
 * choice and passes the plan to the view model. The view model reports back through two listeners:
 * one closes the progress dialog, the other shows a result dialog. Leaving the page logs a close
 * event and asks the main activity to remove it.
 */
package com.dorsafen.goalswizard.ui.main.upgradeoptions

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.singular.sdk.Singular
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.datamodels.SubscriptionPlan
import com.dorsafen.goalswizard.dialogs.ProgressBarDialogFragment
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.onboardingCompletedAnalytics
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.viewmodels.AccountStatusViewModel
import com.dorsafen.goalswizard.wizard.Wizard

class UpgradeOptionsFragment : BaseFragment(false) {
    companion object {
        fun newInstance() = UpgradeOptionsFragment()
    }

    override val screenEventName: String
        get() = "In_App_Upgrade_Options_Page_Did_Open"

    /**
     * Scoped to the activity, so purchase state outlives this fragment; onDestroy calls resetState
     * for that reason.
     */
    private val accountStatusViewModel: AccountStatusViewModel by activityViewModels()

    /**
     * Created once per fragment instance; shown on every plan tap and dismissed by the
     * purchase-flow-initiated listener set in onViewCreated.
     */
    private val progressBarDialogFragment = ProgressBarDialogFragment.newInstance()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(false)

        // The screen event name also serves as the onboarding step identifier.
        onBoardingViewModel.addStep(screenEventName)
        CoachMarkController.upgradeOptionFragmentStarted()

        // INITIALIZE AND FETCH PRODUCT LIST
        accountStatusViewModel.initialize(requireContext(), true)
        // The fetched plans come back asynchronously through subPlansListLiveData, which
        // updatePrices observes once the view exists.
        accountStatusViewModel.getPurchasableSubscriptions()

        //BACK PRESSED
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(
                true
            ) {
                // Every back press goes through backPressed, so the close event is logged and the
                // main activity removes the page instead of the default back handling.
                override fun handleOnBackPressed() {
                    backPressed()
                }
            }
        )

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.upgrade_options_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val containerLayout = requireView().findViewById<LinearLayout>(R.id.update_options_container)

        // The flavor string is compared with the enum constant names; any flavor other than these
        // two gets the gw background colour.
        val defaultBackgroundColor = when (ApplicationUtil.getFlavor()) {
            Wizard.ApplicationType.SuccessWizard.name -> {
                ContextCompat.getColor(requireContext(), R.color.sw_background_color)
            }
            Wizard.ApplicationType.ProductivityWizard.name -> {
                ContextCompat.getColor(requireContext(), R.color.pw_background_color)
            }
            else -> {
                ContextCompat.getColor(requireContext(), R.color.gw_background_color)
            }
        }

        containerLayout.setBackgroundColor(defaultBackgroundColor)

        // Update the flavor-dependent pro text
        val pro = ApplicationUtil.getString().pro()
        requireView().findViewById<TextView>(R.id.tv_pro).text = pro

        requireView().findViewById<Button>(R.id.upgrade_pro_btn).text =
            getString(R.string.upgrade_to) + " $pro"

        // DYNAMIC TEXT PREMIUM POINTS
        val dynamicStringSpan = SpannableStringBuilder(getString(R.string.all_pro_features_above_plus, pro))
        // The bold range starts at a fixed index 4, so only the pro word is bolded when the
        // formatted string puts it at index 4; for pro "Pro" the span covers indices 4 to 6, since
        // the end is exclusive.
        dynamicStringSpan.setSpan(
            StyleSpan(Typeface.BOLD),
            4,
            4 + pro.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        requireView().findViewById<TextView>(R.id.tv_premium_subtitle).text = dynamicStringSpan

        //NO THANKS TEXTVIEW
        requireView().findViewById<TextView>(R.id.tv_no_thanks).setOnClickListener {
            backPressed()
        }

        //SHOW MORE TEXTVIEW
        requireView().findViewById<TextView>(R.id.show_more_tv).setOnClickListener {
            // Expanding is one-way: the link hides itself and nothing in this class hides the
            // bottom container again.
            requireView().findViewById<TextView>(R.id.show_more_tv).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.pro_bottom_container).visibility =
                View.VISIBLE
        }

        //SUBSCRIPTION BUTTONS
        requireView().findViewById<Button>(R.id.upgrade_pro_btn)
            .setOnClickListener(subscriptionButtonListener)
        // Both buttons share one listener, which tells them apart by comparing the clicked view
        // with the pro button.
        requireView().findViewById<Button>(R.id.upgrade_premium_btn)
            .setOnClickListener(subscriptionButtonListener)

        updatePrices()

        // The progress dialog is closed once the view model reports that the purchase flow has
        // started.
        accountStatusViewModel.setPurchaseFlowInitiatedListener {
            progressBarDialogFragment.dismiss()
        }

        // On success the page closes only after the user taps OK; on failure it stays open so
        // another plan can be tried.
        accountStatusViewModel.setPurchaseListener { success, message ->
            showDialog(message = message, positiveOnClick = {
                if (success) backPressed()
            })
        }

    }

    private fun updatePrices() {
        // Tied to viewLifecycleOwner, so the observer is removed with the view and re-added when
        // the view is recreated.
        accountStatusViewModel.subPlansListLiveData.observe(viewLifecycleOwner) {

            // Plans are matched by substring of their sku, and the first match wins; if none
            // matches, the price label keeps its layout text.
            val pro = it.firstOrNull { model ->
                model.skuDetails.sku.contains(accountStatusViewModel.subscription_pro_version_1_y)
            }

            pro?.let { model ->
                model.skuDetails.apply {
                    // findViewById returns null if the layout lacks this id, so the label is only
                    // written when present.
                    if (requireView().findViewById<TextView>(R.id.tv_pro_price) != null) {
                        requireView().findViewById<TextView>(R.id.tv_pro_price).text =
                            "${this.price} / ${getString(R.string.year)}"
                    }
                }
            }

            val premium = it.firstOrNull { model ->
                model.skuDetails.sku.contains(accountStatusViewModel.subscription_premium_version)
            }

            premium?.let { model ->
                model.skuDetails.apply {

                    //GET PRICE
                    if (requireView().findViewById<TextView>(R.id.tv_premium_price) != null) {
                        requireView().findViewById<TextView>(R.id.tv_premium_price).text =
                            "${this.price} / ${getString(R.string.months)}"
                    }

                    //SET IF IT HAS A FREE TRIAL
                    requireView().findViewById<TextView>(R.id.tv_free_trial).visibility =
                        if (model.isFreeTrial && this.freeTrialPeriod.isNotEmpty()) {
                            View.VISIBLE

                        } else {
                            View.GONE
                        }


                }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Onboarding is marked complete here only when no temporary username is stored; otherwise
        // the flag stays set.
        if (onBoardingViewModel.isOnBoardingProcess()) {
            val tempUsername = PrefManager.getTempUsername()
            if (tempUsername.isNullOrEmpty()) {
                // Onboarding process is now completed
                onBoardingViewModel.setOnBoardingProcess(false)
                onboardingCompletedAnalytics()
            }
        }
        // Clears the shared view model's state so the next opening of this page does not start
        // from this purchase's state.
        accountStatusViewModel.resetState()
        CoachMarkController.upgradeOptionFragmentFinish()
    }

    //BACK PRESSED
    internal fun backPressed() {
        //Singular Event
        Singular.event("On_In_App_Upgrade_Page_Did_Close")

        //FirebaseAnalytics Log
        firebaseAnalytics.logEvent("On_In_App_Upgrade_Page_Did_Close", ParametersBuilder().bundle)

        //AppseFlayer Log
        appsFlayer.logEvent(
            activity?.applicationContext,
            "On_In_App_Upgrade_Page_Did_Close", null
        )

        // When mainActivity is null the close events are still logged but the page is not removed.
        mainActivity?.removeUpgradeOptionsPage()
    }


    ///// >>>>>>>> SUBSCRIPTION PLANS <<<<<<<< /////
    //WHAT HAPPENS WHEN SUBSCRIPTION BUTTONS ARE CLICKED
    private val subscriptionButtonListener: View.OnClickListener = View.OnClickListener {

        //Track event for the tapped upgrade option

        val plan = if (it == requireView().findViewById<Button>(R.id.upgrade_pro_btn)) {
            //Singular Event
            Singular.event("On_In_App_Upgrade_Options_Pro_Tapped")
            //FirebaseAnalytics Log
            firebaseAnalytics.logEvent("On_In_App_Upgrade_Options_Pro_Tapped", ParametersBuilder().bundle)
            //AppseFlayer Log
            appsFlayer.logEvent(
                requireActivity().applicationContext,
                "On_In_App_Upgrade_Options_Pro_Tapped",
                null
            )

            SubscriptionPlan.Yearly
        } else {
            //Singular Event
            Singular.event("On_In_App_Upgrade_Options_Premium_Tapped")
            //FirebaseAnalytics Log
            firebaseAnalytics.logEvent("On_In_App_Upgrade_Options_Premium_Tapped", ParametersBuilder().bundle)
            //AppseFlayer Log
            appsFlayer.logEvent(
                requireActivity().applicationContext,
                "On_In_App_Upgrade_Options_Premium_Tapped",
                null
            )

            SubscriptionPlan.Premium
        }

        //Show Progressbar
        val supportFragmentManager = requireActivity().supportFragmentManager
        // Shown before subscribe so the user sees progress until the purchase-flow-initiated
        // listener dismisses it.
        progressBarDialogFragment.show(supportFragmentManager, "ProgressBarDialogFragment")

        // requireActivity throws when the fragment is detached, so subscribe runs only with an
        // attached activity.
        requireActivity().let { activity ->
            accountStatusViewModel.subscribe(plan, activity)
        }

    }

    /**
     * Non-cancelable, so the dialog closes only through OK, which dismisses it and then runs
     * positiveOnClick. Any exception while building or showing it, such as requireContext failing
     * on a detached fragment, is printed and no dialog appears.
     */
    private fun showDialog(title: String = "", message: String, positiveOnClick: () -> Unit) {
        try {
            var _dialog: AlertDialog? = null

            val builder = AlertDialog.Builder(
                ContextThemeWrapper(
                    requireContext(), R.style.AlertDialogCustom
                )
            )

            builder.setTitle(title)
            builder.setMessage(message)
            builder.setCancelable(false)
            // The click lambda reads _dialog when clicked, by which time it has been assigned by
            // create below.
            builder.setPositiveButton(getString(R.string.ok)) { _, _ ->
                _dialog?.dismiss()
                positiveOnClick.invoke()
            }

            _dialog = builder.create()
            _dialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
