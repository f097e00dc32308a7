/*
 * Runs an upgrade screen where the user picks a premium or pro tier, a monthly or yearly term for
 * pro, and an optional free trial for premium. Three boolean flags hold that choice, and
 * currentModel maps them to one SubscriptionModel in skuMap, which the observer of
 * subPlansListLiveData fills. Tapping subscribe shows a progress dialog, keeps the chosen model,
 * logs a click event and asks the shared view model to subscribe. Listeners registered with that
 * view model later dismiss the progress dialog, show the outcome and pop the back stack. Singular
 * and Firebase receive the same event keys, built from the "triggered_by" and "previous_screen"
 * arguments read in onCreate.
 */
package com.dorsafen.goalswizard

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels

import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.singular.sdk.Singular
import com.dorsafen.goalswizard.datamodels.SubscriptionModel
import com.dorsafen.goalswizard.datamodels.SubscriptionPlan
import com.dorsafen.goalswizard.dialogs.ProgressBarDialogFragment
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.showDialog
import com.dorsafen.goalswizard.viewmodels.AccountStatusViewModel
import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount

import kotlinx.android.synthetic.main.fragment_account_status_new.view.*

import org.json.JSONObject

/**
 * UI state lives in the selection flags and skuMap, so every listener below changes a flag first
 * and then reruns the update helpers that read them.
 */
class AccountStatusNewFragment: BaseFragment(false) {

    /**
     * Scoped to the activity, so its listeners and state outlive this fragment's view;
     * onDestroyView resets that state for this reason.
     */
    private val accountStatusViewModel by activityViewModels<AccountStatusViewModel>()

    /**
     * Set at tap time, so the completion event reports the product that was bought even if the
     * selection changes while the purchase runs.
     */
    var subModelForSubscribe: SubscriptionModel?= null

    /**
     * One instance is shared by the subscribe and restore flows, and view model callbacks dismiss
     * it.
     */
    lateinit var progressBarDialogFragment : ProgressBarDialogFragment

    //arguments
    private var triggeredBy: String = ""
    /**
     * Both fields are filled once in sendDidOpenEvent, default to "" when the argument is absent,
     * and are reused by every later analytics event.
     */
    private var previousScreen: String = ""

    /**
     * Stays empty until the plan list arrives. Until then currentModel returns null, subscribe
     * taps do nothing and the price text is not set.
     */
    private val skuMap = mutableMapOf<SubscriptionPlan, SubscriptionModel>()

    /**
     * Defaults select premium without a trial, which makes currentModel pick PremiumBase. The
     * monthly flag matters only once pro is chosen.
     */
    private var isPremiumOptionSelected = true
    private var isMonthlyOptionSelected = true
    private var isTrialOptionSelected = false

    /**
     * When currentModel is null, no dialog is shown and no purchase starts. The progress dialog is
     * shown before subscribe so the purchase-flow-initiated listener has something to dismiss.
     */
    private val subscriptionButtonListener = View.OnClickListener {
        currentModel()?.let {
            progressBarDialogFragment.show(
                requireActivity().supportFragmentManager,
                "ProgressBarDialogFragment"
            )
            subModelForSubscribe = it
            subscriptionClickedEvent(it)
            accountStatusViewModel.subscribe(it.plan, requireActivity())
        }
    }

    companion object {
        fun newInstance() = AccountStatusNewFragment()
    }

