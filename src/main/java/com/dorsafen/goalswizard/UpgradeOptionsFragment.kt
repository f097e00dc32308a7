/*
 * Shows the in-app upgrade screen with two subscription plans, fills in their store prices and
 * starts a purchase when a plan button is tapped. On creation it gets an activity-scoped
 * account-status view model, initializes it and asks it for purchasable subscriptions. The plan
 * list comes back through LiveData that updatePrices observes. A tap shows a progress dialog and
 * calls subscribe. The flow-initiated callback dismisses that dialog, and the purchase callback
 * shows a result dialog that closes the page on success. System back, the no-thanks link and a
 * successful purchase all go through backPressed, and onDestroy resets the shared state.
 */
package com.dorsafen.goalswizard

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.firebase.analytics.ktx.ParametersBuilder
import com.dorsafen.goalswizard.datamodels.SubscriptionPlan
import com.dorsafen.goalswizard.dialogs.ProgressBarDialogFragment
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.MainActivity
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.viewmodels.AccountStatusViewModel
import com.dorsafen.goalswizard.viewmodels.UpgradeOptionsViewModel

class UpgradeOptionsFragment : BaseFragment(false) {

    private lateinit var viewModel: UpgradeOptionsViewModel
    /**
     * Scoped to the activity, so its state and listeners outlive this fragment, which is why
     * onDestroy calls resetState.
     */
    private lateinit var accountStatusViewModel: AccountStatusViewModel

    /**
     * One progress dialog per fragment instance: it is shown on a plan tap and dismissed by the
     * purchase-flow-initiated listener.
     */
    private val progressBarDialogFragment = ProgressBarDialogFragment.newInstance()

    override fun getScreenEventName(): String {
        return "In_App_Upgrade_Options_Page_Did_Open"
    }

