/*
 * Shows the upgrade screen, where the user picks a subscription plan, and starts purchases through
 * an activity-scoped AccountStatusViewModel. onCreate gets the view model and asks it for the
 * purchasable subscriptions. onViewCreated then sets flavor-specific texts, wires the controls and
 * observes the view model's subscription list and countdown LiveData. A plan button shows a
 * progress dialog and calls subscribe; the purchase-flow-initiated callback dismisses that dialog,
 * and the purchase callback shows a result dialog that leaves the screen on success. System back
 * and the menu back item both log close events before popping, and onDestroyView calls resetState
 * on the shared view model.
 */
package com.dorsafen.goalswizard

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.dorsafen.goalswizard.datamodels.SubscriptionModel
import com.dorsafen.goalswizard.datamodels.SubscriptionPlan
import com.dorsafen.goalswizard.dialogs.ProgressBarDialogFragment
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.web.WebActivity
import com.dorsafen.goalswizard.viewmodels.AccountStatusViewModel
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount

/**
 * Calls the BaseFragment constructor with false. Title, subtitle, navController, firebaseAnalytics
 * and appsFlayer used below come from BaseFragment.
 */
class AccountStatusFragment : BaseFragment(false) {

    private lateinit var accountStatusViewModel: AccountStatusViewModel

    /**
     * One dialog instance is created with the fragment and reused for every purchase attempt; it
     * is dismissed by the view model's purchase-flow-initiated callback.
     */
    private val progressBarDialogFragment = ProgressBarDialogFragment.newInstance()

    override fun getScreenEventName(): String = "In_App_Upgrade_Page_Did_Open"