    init {
        // Created at construction, so it already exists by the time any click listener can show
        // it.
        progressBarDialogFragment = ProgressBarDialogFragment.newInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Must run before any click, because the click and completion events reuse the argument
        // values it stores.
        sendDidOpenEvent()

        // initialize is called before getPurchasableSubscriptions, so the view model has a context
        // when it loads the plans.
        accountStatusViewModel.initialize(requireContext())
        accountStatusViewModel.getPurchasableSubscriptions()
        // The callback is tied to this fragment's lifecycle and enabled from the start, so system
        // back always goes through backPressed while the fragment is active.
        activity?.onBackPressedDispatcher?.addCallback(this, object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                backPressed()
            }
        })
    }

    /**
     * Sends one impression event with the same three key/value pairs to Singular (as JSON) and to
     * Firebase.
     */
    private fun sendDidOpenEvent() {
        triggeredBy = arguments?.getString("triggered_by") ?: ""
        previousScreen = arguments?.getString("previous_screen") ?: ""
        //fire events
        val jsonObject: JSONObject? = JSONObject()
        jsonObject?.put("layout", "Upgrade Account Screen")
        jsonObject?.put("triggered_by", triggeredBy)
        jsonObject?.put("previous_screen", previousScreen)
        Singular.eventJSON("subscription_impression", jsonObject)

        firebaseAnalytics.logEvent("subscription_impression") {
            param("layout", "Upgrade Account Screen")
            param("triggered_by", triggeredBy)
            param("previous_screen", previousScreen)
        }
    }

    private fun subscriptionClickedEvent(model: SubscriptionModel?) {
        val jsonObject: JSONObject? = JSONObject()
        // A null model or missing sku gives an empty product id rather than skipping the event.
        val productId = model?.skuDetails?.sku ?: ""
        jsonObject?.put("product_id", productId)
        jsonObject?.put("triggered_by", triggeredBy)
        jsonObject?.put("previous_screen", previousScreen)
        Singular.eventJSON("subscription_click", jsonObject)

        firebaseAnalytics.logEvent("subscription_click") {
            param("product_id", productId)
            param("triggered_by", triggeredBy)
            param("previous_screen", previousScreen)
        }

    }

    /**
     * Called from the purchase listener only after a successful purchase; "value" is the price
     * string exactly as skuDetails formats it.
     */
    internal fun subscriptionCompletedEvent(model: SubscriptionModel?) {
        val jsonObject: JSONObject? = JSONObject()
        val productId = model?.skuDetails?.sku ?: ""
        jsonObject?.put("product_id", productId)
        val value = model?.skuDetails?.price?: ""
        jsonObject?.put("value", value)
        jsonObject?.put("triggered_by", triggeredBy)
        jsonObject?.put("previous_screen", previousScreen)
        Singular.eventJSON("subscription_completed", jsonObject)

        firebaseAnalytics.logEvent("subscription_completed") {
            param("product_id", productId)
            param("value", value)
            param("triggered_by", triggeredBy)
            param("previous_screen", previousScreen)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Sets the screen title before the layout is inflated.
        setTitle(R.string.upgrade_account)
        return inflater.inflate(R.layout.fragment_account_status_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val account = Account.currentAccount()
        // Uses the current account's plan, or the account manager's authorized plan when there is
        // no account. An example: an account already on Pro never sees the pro card.
        val authorizedPlan = account?.plan ?: DAL.instance.accountManager.authorizedPlan
        requireView().banner_pro_card.visibility = if(authorizedPlan == Account.Plan.Pro) View.GONE else View.VISIBLE

        //listeners begin

        requireView().banner_premium_card.setOnClickListener {
            //premium plan selected
            isPremiumOptionSelected = true
            // Trial visibility is checked again here because it is hidden for pro and depends on
            // premium being selected. The three feature rows return to full opacity with their
            // checkmarks.
            updateSubscribeButton()
            updateSubscriptionPriceDescription()
            requireView().six_month_header_btn.visibility = View.VISIBLE
            requireView().pro_options_container.visibility = View.GONE
            showTrialPeriodViewIfNeeded()
            requireView().export_and_share_container.alpha = 1.0f
            requireView().iconChecked4.visibility = View.VISIBLE
            requireView().collaborate_container.alpha = 1.0f
            requireView().iconChecked5.visibility = View.VISIBLE
            requireView().unlimited_access_container.alpha = 1.0f
            requireView().iconChecked6.visibility = View.VISIBLE
            // The scroll is posted so it runs after layout, when the scroll view knows its content
            // width.
            requireView().banners_scrollView.post {
                requireView().banners_scrollView.fullScroll(View.FOCUS_LEFT)
            }
        }

        //set the default option as premium
        requireView().banner_premium_card.callOnClick()

        // The premium click above is fired before this listener exists, which sets the premium
        // defaults on first display. Choosing pro hides the trial card but leaves
        // isTrialOptionSelected unchanged, because currentModel ignores it for pro.
        requireView().banner_pro_card.setOnClickListener {
            //pro plan selected
            isPremiumOptionSelected = false
            updateSubscribeButton()
            updateSubscriptionPriceDescription()
            requireView().six_month_header_btn.visibility = View.GONE
            requireView().pro_options_container.visibility = View.VISIBLE
            requireView().trial_option_available_card.visibility = View.GONE
            requireView().export_and_share_container.alpha = 0.4f
            requireView().iconChecked4.visibility = View.GONE
            requireView().collaborate_container.alpha = 0.4f
            requireView().iconChecked5.visibility = View.GONE
            requireView().unlimited_access_container.alpha = 0.4f
            requireView().iconChecked6.visibility = View.GONE
            requireView().banners_scrollView.post {
                requireView().banners_scrollView.fullScroll(View.FOCUS_RIGHT)
            }
        }

        // Changes only the pro term. With premium selected, currentModel ignores this flag, so the
        // price text stays the same.
        requireView().monthly_btn.setOnClickListener {
            //monthly plan option selected
            isMonthlyOptionSelected = true
            updateSubscriptionPriceDescription()
            requireView().monthly_btn.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            requireView().yearly_btn.setTextColor(ContextCompat.getColor(requireContext(), R.color.button_background_color_blue))
            requireView().monthly_btn.background = ContextCompat.getDrawable(requireContext(), R.drawable.button_background_blue)
            requireView().yearly_btn.background = ContextCompat.getDrawable(requireContext(), R.drawable.button_background)
        }

        // This mirrors the monthly handler: it clears the flag and swaps the two buttons' colors
        // and backgrounds.
        requireView().yearly_btn.setOnClickListener {
            //yearly option selected
            isMonthlyOptionSelected = false
            updateSubscriptionPriceDescription()
            requireView().monthly_btn.setTextColor(ContextCompat.getColor(requireContext(), R.color.button_background_color_blue))
            requireView().yearly_btn.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            requireView().monthly_btn.background = ContextCompat.getDrawable(requireContext(), R.drawable.button_background)
            requireView().yearly_btn.background = ContextCompat.getDrawable(requireContext(), R.drawable.button_background_blue)
        }

        // The trial flag decides between Premium and PremiumBase, so both the button label and the
        // price text are refreshed after toggling.
        requireView().trial_checkbox_container.setOnClickListener {
            isTrialOptionSelected = !isTrialOptionSelected
            if(isTrialOptionSelected) {
                requireView().not_sure_yet_tv.visibility = View.GONE
                requireView().enable_free_trial_tv.visibility = View.GONE
                requireView().free_trial_enabled_tv.visibility = View.VISIBLE
                requireView().imv_free_trial_checkbox.background = ContextCompat.getDrawable(requireContext(), R.drawable.checkbox_on)
            } else {
                requireView().not_sure_yet_tv.visibility = View.VISIBLE
                requireView().enable_free_trial_tv.visibility = View.VISIBLE
                requireView().free_trial_enabled_tv.visibility = View.GONE
                requireView().imv_free_trial_checkbox.background = ContextCompat.getDrawable(requireContext(), R.drawable.checkbox_off)
            }
            updateSubscribeButton()
            updateSubscriptionPriceDescription()
        }

        requireView().restore_purchases_link.setOnClickListener {
            // Does nothing when the fragment is detached. Each tap replaces the restore listener,
            // and the error dialog is shown only if a context is still attached.
            activity ?: return@setOnClickListener
            progressBarDialogFragment.show(
                requireActivity().supportFragmentManager,
                "ProgressBarDialogFragment"
            )
            accountStatusViewModel.setRestoreListener { errorMessage ->
                //dismiss the progressbar dialog fragment
                progressBarDialogFragment.dismiss()
                context?.let {
                    showDialog(
                        context = it,
                        message = errorMessage
                    )
                }
            }
            accountStatusViewModel.restorePurchases()
        }

        // Fires once the purchase flow starts, which closes the progress dialog shown by the
        // subscribe listener.
        accountStatusViewModel.setPurchaseFlowInitiatedListener {
            //dismiss the progressbar dialog fragment
            progressBarDialogFragment.dismiss()
        }

        // The dialog cannot be cancelled, so this code runs only through OK. The completion event
        // is logged only on success, but the page is popped in both cases.
        accountStatusViewModel.setPurchaseListener { isSuccessful, message ->
            showDialog(message = message) {
                if(isSuccessful) {
                    //fire subscription_completed events
                    subscriptionCompletedEvent(model = subModelForSubscribe)
                }
                navController?.popBackStack()
            }
        }

        // Observed with the view lifecycle, so updates stop after onDestroyView.
        accountStatusViewModel.countDownTimerLiveData.observe(viewLifecycleOwner) {
            updateTimerLabel(it)
        }

        accountStatusViewModel.subPlansListLiveData.observe(viewLifecycleOwner) {
            // Matching uses contains on the sku, so any sku that includes the id matches, and
            // firstOrNull keeps the first in list order. A plan missing from a new list keeps its
            // earlier map entry.
            val monthlySkuModel = it.firstOrNull { it.skuDetails.sku.contains(accountStatusViewModel.subscription_pro_version_1_m) }
            monthlySkuModel?.let {
                skuMap[SubscriptionPlan.Monthly] = it
            }

            val yearlySkuModel = it.firstOrNull { it.skuDetails.sku.contains(accountStatusViewModel.subscription_pro_version_1_y) }
            yearlySkuModel?.let {
                skuMap[SubscriptionPlan.Yearly] = it
            }

            val premiumSkuModel = it.firstOrNull { it.skuDetails.sku.contains(accountStatusViewModel.subscription_premium_version) }
            premiumSkuModel?.let {
                skuMap[SubscriptionPlan.Premium] = it
            }

            val premiumBaseSkuModel = it.firstOrNull { it.skuDetails.sku.contains(accountStatusViewModel.subscription_premium_version_new) }
            premiumBaseSkuModel?.let {
                skuMap[SubscriptionPlan.PremiumBase] = it
            }

            // Both helpers read skuMap, so they run again once it is filled.
            showTrialPeriodViewIfNeeded()
            updateSubscriptionPriceDescription()
        }


        // Registered last, after skuMap and all listeners are set up.
        view.subscription_button_card.setOnClickListener(subscriptionButtonListener)
    }

    /**
     * Decision table: premium with trial gives Premium, premium without trial gives PremiumBase,
     * pro monthly gives Monthly, pro yearly gives Yearly. It returns null when that entry has not
     * loaded.
     */
    private fun currentModel(): SubscriptionModel? {
        return if(isPremiumOptionSelected) {
            if(isTrialOptionSelected)
                skuMap[SubscriptionPlan.Premium]
            else
                skuMap[SubscriptionPlan.PremiumBase]
        } else {
            if(isMonthlyOptionSelected)
                skuMap[SubscriptionPlan.Monthly]
            else
                skuMap[SubscriptionPlan.Yearly]
        }
    }

    /**
     * Monthly and yearly show the struck-through title. For a premium model, a non-empty
     * freeTrialPeriod with isFreeTrial gives the trial text. For example, a price of "$9.99"
     * yields "<trial string>, Then $9.99 for 6 Months". Otherwise the title is shown, with the
     * discount suffix for special offers.
     */
    private fun updateSubscriptionPriceDescription() {
        currentModel()?.let {
            val availableDiscount = Account.currentAccount()?.availableDiscount
            if(it.plan == SubscriptionPlan.Monthly || it.plan == SubscriptionPlan.Yearly)
                requireView().product_description_tv.text= subscriptionTitle(it)
            else if(it.isFreeTrial){
                //this case will be premium
                if (it.skuDetails.freeTrialPeriod.isNotEmpty()) {
                    requireView().product_description_tv.text= getString(R.string.start_7_days_free_trial) + ", Then ${it.skuDetails.price} for 6 Months"
                } else {
                    val text = subscriptionTitle(it)
                    if(it.isSpecialOffer) {
                        requireView().product_description_tv.text = "$text $availableDiscount% off for first year"
                    } else {
                        requireView().product_description_tv.text= text
                    }
                }
            } else {
                val text = subscriptionTitle(it)
                if(it.isSpecialOffer) {
                    requireView().product_description_tv.text="$text $availableDiscount% off for first year"
                } else {
                    requireView().product_description_tv.text= text
                }
            }
        }
    }

    /**
     * Pro always shows the continue label, whatever the trial flag is.
     */
    private fun updateSubscribeButton() {
        if(isPremiumOptionSelected && isTrialOptionSelected)
            requireView().subscribe_button_tv.text= getString(R.string.start_free_trial)
        else
            requireView().subscribe_button_tv.text= getString(R.string.continue_name)
    }

    /**
     * The card shows only when premium is selected, the remote flag is true, and the Premium entry
     * is loaded with isFreeTrial and a non-empty freeTrialPeriod. Every other path falls through
     * to GONE, and the trial flag is not cleared.
     */
    private fun showTrialPeriodViewIfNeeded() {
        val isFreeTrialRemoteConfigEnabled = Firebase.remoteConfig.getBoolean("android_upgrade_popup_free_trial_enabled")
        if(isPremiumOptionSelected && isFreeTrialRemoteConfigEnabled) {
            skuMap[SubscriptionPlan.Premium]?.let {
                if (it.isFreeTrial) {
                    if (it.skuDetails.freeTrialPeriod.isNotEmpty()) {
                        requireView().trial_option_available_card.visibility = View.VISIBLE
                        return
                    }
                }
            }
        }
        requireView().trial_option_available_card.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model is activity-scoped, so its state must be reset here or it would carry
        // over into the next visit.
        accountStatusViewModel.resetState()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back, menu)
    }

    /**
     * Returns true for every item, so no menu selection reaches other handlers.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.back) {
            backPressed()
        }
        return true
    }

    private fun backPressed() {
        // Close events go to Firebase, Singular and appsFlayer before navigation, while
        // requireActivity still succeeds.
        firebaseAnalytics.logEvent("In_App_Upgrade_Page_Did_Close") {}
        firebaseAnalytics.logEvent("subscription_exit") {}

        Singular.event("In_App_Upgrade_Page_Did_Close")
        Singular.event("subscription_exit")

        appsFlayer.logEvent(requireActivity().applicationContext,"In_App_Upgrade_Page_Did_Close", null)

        navController?.popBackStack()
        mainActivity?.removeUpgradeOptionsPage()
    }

    /**
     * Builds "title1 price [introPrice]" and strikes through the regular price only for special
     * offers. For example, a 7-character title1 with title2 " $4.99" spans 8..13, covering "$4.99"
     * but not its leading space. Without a special offer, start equals end, so nothing is struck.
     */
    private fun subscriptionTitle(subscriptionModel: SubscriptionModel) : SpannableString {
        val title1 = when(subscriptionModel.plan) {
            SubscriptionPlan.Monthly -> {
                getString(R.string.one_month)
            }
            SubscriptionPlan.Yearly -> {
                getString(R.string.full_year)
            }
            else -> {
                getString(R.string.six_months)
            }
        }
        val title2 = " ${subscriptionModel.skuDetails.price}"
        val title3 = if(subscriptionModel.isSpecialOffer) " ${subscriptionModel.skuDetails.introductoryPrice}" else ""
        val string = SpannableString("$title1$title2$title3")
        string.setSpan(
            StrikethroughSpan(),
            title1.length+1,
            if(subscriptionModel.isSpecialOffer) (title1 + title2).length else (title1.length+1),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return string
    }

    /**
     * Returns the name used for the base class's screen-open event.
     */
    override fun getScreenEventName(): String {
        return "In_App_Upgrade_Page_Did_Open"
    }

    private fun updateTimerLabel(counter: Long) {
        // When the counter is zero or negative, the label and banner are hidden but the text is
        // still written.
        requireView().countdown_timer_label.visibility = if(counter > 0) View.VISIBLE else View.GONE
        requireView().limited_time_offer_banner.visibility = if(counter > 0) View.VISIBLE else View.GONE
        counter.let {
            // The counter is treated as seconds, and whole days are dropped. For example, 90061
            // gives hours 25%24=1, remainder 61, minutes 1 and seconds 1, so the label reads "1 h
            // : 1 m : 1 s".
            val hours = it.div(3600)%24
            val minutes = it
                .rem(3600)
                .toDouble()
                .div(60)
                .toLong()
            val seconds = it
                .rem(3600)
                .rem(60)
                .toInt()
            requireView().countdown_timer_label.text = "Time left: " + hours + " h : " + minutes + " m : " + seconds + " s"
        }
    }

    /**
     * Used by the purchase listener. The restore path calls the imported showDialog instead,
     * because it passes a context argument. If building or showing the dialog throws, for example
     * when requireContext fails on a detached fragment, the error is only printed and
     * positiveOnClick never runs.
     */
    private fun showDialog(title: String = "", message: String, positiveOnClick: () -> Unit) {
        try {
            AlertDialog.Builder(
                ContextThemeWrapper(
                    requireContext(),
                    R.style.AlertDialogCustom
                )
            )
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok)) { dialogInterface, i ->
                    positiveOnClick()
                }
                .create().show()
        } catch ( ex: Exception) {
            ex.printStackTrace()
        }
    }

}