    companion object {
        fun newInstance() = UpgradeOptionsFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
        CoachMarkController.upgradeOptionFragmentStarted()
        viewModel = ViewModelProvider(this).get(UpgradeOptionsViewModel::class.java)
        accountStatusViewModel = ViewModelProvider(requireActivity()).get(AccountStatusViewModel::class.java)
        accountStatusViewModel.initialize(requireContext(),true)
        // Nothing is returned here; updatePrices reads the result from subPlansListLiveData.
        accountStatusViewModel.getPurchasableSubscriptions()

        // Tied to this fragment's lifecycle so the callback is active only while the fragment is
        // started, and system back is logged the same way as the no-thanks link.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    backPressed()
                }
            })
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.upgrade_options_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val pro =  ApplicationUtil.getString().pro()
        requireView().findViewById<TextView>(R.id.tv_pro).text = pro

        val proSubscription = requireView().findViewById<Button>(R.id.upgrade_pro_btn)
        proSubscription.text = getString(R.string.upgrade_to) + " " + pro

        // Bold the plan name, which starts at offset 4 of the subtitle
        val boldSpan = StyleSpan(Typeface.BOLD)
        val allInclText = getString(R.string.all_pro_features_above_plus, pro)
        val spannable  = SpannableStringBuilder(allInclText)
        // The string resource must put the plan name at index 4; a name of length 3 gives a span
        // from 4 up to, but not including, 7.
        spannable.setSpan(boldSpan, 4, 4+pro.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tv_premium_subtitle).text= spannable

        requireView().findViewById<TextView>(R.id.tv_no_thanks).setOnClickListener {
            backPressed()
        }

        requireView().findViewById<TextView>(R.id.show_more_tv).setOnClickListener {
            // One-way expansion: the link hides itself and nothing shown here collapses the
            // container again.
            requireView().findViewById<TextView>(R.id.show_more_tv).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.pro_bottom_container).visibility = View.VISIBLE
        }

        // Both buttons share one listener, which tells them apart by view identity.
        requireView().findViewById<Button>(R.id.upgrade_pro_btn).setOnClickListener(subscriptionButtonListener)

        requireView().findViewById<Button>(R.id.upgrade_premium_btn).setOnClickListener(subscriptionButtonListener)

        updatePrices()

        // Fires once the store purchase flow starts, ending the wait that the progress dialog
        // covered.
        accountStatusViewModel.setPurchaseFlowInitiatedListener {
            progressBarDialogFragment.dismiss()
        }

        // The page closes only when the user confirms a successful result; after a failure the
        // dialog is dismissed and the page stays.
        accountStatusViewModel.setPurchaseListener { success, statusMessage ->
            showDialog(message = statusMessage) {
                if (success) {
                    backPressed()
                }
            }
        }
    }

    /**
     * Any view other than upgrade_pro_btn, which here is only upgrade_premium_btn, picks Premium,
     * and the pro button maps to SubscriptionPlan.Yearly. The event is logged before the progress
     * dialog is shown and subscribe is called.
     */
    private val subscriptionButtonListener =  View.OnClickListener{
        val plan: SubscriptionPlan
        if(it == requireView().findViewById<Button>(R.id.upgrade_pro_btn)) {
            firebaseAnalytics.logEvent("On_In_App_Upgrade_Options_Pro_Tapped", ParametersBuilder().getBundle())
            appsFlayer.trackEvent(requireActivity().applicationContext,"On_In_App_Upgrade_Options_Pro_Tapped",null)
            plan = SubscriptionPlan.Yearly
        } else {
            firebaseAnalytics.logEvent("On_In_App_Upgrade_Options_Premium_Tapped",ParametersBuilder().getBundle())
            appsFlayer.trackEvent(requireActivity().applicationContext,"On_In_App_Upgrade_Options_Premium_Tapped",null)
            plan = SubscriptionPlan.Premium
        }
        progressBarDialogFragment.show(requireActivity().supportFragmentManager, "ProgressBarDialogFragment")
        accountStatusViewModel.subscribe(plan,requireActivity())
    }

    private fun updatePrices() {

        // Bound to viewLifecycleOwner, so a re-created view does not pile up observers, and each
        // emitted list rewrites the prices.
        accountStatusViewModel.subPlansListLiveData.observe(viewLifecycleOwner, Observer { list ->

            val pro = list.firstOrNull { subscription ->
                subscription.skuDetails.sku.contains(accountStatusViewModel.subscription_pro_version_1_y, false)
            }

            // The pro entry is the first SKU containing subscription_pro_version_1_y, matched
            // case-sensitively; if none is found, the price text stays as laid out.
            if(pro != null) {
                if (requireView().findViewById<TextView>(R.id.tv_pro_price) != null) {
                    requireView().findViewById<TextView>(R.id.tv_pro_price).text = pro.skuDetails.price + " / " + getString(R.string.year)
                }
            }

            val premium = list.firstOrNull { subscription ->
                subscription.skuDetails.sku.contains(accountStatusViewModel.subscription_premium_version, false)
            }

            if(premium != null) {

                if (requireView().findViewById<TextView>(R.id.tv_premium_price) != null) {
                    requireView().findViewById<TextView>(R.id.tv_premium_price).text = premium.skuDetails.price + " / " + getString(R.string.months)
                }

                // The trial label shows only when isFreeTrial is true and freeTrialPeriod is
                // non-empty. For example, isFreeTrial true with an empty period gives GONE.
                requireView().findViewById<TextView>(R.id.tv_free_trial).visibility = if(premium.isFreeTrial) {
                    if(premium.skuDetails.freeTrialPeriod.isEmpty()) { View.GONE } else View.VISIBLE
                } else { View.GONE }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        onBoardingViewModel.isOnBoardingProcess = false
        // Clears the shared view model's state so the next visit does not start from this purchase
        // attempt.
        accountStatusViewModel.resetState()
        CoachMarkController.upgradeOptionFragmentFinish()
    }

    /**
     * Logs the close to both analytics services before asking the host activity, cast to
     * MainActivity, to remove the page.
     */
    fun backPressed() {
        firebaseAnalytics.logEvent("On_In_App_Upgrade_Page_Did_Close", ParametersBuilder().getBundle())
        appsFlayer.trackEvent(requireActivity().applicationContext, "On_In_App_Upgrade_Page_Did_Close", null)

        (activity as MainActivity).removeUpgradeOptionsPage()
    }

    /**
     * The dialog is not cancelable, so only OK dismisses it, and positiveOnClick runs after the
     * dismiss. Any exception while building or showing it is printed, and in that case no dialog
     * appears and positiveOnClick never runs.
     */
    private fun showDialog(title: String = "", message: String, positiveOnClick: ()->Unit) {
        try {
            // Declared before the builder chain so the button lambda can refer to the dialog it
            // belongs to.
            var alertDialog: AlertDialog? = null
            alertDialog = AlertDialog.Builder(ContextThemeWrapper(requireContext(),R.style.AlertDialogCustom))
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok)) { _, _ ->
                        alertDialog?.dismiss()
                        positiveOnClick()
                    }
                    .create()
            alertDialog?.show()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
