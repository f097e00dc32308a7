/*
 * Wraps the Google Play Billing client to sell and restore subscriptions. After connect()
 * succeeds, getSkuDetailsList_2() loads product details into a list shared by all instances.
 * availableOffers() then picks standard, free-trial or discounted plans and hands them to the
 * listener. subscribe() checks the receipt and purchase history, then launches the billing sheet
 * and records the chosen plan. onPurchasesUpdated() later acknowledges the purchase, sets the
 * account plan, validates the receipt and sends analytics that read that recorded plan. Every
 * result reaches the UI only through PurchaseManagerListener callbacks.
 */
package com.dorsafen.goalswizard.manager

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.android.billingclient.api.acknowledgePurchase
import com.appsflyer.AppsFlyerLib
import com.flurry.android.FlurryAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.datamodels.OfferType
import com.dorsafen.goalswizard.datamodels.SubscriptionModel
import com.dorsafen.goalswizard.datamodels.SubscriptionPlan
import com.dorsafen.goalswizard.extensions.addDays
import com.dorsafen.goalswizard.extensions.toCalendar
import com.dorsafen.goalswizard.wizard.AccountManager
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.LimitedOffer
import com.dorsafen.goalswizard.wizard.database.models.Settings
import com.dorsafen.goalswizard.wizard.extensions.checkProductToken
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.extensions.updateAccount
import com.dorsafen.goalswizard.wizard.extensions.validateReceipt
import com.dorsafen.goalswizard.wizard.toDate
import java.math.BigDecimal
import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.HashMap
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Suppresses the naming inspection for the underscore-style names used in this class.
 */
@Suppress("LocalVariableName")
class PurchaseManager(internal val context: Context) : BillingClientStateListener, AcknowledgePurchaseResponseListener, PurchasesUpdatedListener {

    /**
     * Callbacks to the UI, invoked from coroutines on the main dispatcher or from billing-client
     * callbacks.
     */
    interface PurchaseManagerListener {
        /**
         * Receives a copy of the offer list, plus a limited offer only when at least one plan
         * carries a discounted product.
         */
        fun getPurchasableCompleted(plans: List<SubscriptionModel>, limitedOffer: LimitedOffer? = null)
        /**
         * Receives true with a congratulations text after a Pro or Premium purchase, or false with
         * the reason subscribe() refused to start.
         */
        fun purchaseCompleted(success: Boolean, message: String = "")
        /**
         * Receives true once the billing sheet is launched, and false when subscribe() stops
         * early.
         */
        fun purchaseFlowInitiated(success: Boolean)
        /**
         * Called with false and a generic error by prepareResponse when receipt validation throws.
         */
        fun restoreCompleted(success: Boolean, message: String = "")
    }

    /**
     * Base product ids; discounted ids append "_<discount>off", so with discount "30" the yearly
     * id becomes "<yearly id>_30off".
     */
    internal val subscription_pro_version_1_m = ApplicationUtil.string.subscriptionProVersion1M()
    internal val subscription_pro_version_1_y = ApplicationUtil.string.subscriptionProVersion1Y()
    internal val subscription_premium_version = ApplicationUtil.string.subscriptionPremiumVersion()
    /**
     * Rebuilt by availableOffers() and disableSpecialOffers(); listeners only ever receive
     * toList() copies.
     */
    var availableOffers = mutableListOf<SubscriptionModel>()
    private var billingClient: BillingClient
    /**
     * Kept so onBillingSetupFinished can report the outcome of an asynchronous connect; each
     * connect() call replaces it.
     */
    private var connectCallback: ((Boolean) -> Unit)? = null
    var listener: PurchaseManagerListener? = null
    var onBoardingPrefix = ""
    /**
     * Set when the billing sheet opens and read by analyticsSendSuccessfullyIAP to choose event
     * names; cleared after logging or on user cancel.
     */
    private var currentlyProcessingSubscription: SubscriptionModel? = null
    /**
     * Read fresh on every access: it is the account's discount when that is non-empty, otherwise
     * "30". Product ids built from it therefore follow changes to the account.
     */
    private val discount: String
        get() {
            return if (Account.currentAccount()?.discount?.isNotEmpty() == true) Account.currentAccount()?.discount!! else "30"
        }

    private fun startConnection() {
        billingClient.startConnection(this)
    }

    init {
        // The builder needs pending purchases enabled before build(); setListener(this) routes
        // purchase results to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
    }