    /**
     * Shared by the three plan buttons. It compares the clicked view by identity against the month
     * and year buttons, so any other view, in practice six_month_btn, falls through to
     * SubscriptionPlan.Premium.
     */
    private val subscriptionButtonListener = View.OnClickListener {
        val subscriptionPlan = when (it) {
            requireView().findViewById<Button>(R.id.one_month_btn) -> SubscriptionPlan.Monthly
            requireView().findViewById<Button>(R.id.full_year_btn) -> SubscriptionPlan.Yearly
            else -> SubscriptionPlan.Premium
        }

        // Without this check, quick repeated taps would try to add the same dialog fragment a
        // second time.
        if (!progressBarDialogFragment.isAdded) {
            progressBarDialogFragment.show(requireActivity().supportFragmentManager, "ProgressBarDialogFragment")
        }

        accountStatusViewModel.subscribe(subscriptionPlan, requireActivity())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // Scoped to the activity, not to this fragment, so the instance and its listeners outlive
        // this fragment's view. This is why onDestroyView calls resetState.
        accountStatusViewModel =
            ViewModelProvider(requireActivity()).get(AccountStatusViewModel::class.java)

        // initialize gets the context before the subscription request. The request's results
        // arrive later through subPlansListLiveData, which updatePrices observes once the view
        // exists.
        accountStatusViewModel.initialize(requireContext())
        accountStatusViewModel.getPurchasableSubscriptions()

        // Bound to this fragment's lifecycle, so the callback is only active while the fragment
        // is. Being enabled, it takes over the system back press so the close events in
        // backPressed are logged.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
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
        setTitle(R.string.upgrade_account)
        return inflater.inflate(R.layout.fragment_account_status, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fills the plan names and descriptions first, then the billing terms text.
        initLayoutItemsString()
        setDetailsText()

        // Hides the advanced plan card for an account already on the Pro plan. With no current
        // account, the card keeps the visibility set in the layout.
        Account.currentAccount()?.let { account ->
            requireView().findViewById<CardView>(R.id.advanced_container_cv).visibility =
                if (account.plan == Account.Plan.Pro) View.GONE else View.VISIBLE
        }

        requireView().findViewById<TextView>(R.id.account_status_advanced).text =
            ApplicationUtil.string.pro()

        // The flavor is compared with enum names as strings. The GoalsWizard flavor also hides the
        // projects row in both comparison tables.
        if (ApplicationUtil.flavor == Wizard.ApplicationType.GoalsWizard.name) {
            requireView().findViewById<TextView>(R.id.account_status_success_topic).text =
                getString(R.string.advanced_success_topics)
            requireView().findViewById<TextView>(R.id.account_status_advanced_plus).text =
                getString(R.string.everything_in_advanced_plus)
            requireView().findViewById<View>(R.id.pro_account_type_table)
                .findViewById<TableRow>(R.id.table_projects_row)
                .visibility = View.GONE
            requireView().findViewById<View>(R.id.premium_account_type_table)
                .findViewById<TableRow>(R.id.table_projects_row)
                .visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.account_status_success_topic).text =
                getString(R.string.add_custom_categories)
            requireView().findViewById<TextView>(R.id.account_status_advanced_plus).text =
                getString(R.string.everything_in_pro_plus)
        }

        // The lists row stays visible only in the ProductivityWizard flavor.
        if (ApplicationUtil.flavor != Wizard.ApplicationType.ProductivityWizard.name) {
            requireView().findViewById<View>(R.id.pro_account_type_table)
                .findViewById<TableRow>(R.id.table_lists_row)
                .visibility = View.GONE
            requireView().findViewById<View>(R.id.premium_account_type_table)
                .findViewById<TableRow>(R.id.table_lists_row)
                .visibility = View.GONE
        }

        requireView().findViewById<Button>(R.id.one_month_btn)
            .setOnClickListener(subscriptionButtonListener)

        requireView().findViewById<Button>(R.id.full_year_btn)
            .setOnClickListener(subscriptionButtonListener)

        requireView().findViewById<Button>(R.id.six_month_btn)
            .setOnClickListener(subscriptionButtonListener)

        requireView().findViewById<ImageView>(R.id.showAdvancedInfo).setOnClickListener {
            showDialog(
                title = ApplicationUtil.string.proAccount(),
                message = ApplicationUtil.string.proAccountDesc()
            ) {}
        }

        requireView().findViewById<ImageView>(R.id.showPremiumInfo).setOnClickListener {
            showDialog(
                title = resources.getString(R.string.premium_account),
                message = ApplicationUtil.string.premiumAccountDesc()
            ) {}
        }

        // Toggles on the current visibility. GONE becomes VISIBLE with the show_less label; any
        // other state, including INVISIBLE, becomes GONE with show_more.
        requireView().findViewById<TextView>(R.id.showMoreProDataTV).setOnClickListener {
            val container = requireView().findViewById<LinearLayout>(R.id.showProDataContainer)
            if (container.visibility == View.GONE) {
                container.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.showMoreProDataTV).text = getString(R.string.show_less)
            } else {
                container.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.showMoreProDataTV).text = getString(R.string.show_more)
            }
        }

        requireView().findViewById<TextView>(R.id.showMorePremiumDataTV).setOnClickListener {
            val container = requireView().findViewById<LinearLayout>(R.id.showPremiumDataContainer)
            if (container.visibility == View.GONE) {
                container.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.showMorePremiumDataTV).text = getString(R.string.show_less)
            } else {
                container.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.showMorePremiumDataTV).text = getString(R.string.show_more)
            }
        }

        // Passes the view model's price bundle as navigation arguments. Nothing happens when
        // navController is null.
        requireView().findViewById<TextView>(R.id.learn_more_tv).setOnClickListener {
            navController?.navigate(
                R.id.accountStatusFragment_to_aboutSubFragment,
                accountStatusViewModel.skuPriceBundle()
            )
        }

        // Both link handlers share one Intent and overwrite its title and url extras before each
        // start, so every launch carries the values of the link just tapped.
        val intent = Intent(requireActivity(), WebActivity::class.java)

        requireView().findViewById<TextView>(R.id.account_status_terms).setOnClickListener {
            intent.putExtra("title", resources.getString(R.string.terms_of_service_underline))
            intent.putExtra("url", ApplicationUtil.string.urlTermsOfUse())
            startActivity(intent)
        }

        requireView().findViewById<TextView>(R.id.account_status_privacy).setOnClickListener {
            intent.putExtra("title", resources.getString(R.string.privacy_policy_underline))
            intent.putExtra("url", ApplicationUtil.string.urlPrivacyPolicy())
            startActivity(intent)
        }

        // Must run here, after viewLifecycleOwner exists, because the observer is bound to the
        // view's lifecycle.
        updatePrices()

        // The progress dialog shown by subscriptionButtonListener is closed once the view model
        // reports that the purchase flow has started.
        accountStatusViewModel.setPurchaseFlowInitiatedListener {
            progressBarDialogFragment.dismiss()
        }

        // The result dialog can only be closed with OK. The screen is popped only when isSuccess
        // is true, and a failure leaves the user on the upgrade page.
        accountStatusViewModel.setPurchaseListener { isSuccess, message ->
            showDialog(
                message = message,
                positiveOnClick = {
                    if (isSuccess) navController?.popBackStack()
                }
            )
        }

        // The counter is read as seconds; see updateTimerLabel for the formatting.
        accountStatusViewModel.countDownTimerLiveData.observe(
            viewLifecycleOwner, Observer { counter ->
                updateTimerLabel(counter)
            }
        )
    }

    /**
     * Both comparison tables contain views with the same ids, so each lookup first finds the table
     * container and then searches inside it. A lookup from the root would reach only one of the
     * duplicates.
     */
    private fun initLayoutItemsString() {
        requireView().findViewById<TextView>(R.id.account_status_advanced).text =
            ApplicationUtil.string.pro()

        requireView().findViewById<TextView>(R.id.pro_account_desc).text =
            ApplicationUtil.string.proAccountDesc()

        requireView().findViewById<TextView>(R.id.premium_account_desc).text =
            ApplicationUtil.string.premiumAccountDesc()

        requireView().findViewById<View>(R.id.premium_account_type_table)
            .findViewById<TextView>(R.id.account_status_table_pro).text =
            ApplicationUtil.string.pro()

        requireView().findViewById<View>(R.id.premium_account_type_table)
            .findViewById<TextView>(R.id.habits_and_routines).text =
            ApplicationUtil.string.habitsAndRoutines()

        requireView().findViewById<View>(R.id.pro_account_type_table)
            .findViewById<TextView>(R.id.account_status_table_pro).text =
            ApplicationUtil.string.pro()

        requireView().findViewById<View>(R.id.pro_account_type_table)
            .findViewById<TextView>(R.id.habits_and_routines).text =
            ApplicationUtil.string.habitsAndRoutines()
    }

    /**
     * The view model outlives this view, so its state is reset whenever the view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        accountStatusViewModel.resetState()
    }

    /**
     * Both branches render the same bullet list. API 24 and above use the flag-taking fromHtml
     * with FROM_HTML_MODE_COMPACT, and older versions use the single-argument form.
     */
    private fun setDetailsText() {
        requireView().findViewById<TextView>(R.id.account_status_detail).text =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(
                    "<ul> <li> Payment will be charged to your Google Account at confirmation of purchase</li>" +
                            "<li> Subscriptions on Google Play renew automatically unless you unsubscribe</li> " +
                            "<li> By default the same payment method you used to purchase the subscription will be charged for renewals. " +
                            "Renewals may take place 24 hours before each subscription period starts</li> " +
                            "<li> Subscriptions may be managed by the user. On your Android phone or tablet, open the Google Play Store, tap Menu and then Subscriptions</li> " +
                            "</ul>",
                    Html.FROM_HTML_MODE_COMPACT
                )
            } else {
                Html.fromHtml("<ul> <li> Payment will be charged to your Google Account at confirmation of purchase</li>" +
                        "<li> Subscriptions on Google Play renew automatically unless you unsubscribe</li> " +
                        "<li> By default the same payment method you used to purchase the subscription will be charged for renewals. " +
                        "Renewals may take place 24 hours before each subscription period starts</li> " +
                        "<li> Subscriptions may be managed by the user. On your Android phone or tablet, open the Google Play Store, tap Menu and then Subscriptions</li> " +
                        "</ul>")
            }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back, menu)
    }

    /**
     * Returns true for every item, consuming all menu selections. Only the back item triggers
     * backPressed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.back) {
            backPressed()
        }
        return true
    }

    /**
     * Sends the same close event name to both analytics services, with an empty parameter bundle
     * and null extras, before popping the screen.
     */
    private fun backPressed() {
        this.firebaseAnalytics.logEvent(
            "In_App_Upgrade_Page_Did_Close",
            ParametersBuilder().bundle
        )

        this.appsFlayer.trackEvent(
            requireActivity().applicationContext,
            "In_App_Upgrade_Page_Did_Close",
            null
        )

        navController?.popBackStack()
    }

    /**
     * The observer runs on every emission of the plan list and rebuilds the subtitle, button
     * titles and offer labels from the latest account and SKU data.
     */
    private fun updatePrices() {
        accountStatusViewModel.subPlansListLiveData.observe(viewLifecycleOwner, Observer {

            // A null discount leaves the subtitle as it is; an empty one clears it. A value such
            // as "20" becomes "20% off" in the semi-bold font, and the !! throws if that font
            // cannot be loaded.
            val availableDiscount = Account.currentAccount()?.availableDiscount
            availableDiscount?.let {
                if (it.isEmpty()) {
                    setSubtitle("")
                } else {
                    val font =
                        ResourcesCompat.getFont(requireContext(), R.font.sf_pro_text_semi_bold)
                    setSubtitle("$it% off".setTextAppearance(font!!))
                }
            }

            // The first model whose SKU id contains the monthly id is used; matching is by
            // substring, not equality. The null checks guard layouts that lack the button or
            // label.
            it.find { model ->
                model.skuDetails.sku.contains(accountStatusViewModel.subscription_pro_version_1_m)
            }?.let { proSubscriptionModelMonthly ->
                if (requireView().findViewById<Button>(R.id.one_month_btn) != null) {
                    requireView().findViewById<Button>(R.id.one_month_btn).text =
                        subscriptionTitle(proSubscriptionModelMonthly)
                }

                // The label is hidden first, so an emission without an offer clears any label left
                // from an earlier one. A free trial with a non-empty period takes precedence over
                // a special offer.
                if (requireView().findViewById<TextView>(R.id.monthly_offer_label) != null) {
                    requireView().findViewById<TextView>(R.id.monthly_offer_label).visibility =
                        View.GONE
                    // Example: a freeTrialPeriod of "P1W" gives "Try 1 week for free".
                    if (proSubscriptionModelMonthly.isFreeTrial && proSubscriptionModelMonthly.skuDetails.freeTrialPeriod.isNotEmpty()) {
                        requireView().findViewById<TextView>(R.id.monthly_offer_label).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.monthly_offer_label).text =
                            "Try " + getTrialPeriodMessage(proSubscriptionModelMonthly.skuDetails.freeTrialPeriod) + " for free"
                    } else if (proSubscriptionModelMonthly.isSpecialOffer) {
                        requireView().findViewById<TextView>(R.id.monthly_offer_label).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.monthly_offer_label).text =
                            "$availableDiscount% off for 12 months"
                    }
                }
            }

            // Same steps as the monthly block, matched on the yearly SKU id and with yearly
            // wording for the discount.
            it.find { model ->
                model.skuDetails.sku.contains(accountStatusViewModel.subscription_pro_version_1_y)
            }?.let { proSubscriptionModelYearly ->
                if (requireView().findViewById<Button>(R.id.full_year_btn) != null) {
                    requireView().findViewById<Button>(R.id.full_year_btn).text =
                        subscriptionTitle(proSubscriptionModelYearly)
                }

                if (requireView().findViewById<TextView>(R.id.full_year_offer_label) != null) {
                    requireView().findViewById<TextView>(R.id.full_year_offer_label).visibility =
                        View.GONE

                    if (proSubscriptionModelYearly.isFreeTrial && proSubscriptionModelYearly.skuDetails.freeTrialPeriod.isNotEmpty()) {
                        requireView().findViewById<TextView>(R.id.full_year_offer_label).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.full_year_offer_label).text =
                            "Try " + getTrialPeriodMessage(proSubscriptionModelYearly.skuDetails.freeTrialPeriod) + " for free"
                    } else if (proSubscriptionModelYearly.isSpecialOffer) {
                        requireView().findViewById<TextView>(R.id.full_year_offer_label).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.full_year_offer_label).text =
                            "$availableDiscount% off for one year"
                    }
                }
            }

            // For premium, a trial with a non-empty period replaces the price title with the fixed
            // free-trial string and moves the price into the label. Otherwise the normal
            // struck-through title is built and the label is shown only for a special offer.
            it.find { model ->
                model.skuDetails.sku.contains(accountStatusViewModel.subscription_premium_version)
            }?.let { premiumSubscriptionModel ->
                if (premiumSubscriptionModel.isFreeTrial && premiumSubscriptionModel.skuDetails.freeTrialPeriod.isNotEmpty()) {
                    if (requireView().findViewById<Button>(R.id.six_month_btn) != null) {
                        requireView().findViewById<Button>(R.id.six_month_btn).text =
                            getString(R.string.start_7_days_free_trial)
                    }

                    if (requireView().findViewById<TextView>(R.id.premium_offer_label) != null) {
                        requireView().findViewById<TextView>(R.id.premium_offer_label).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.premium_offer_label).text =
                            "Then ${premiumSubscriptionModel.skuDetails.price} for 6 Months"
                    }
                } else {
                    if (requireView().findViewById<Button>(R.id.six_month_btn) != null) {
                        requireView().findViewById<Button>(R.id.six_month_btn).text =
                            subscriptionTitle(premiumSubscriptionModel)
                    }

                    if (requireView().findViewById<TextView>(R.id.premium_offer_label) != null) {
                        requireView().findViewById<TextView>(R.id.premium_offer_label).visibility =
                            View.GONE

                        if (premiumSubscriptionModel.isSpecialOffer) {
                            requireView().findViewById<TextView>(R.id.premium_offer_label).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.premium_offer_label).text =
                                "$availableDiscount% off for first year"
                        }
                    }
                }
            }
        })
    }

    /**
     * Builds "<plan name> <price>" and adds " <introductory price>" only for special offers. In
     * that case the regular price is struck through.
     */
    private fun subscriptionTitle(subscriptionModel: SubscriptionModel): SpannableString {
        val mainTitle = when (subscriptionModel.plan) {
            SubscriptionPlan.Monthly -> getString(R.string.one_month)
            SubscriptionPlan.Yearly -> getString(R.string.full_year)
            SubscriptionPlan.Premium, SubscriptionPlan.PremiumBase -> getString(R.string.six_months)
        }

        // The leading space inside each triple-quoted string separates the parts, and the span
        // arithmetic below counts it.
        val netTotal = """ ${subscriptionModel.skuDetails.price}"""
        val splitedPrice =
            if (subscriptionModel.isSpecialOffer) """ ${subscriptionModel.skuDetails.introductoryPrice}""" else ""

        val subscriptionTitle = SpannableString("$mainTitle$netTotal$splitedPrice")

        // Example: mainTitle "1 Month" (7 chars), netTotal " $9.99" (6 chars), special offer with
        // intro "$4.99" gives "1 Month $9.99 $4.99". The span runs from 8 to 13, which strikes
        // exactly "$9.99". Without an offer both ends are 8 and the range covers no characters.
        val netTotalStart = mainTitle.length + 1
        val netTotalEnd =
            if (subscriptionModel.isSpecialOffer) mainTitle.length + netTotal.length
            else mainTitle.length + 1

        subscriptionTitle.setSpan(
            StrikethroughSpan(),
            netTotalStart,
            netTotalEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return subscriptionTitle
    }

    /**
     * Maps ISO 8601 duration codes, as reported in the SKU trial period, to readable text. Any
     * code not listed yields an empty string.
     */
    private fun getTrialPeriodMessage(period: String): String {
        return when (period) {
            "P1W" -> "1 week"
            "P2W" -> "2 weeks"
            "P3W" -> "3 weeks"
            "P1M" -> "1 month"
            else -> ""
        }
    }

    /**
     * Hours are taken modulo 24, so whole days drop out. 3725 shows "1 h : 2 m : 5 s", and 90000
     * (25 hours) shows "1 h : 0 m : 0 s". At zero or below the label is hidden, though its text is
     * still updated.
     */
    private fun updateTimerLabel(counter: Long) {
        requireView().findViewById<TextView>(R.id.countdown_timer_label).visibility =
            if (counter > 0) View.VISIBLE else View.GONE
        val hour = counter / 60 / 60 % 24
        val min = counter / 60 % 60
        val sec = counter % 60

        requireView().findViewById<TextView>(R.id.countdown_timer_label).text =
            "$hour h : $min m : $sec s"
    }

    /**
     * Not cancelable, so only OK closes the dialog. Any exception while building or showing it,
     * for example requireContext on a detached fragment, is printed and swallowed instead of
     * crashing.
     */
    private fun showDialog(title: String = "", message: String, positiveOnClick: () -> Unit) {
        try {
            // Declared before assignment so the button lambda can refer to the dialog it belongs
            // to.
            var dialog: AlertDialog? = null
            dialog = AlertDialog.Builder(
                ContextThemeWrapper(
                    requireContext(),
                    R.style.AlertDialogCustom
                )
            )
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(
                    getString(R.string.ok)
                ) { _, _ ->

                    dialog?.dismiss()
                    // Runs after the dismiss, so a callback that pops the back stack does so with
                    // the dialog already closing.
                    positiveOnClick()
                }.create()

            dialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