    /**
     * When the client is already ready, this reports true synchronously and retries any stored
     * acknowledgement. Otherwise the result arrives later through onBillingSetupFinished.
     */
    fun connect(callback: (Boolean) -> Unit) {
        connectCallback = callback
        if (billingClient.isReady) {
            connectCallback?.invoke(true)
            checkIfNeedAcknowledgePurchase()
        } else startConnection()
    }

    fun disconnect() {
        billingClient.endConnection()
    }

    // Billing Client Callback invoke by BillingClient.startConnection
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // A failed setup reports false and skips the acknowledgement retry.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            connectCallback?.invoke(false)
            return
        }
        connectCallback?.invoke(true)
        checkIfNeedAcknowledgePurchase()
    }

    /**
     * Only logs; reconnecting depends on the next connect() call finding the client not ready.
     */
    override fun onBillingServiceDisconnected() {
        println("onBillingServiceDisconnected")
    }

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        print(billingResult.responseCode)
    }

    /**
     * Retries acknowledgement of a purchase whose original JSON onPurchasesUpdated stored after a
     * failed acknowledge, reading the token back out of that JSON. The stored record is cleared
     * only on OK or DEVELOPER_ERROR; any other code keeps it for the next connect.
     */
    private fun checkIfNeedAcknowledgePurchase() {
        GlobalScope.launch {
            val account = Account.currentAccount() ?: return@launch
            val jsonString = account.purchaseNotAcknowledged ?: return@launch
            val json = JSONObject(jsonString)
            val purchaseToken = json.getString("purchaseToken")
            val acknowledgeResult = acknowledgePurchase(purchaseToken)
            when (acknowledgeResult.responseCode) {
                // DEVELOPER_ERROR also clears the record, so a request the library rejects for its
                // arguments is not retried on every connect.
                BillingClient.BillingResponseCode.OK, BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                    account.purchaseNotAcknowledged = null
                    account.updateAccount()
                }
            }
        }
    }

    /**
     * Runs the billing-ktx suspending acknowledge on the IO dispatcher and returns its
     * BillingResult to the caller.
     */
    internal suspend fun acknowledgePurchase(purchaseToken: String): BillingResult {
        val acknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken)
        return withContext(Dispatchers.IO) { billingClient.acknowledgePurchase(acknowledgePurchaseParams.build()) }
    }

    // Purchases Updated Callback
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (billingResult.responseCode) {
            // Only OK results are processed, on the main dispatcher, so listener callbacks arrive
            // on the main thread.
            BillingClient.BillingResponseCode.OK -> GlobalScope.launch(Dispatchers.Main) {
                // Only the first purchase in the update is handled.
                val purchase = purchases?.first() ?: return@launch
                val account = Account.currentAccount() ?: return@launch
                // Acknowledges only completed, unacknowledged purchases, not pending ones. On
                // failure the JSON is kept on the account and saved by updateAccount() below, for
                // checkIfNeedAcknowledgePurchase to retry.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                    val acknowledgeResult = acknowledgePurchase(purchase.purchaseToken)
                    if (acknowledgeResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        account.purchaseNotAcknowledged = purchase.originalJson
                    }
                }
                val jsonObject = JSONObject(purchase.originalJson)
                val productId = jsonObject.getString("productId")
                val purchaseToken = jsonObject.getString("purchaseToken")
                // Matches by substring, so a discounted id such as "<yearly id>_30off" still maps
                // to Pro. An id matching no base product sets Free.
                account.plan = when {
                    productId.contains(subscription_pro_version_1_m) || productId.contains(subscription_pro_version_1_y) -> Account.Plan.Pro
                    productId.contains(subscription_premium_version) -> Account.Plan.Premium
                    else -> Account.Plan.Free
                }
                // purchaseTime stores the device clock at handling time, not the purchase's own
                // timestamp.
                account.purchaseInfo = purchase.originalJson
                account.purchaseTime = Date().time
                account.updateAccount()
                // A validation failure is only printed, because the plan has already been saved
                // locally.
                try {
                    account.validateReceipt(productId, purchaseToken).await()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                analyticsSendSuccessfullyIAP(productId)
                // Only Pro and Premium produce a message; a Free result sends no purchaseCompleted
                // callback.
                when (account.plan) {
                    Account.Plan.Pro -> context.getString(R.string.subscription_congratulations_message, ApplicationUtil.string.appNamePro())
                    Account.Plan.Premium -> context.getString(R.string.subscription_congratulations_message, ApplicationUtil.string.appNamePremium())
                    else -> null
                }?.also { listener?.purchaseCompleted(true, it) }
            }
            // Clears the pending plan so a later purchase does not log analytics for the cancelled
            // one.
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                currentlyProcessingSubscription = null
            }
            else -> {
            }
        }
    }

    /**
     * Returns silently when there is no account or validateReceipt() yields null. Otherwise it
     * builds an error when the user already holds Pro and picks Monthly or Yearly, already holds
     * Premium and picks Premium, or the subscription belongs to another account. Any error reports
     * false to both callbacks and skips the billing sheet.
     */
    fun subscribe(subscription: SubscriptionModel, fragmentActivity: FragmentActivity) = GlobalScope.launch(Dispatchers.Main) {
        val account = Account.currentAccount() ?: return@launch
        val pair = account.validateReceipt()?.await() ?: return@launch
        val (validateStatus, message) = pair

        var errorMessage = ""

        if (validateStatus == AccountManager.ValidateReceiptResponseStatus.Pro) {
            if (subscription.plan == SubscriptionPlan.Monthly || subscription.plan == SubscriptionPlan.Yearly)
                errorMessage = context.getString(R.string.subscription_congratulations_message, ApplicationUtil.string.appNamePro())
        } else if (validateStatus == AccountManager.ValidateReceiptResponseStatus.Premium) {
            if (subscription.plan == SubscriptionPlan.Premium)
                errorMessage = context.getString(R.string.subscription_congratulations_message, ApplicationUtil.string.appNamePremium())
        } else if (validateStatus == AccountManager.ValidateReceiptResponseStatus.AnotherAccountSubscribed) {
            errorMessage = context.getString(R.string.subscription_associated_message, message)
        }
        // The SKU id, used to search purchase history for an earlier purchase of the same product.
        val productToken = subscription.skuDetails.sku
        try {
            // A non-null result is formatted into the associated-subscription message, replacing
            // any earlier error.
            checkAvailableSubscription(productToken)?.also {
                errorMessage = context.getString(R.string.subscription_associated_message, it)
            }
        } catch (e: Exception) {
            // Any failure of the history or token check is reported as a network problem.
            errorMessage = context.getString(R.string.error_message_network_unavailable)
        }
        if (errorMessage.isNotEmpty()) {
            listener?.purchaseCompleted(false, errorMessage)
            listener?.purchaseFlowInitiated(false)
            return@launch
        }
        val params = BillingFlowParams.newBuilder().setSkuDetails(subscription.skuDetails).build()
        billingClient.launchBillingFlow(fragmentActivity, params)
        // Set after launching so the analytics in onPurchasesUpdated can see which plan and offer
        // type were bought.
        currentlyProcessingSubscription = subscription
        listener?.purchaseFlowInitiated(true)
    }

    /**
     * Returns null when there is no account, no history, or no history record for this SKU.
     * Otherwise it takes the record with the latest purchaseTime and returns what
     * checkProductToken yields for its token.
     */
    internal suspend fun checkAvailableSubscription(productId: String): String? {
        val account = Account.currentAccount() ?: return null
        val purchaseHistory = getPurchaseHistory() ?: return null
        val lastPurchase = purchaseHistory.filter { record -> record.sku == productId }
            .maxByOrNull { it.purchaseTime } ?: return null
        return account.checkProductToken(lastPurchase.purchaseToken).await()
    }

    /**
     * Turns the callback-based history query into a suspension; the response code is ignored, so a
     * failed query can resume with null.
     */
    internal suspend fun getPurchaseHistory(): List<PurchaseHistoryRecord>? = suspendCoroutine { continuation ->
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS) { _, purchaseHistoryRecordList ->
            continuation.resume(purchaseHistoryRecordList)
        }
    }

    /**
     * Flurry logs every call, while plan events are logged only if a plan was recorded by
     * subscribe(). A revenue event is sent only when the product's details are loaded. All
     * exceptions are caught, so analytics failures never disturb purchase handling.
     */
    private fun analyticsSendSuccessfullyIAP(productId: String) {
        try {
            FlurryAgent.logEvent("IAP -> Purchase has been completed successfully")
            currentlyProcessingSubscription?.let {
                when (it.offerType) {
                    OfferType.Standard -> {
                        val sParams = HashMap<String, Any>()
                        sParams["isFreeTrail"] = "${it.isFreeTrial}"
                        val eventName = when (it.plan) {
                            SubscriptionPlan.Monthly -> "In_App_Purchase_Pro_Monthly"
                            SubscriptionPlan.Yearly -> "In_App_Purchase_Pro_Yearly"
                            SubscriptionPlan.Premium, SubscriptionPlan.PremiumBase -> "In_App_Purchase_Premium"
                        }
                        // Event names get onBoardingPrefix in front, so the same purchase is
                        // reported under a different name when the prefix is set.
                        appsFlayer.trackEvent(context, "$onBoardingPrefix$eventName", sParams)
                        firebaseAnalytics.logEvent("$onBoardingPrefix$eventName") {
                            param("isFreeTrail", "${it.isFreeTrial}")
                        }
                    }
                    OfferType.Intro -> {
                        val eventName = when (it.plan) {
                            SubscriptionPlan.Monthly -> "In_App_Purchase_Intro_Pro_Monthly"
                            SubscriptionPlan.Yearly -> "In_App_Purchase_Intro_Pro_Yearly"
                            SubscriptionPlan.Premium, SubscriptionPlan.PremiumBase -> "In_App_Purchase_Intro_Premium"
                        }
                        firebaseAnalytics.logEvent("$onBoardingPrefix$eventName") {}
                        appsFlayer.trackEvent(context, "$onBoardingPrefix$eventName", null)
                    }
                    OfferType.Resubscribe -> {
                        val eventName = when (it.plan) {
                            SubscriptionPlan.Monthly -> "In_App_Purchase_Resubscribe_Pro_Monthly"
                            SubscriptionPlan.Yearly -> "In_App_Purchase_Resubscribe_Pro_Yearly"
                            SubscriptionPlan.Premium, SubscriptionPlan.PremiumBase -> "In_App_Purchase_Resubscribe_Premium"
                        }
                        firebaseAnalytics.logEvent("$onBoardingPrefix$eventName") {}
                        appsFlayer.trackEvent(context, "$onBoardingPrefix$eventName", null)
                    }
                    else -> {
                    }
                }
                // Cleared so a later purchase that did not go through subscribe() reuses no stale
                // plan.
                currentlyProcessingSubscription = null
            }

            skuDetailsList.firstOrNull { it.sku == productId }?.also {
                // Converts micros to currency units: 4990000 micros becomes 4.99.
                val value = BigDecimal.valueOf(it.priceAmountMicros.toDouble() / 1000000)
                firebaseAnalytics.logEvent("purchase") {
                    param("value", value.toDouble())
                    // Currency.getInstance throws for an unknown code; the catch below absorbs it.
                    param("currency", Currency.getInstance(it.priceCurrencyCode).toString())
                }
                val eventValues = HashMap<String, Any>()
                eventValues["af_revenue"] = value.toDouble()
                eventValues["af_content_type"] = it.title
                eventValues["af_content_id"] = it.sku
                eventValues["af_currency"] = "${Currency.getInstance(it.priceCurrencyCode)}"
                appsFlayer.trackEvent(context, "af_purchase", eventValues)
                firebaseAnalytics.logEvent("${onBoardingPrefix}In_App_Purchase") {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reuses the shared details when already loaded and only recomputes offers. Otherwise it
     * queries six subscription ids: the three base ids and their discounted forms built with the
     * current discount.
     */
    fun getSkuDetailsList_2() {
        if (skuDetailsList.isNotEmpty()) {
            availableOffers()
            return
        }
        val list = listOf(
            subscription_pro_version_1_m,
            subscription_pro_version_1_y,
            subscription_premium_version,
            "${subscription_pro_version_1_m}_${discount}off",
            "${subscription_pro_version_1_y}_${discount}off",
            "${subscription_premium_version}_${discount}off"
        )

        val skuDetailsParamsBuilder = SkuDetailsParams.newBuilder()
        skuDetailsParamsBuilder
            .setSkusList(list)
            .setType(BillingClient.SkuType.SUBS)
        billingClient.querySkuDetailsAsync(
            skuDetailsParamsBuilder.build(),
            object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(
                    billingResult: BillingResult,
                    list: MutableList<SkuDetails>?
                ) {
                    // A null list leaves the cached details empty and sends no listener callback;
                    // billingResult is not examined.
                    list?.also {
                        // Drops the discounted monthly product, so getSubscriptionModelPlan falls
                        // back to standard monthly details and Monthly is never a special offer.
                        skuDetailsList = it.filter { details ->
                            details.sku != "${subscription_pro_version_1_m}_${discount}off"
                        }
                        availableOffers()
                    }
                }
            })
    }

    /**
     * Clears the account's available discount and publishes the three standard plans without a
     * free trial. It needs all three base products in skuDetailsList, since first() throws
     * otherwise.
     */
    fun disableSpecialOffers() {
        Account.currentAccount()?.let { account ->
            account.availableDiscount = ""
            availableOffers = defaultSubscriptionPlans()
            listener?.getPurchasableCompleted(availableOffers.toList())
        }
    }

    /**
     * Stops silently without a callback if details, account, receipt validation, settings or the
     * purchases list are missing. An owned subscription or a non-Free plan gets standard plans.
     * Within a month of user creation it gets defaults, with a trial only if never subscribed.
     * Afterwards, discounted plans are shown only while a limited offer is active.
     */
    private fun availableOffers() = GlobalScope.launch(Dispatchers.Main) {
        if (skuDetailsList.isEmpty()) return@launch
        val account = Account.currentAccount() ?: return@launch
        if (!account.isReceiptValidation) return@launch
        val settings = Settings.get().await().firstOrNull() ?: return@launch
        // Returns the subscriptions the Play client currently knows as owned.
        val purchases = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
        val actualOverSales = purchases.purchasesList ?: return@launch
        availableOffers.clear()
        // Checks only the newest owned purchase. A non-null token check counts as active, and a
        // thrown check is also treated as active, which hides special offers.
        val hasActualPurchase = actualOverSales.maxByOrNull { it.purchaseTime }?.let {
            try {
                account.checkProductToken(it.purchaseToken).await() != null
            } catch (e: Exception) {
                true
            }
        } ?: false
        if (hasActualPurchase || account.plan != Account.Plan.Free) {
            disableSpecialOffers()
            return@launch
        }
        val purchasesHistory = getPurchaseHistory()
        if (purchasesHistory == null) {
            disableSpecialOffers()
            return@launch
        }
        // One month is added to the creation date: a user created twenty days ago gets an end ten
        // days ahead, so the default plans are shown.
        val firstTrialMonthStart = (settings.userCreatedDate?.toDate()).toCalendar()
        val firstTrialMonthEnd = firstTrialMonthStart.also { it.add(Calendar.MONTH, 1) }
        if (firstTrialMonthEnd.time.after(Date())) {
            // The free trial is offered only to users with no subscription history at all.
            val isFirstSubscription = purchasesHistory.isEmpty()
            availableOffers = defaultSubscriptionPlans(isFirstSubscription)
            listener?.getPurchasableCompleted(availableOffers.toList())
            return@launch
        }
        // A stored offer that ended more than nine days ago is rescheduled; with no stored offer a
        // blank one is used.
        val limitedOffer = LimitedOffer.get().await().firstOrNull()
            ?.also { if (it.getEndDate().addDays(9).before(Date())) it.reschedule() }
            ?: LimitedOffer.blankOffer()
        // An offer whose end is not after now means no discount is shown.
        if (!limitedOffer.getEndDate().after(Date())) {
            disableSpecialOffers()
            return@launch
        }
        availableOffers.add(getSubscriptionModelPlan(SubscriptionPlan.Monthly, purchasesHistory))
        availableOffers.add(getSubscriptionModelPlan(SubscriptionPlan.Yearly, purchasesHistory))
        availableOffers.add(getSubscriptionModelPlan(SubscriptionPlan.Premium, purchasesHistory))
        // A plan is special only when its discounted product loaded and was never bought; with
        // monthly filtered out, only Yearly and Premium can qualify.
        val specialSubscription = availableOffers.firstOrNull { it.isSpecialOffer }
        if (specialSubscription == null) {
            listener?.getPurchasableCompleted(availableOffers.toList())
        } else {
            // Records which discount was offered and gives the limited offer the first special
            // plan's offer type before passing both to the listener.
            account.availableDiscount = discount
            limitedOffer.offerType = specialSubscription.offerType
            listener?.getPurchasableCompleted(availableOffers.toList(), limitedOffer)
        }
    }

    /**
     * Builds the three standard plans from the loaded details; isFreeTrial is false unless the
     * caller passes true.
     */
    private fun defaultSubscriptionPlans(isFreeTrial: Boolean = false): MutableList<SubscriptionModel> = mutableListOf(
        SubscriptionModel(skuDetails = skuDetailsList.first { it.sku == subscription_pro_version_1_m }, plan = SubscriptionPlan.Monthly, isFreeTrial = isFreeTrial),
        SubscriptionModel(skuDetails = skuDetailsList.first { it.sku == subscription_pro_version_1_y }, plan = SubscriptionPlan.Yearly, isFreeTrial = isFreeTrial),
        SubscriptionModel(skuDetails = skuDetailsList.first { it.sku == subscription_premium_version }, plan = SubscriptionPlan.Premium, isFreeTrial = isFreeTrial)
    )

    /**
     * Offer type is Resubscribe when any subscription history exists, otherwise Intro. For Yearly
     * with discount "30", it looks for "<yearly id>_30off" in history and in the loaded details.
     */
    private fun getSubscriptionModelPlan(plan: SubscriptionPlan, purchasesHistory: List<PurchaseHistoryRecord>?): SubscriptionModel {
        val productToken = when (plan) {
            SubscriptionPlan.Monthly -> subscription_pro_version_1_m
            SubscriptionPlan.Yearly -> subscription_pro_version_1_y
            SubscriptionPlan.Premium, SubscriptionPlan.PremiumBase -> subscription_premium_version
        }
        val specialProductToken = "${productToken}_${discount}off"
        val existingPurchase = purchasesHistory?.firstOrNull { it.sku == specialProductToken }
        val standardSkuDetails = skuDetailsList.first { it.sku == productToken }
        val discountedSkuDetails = skuDetailsList.firstOrNull { it.sku == specialProductToken }
        val offerType = if (purchasesHistory?.isNotEmpty() == true) OfferType.Resubscribe else OfferType.Intro
        return subModel(existingPurchase, plan, standardSkuDetails, discountedSkuDetails, offerType)
    }

    /**
     * Uses the discounted product only when it was never bought before; otherwise it returns a
     * plain standard plan with no special flag.
     */
    private fun subModel(
        existingPurchase: PurchaseHistoryRecord?,
        plan: SubscriptionPlan,
        standardSkuDetails: SkuDetails,
        specialSkuDetails: SkuDetails?,
        offerType: OfferType
    ) = if (existingPurchase == null)
        SubscriptionModel(
            skuDetails = specialSkuDetails ?: standardSkuDetails,
            plan = plan,
            isSpecialOffer = specialSkuDetails != null,
            offerType = offerType
        )
    else
        SubscriptionModel(skuDetails = standardSkuDetails, plan = plan)

    /**
     * Delegates history handling to RestoreHistoryListener; with no account it returns without any
     * callback.
     */
    fun restore() {
        val account = Account.currentAccount() ?: return
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, RestoreHistoryListener(this, account))
    }

    /**
     * Analytics handles are process-wide singletons shared by every instance.
     */
    companion object {
        private val firebaseAnalytics: FirebaseAnalytics = Firebase.analytics
        private val appsFlayer: AppsFlyerLib = AppsFlyerLib.getInstance()
        /**
         * Shared across instances, so a new PurchaseManager reuses loaded details and
         * getSkuDetailsList_2 skips the query.
         */
        var sharedSkuDetailsList: List<SkuDetails> = listOf()
    }

    /**
     * Reads and writes go straight to the companion's shared list.
     */
    var skuDetailsList: List<SkuDetails>
        get() {
            return sharedSkuDetailsList
        }
        set(value) {
            sharedSkuDetailsList = value
        }

    /**
     * Maps each of the four validation statuses to a user message; the other-account message
     * includes the pair's second value.
     */
    internal fun messageForValidateStatus(validationResultPair: Pair<AccountManager.ValidateReceiptResponseStatus, String>): String {
        return when (validationResultPair.first) {
            AccountManager.ValidateReceiptResponseStatus.Free -> context.getString(R.string.you_have_no_purchases_to_restore)
            AccountManager.ValidateReceiptResponseStatus.Pro, AccountManager.ValidateReceiptResponseStatus.Premium -> context.getString(R.string.purchase_were_successfully_restored)
            AccountManager.ValidateReceiptResponseStatus.AnotherAccountSubscribed -> context.getString(R.string.subscription_associated_message, validationResultPair.second)
        }
    }

    /**
     * Returns the validation pair; when validation throws, it reports a failed restore to the
     * listener and returns null.
     */
    internal suspend fun prepareResponse(purchase: PurchaseHistoryRecord, account: Account): Pair<AccountManager.ValidateReceiptResponseStatus, String>? {
        return try {
            account.validateReceipt(productId = purchase.sku, receiptData = purchase.purchaseToken).await()
        } catch (e: Exception) {
            listener?.restoreCompleted(false, context.getString(R.string.something_went_wrong))
            null
        }
    }
}
