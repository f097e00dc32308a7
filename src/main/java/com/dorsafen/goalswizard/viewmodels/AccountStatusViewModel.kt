/*
 * Connects the UI to a PurchaseManager. It loads the subscription plans and any limited-time
 * offer, publishes them through LiveData, and passes purchase and restore results to callbacks
 * that the UI registers. initialize must run before any other method that uses purchaseManager,
 * because that field is lateinit. Each listener setter must be called before PurchaseManager fires
 * the matching callback, or the call throws UninitializedPropertyAccessException.
 * limitedOfferTimer is shared state: it starts once per offer, and reset() cancels it, disables
 * special offers and posts 0.
 */
package com.dorsafen.goalswizard.viewmodels

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.datamodels.SubscriptionModel
import com.dorsafen.goalswizard.datamodels.SubscriptionPlan
import com.dorsafen.goalswizard.manager.PurchaseManager
import com.dorsafen.goalswizard.showDialog
import com.dorsafen.goalswizard.wizard.WizardException
import com.dorsafen.goalswizard.wizard.database.models.LimitedOffer

class AccountStatusViewModel(val app: Application) :
        AndroidViewModel(app), PurchaseManager.PurchaseManagerListener {
    val subPlansListLiveData = MutableLiveData<List<SubscriptionModel>>()
    val limitedOfferLiveData = MutableLiveData<LimitedOffer?>()
    val countDownTimerLiveData = MutableLiveData<Long>()
    val isSpecialOfferAvailable = MutableLiveData<Boolean>()
    private var limitedOfferTimer: CountDownTimer? = null
    private lateinit var purchaseManager: PurchaseManager
    var isSubscriptionsLoaded = false
    private lateinit var purchaseInitiatedListener: () -> Unit
    private lateinit var purchaseListener: (success: Boolean, message: String) -> Unit
    private lateinit var restoreListener: (message: String) -> Unit

    val subscription_pro_version_1_m = ApplicationUtil.getString().subscriptionProVersion1M()
    val subscription_pro_version_1_y = ApplicationUtil.getString().subscriptionProVersion1Y()
    val subscription_premium_version = ApplicationUtil.getString().subscriptionPremiumVersion()
    // The premium product offered without the trial: the same store product as premium
    val subscription_premium_version_new = subscription_premium_version

    /**
     * Maps each of the three product ids to its price string from the loaded store details. A
     * product that is missing, for example before the details load, maps to "". The keys are the
     * product ids themselves, so readers must look prices up by the same ids.
     */
    fun skuPriceBundle(): Bundle {
        val proMonthPricing = purchaseManager.skuDetailsList.find { it.sku == subscription_pro_version_1_m }?.price
                ?: ""
        val proYearPricing = purchaseManager.skuDetailsList.find { it.sku == subscription_pro_version_1_y }?.price
                ?: ""
        val premiumYearPricing = purchaseManager.skuDetailsList.find { it.sku == subscription_premium_version }?.price
                ?: ""

        return bundleOf(
                Pair(subscription_pro_version_1_m, proMonthPricing),
                Pair(subscription_pro_version_1_y, proYearPricing),
                Pair(subscription_premium_version, premiumYearPricing)
        )
    }

    fun initialize(context: Context, isOnBoarding: Boolean = false) {
        purchaseManager = PurchaseManager(context)
        purchaseManager.let {
            it.listener = this
            // When onboarding is true, PurchaseManager receives "On_" as its onBoardingPrefix.
            // Otherwise it gets an empty prefix.
            it.onBoardingPrefix = if (isOnBoarding) "On_" else ""
        }
    }

    fun getPurchasableSubscriptions() {
        purchaseManager.connect {
            // Details are requested only after a successful connection. On failure nothing is
            // posted and isSubscriptionsLoaded stays false.
            if (it) purchaseManager.getSkuDetailsList_2()
        }
    }

    /**
     * This is PurchaseManager's callback once plans load. postValue is used because it can be
     * called from any thread.
     */
    override fun getPurchasableCompleted(plans: List<SubscriptionModel>, limitedOffer: LimitedOffer?) {
        isSubscriptionsLoaded = true
        subPlansListLiveData.postValue(plans)
        isSpecialOfferAvailable.postValue(limitedOffer != null)
        availableLimitedTimeOffer(limitedOffer)
    }

    private fun availableLimitedTimeOffer(it: LimitedOffer?) {
        // Acts only while a timer exists. A null offer with no running timer therefore neither
        // disables special offers nor posts 0.
        fun reset() {
            if (limitedOfferTimer != null) {
                limitedOfferTimer?.cancel()
                limitedOfferTimer = null
                purchaseManager.disableSpecialOffers()
                countDownTimerLiveData.postValue(0)
            }
        }

        if (it != null) {
            // An existing timer is kept, so reloading plans does not restart the countdown. The
            // timer ticks once per second over getDuration().
            if (limitedOfferTimer == null) {
                limitedOfferTimer = object : CountDownTimer(it.getDuration(), 1000) {
                    override fun onFinish() {
                        reset()
                    }

                    override fun onTick(p0: Long) {
                        // Converts the remaining milliseconds to whole seconds. For example,
                        // 59_500 ms becomes 59.
                        countDownTimerLiveData.postValue(p0 / 1000)
                    }
                }

                limitedOfferTimer?.start()
            }
            // The offer is published only when attempts exceed appears. For example, with attempts
            // 3 and appears 2 it is shown and appears becomes 3, so the same attempt count is not
            // shown again.
            if (it.attempts > it.appears) {
                it.appears = it.attempts
                it.save()
                limitedOfferLiveData.postValue(it)
            }

        } else {
            reset()
        }
    }

    fun limitedOfferTriggered() {
        // Clears the published offer once the UI has handled it, so observers do not show it
        // again.
        limitedOfferLiveData.postValue(null)
    }

    fun setPurchaseFlowInitiatedListener(listener: () -> Unit) {
        purchaseInitiatedListener = listener
    }

    override fun purchaseFlowInitiated(success: Boolean) {
        // The success flag is ignored, and the listener runs either way.
        purchaseInitiatedListener()
    }

    fun setPurchaseListener(listener: (success: Boolean, message: String) -> Unit) {
        purchaseListener = listener
    }

    override fun purchaseCompleted(success: Boolean, message: String) {
        purchaseListener(success, message)
    }

    fun subscribe(plan: SubscriptionPlan, fragmentActivity: FragmentActivity) {
        try {
            purchaseManager.connect {
                if (!it) {
                    Toast.makeText(
                            app.applicationContext,
                            app.applicationContext.getString(
                                    R.string.please_connect_google_play
                            ),
                            Toast.LENGTH_LONG
                    ).show()
                } else {
                    // The offer is matched by plan. If no available offer has that plan, nothing
                    // happens and no message is shown.
                    purchaseManager.availableOffers.find { offer -> offer.plan == plan }?.let {
                        purchaseManager.subscribe(it, fragmentActivity)
                    }
                }
            }
        } catch (e: WizardException) {
            // 103: network unavailable
            if (e.code == 103)
                // Code 103 shows a network dialog. Any other WizardException is only printed.
                showDialog(app.applicationContext,
                        app.applicationContext.getString(
                                R.string.error_message_network_unavailable
                        )
                )
            else e.printStackTrace()
        }

    }

    fun setRestoreListener(listener: (message: String) -> Unit) {
        restoreListener = listener
    }

    fun restorePurchases() {
        purchaseManager.connect {
            // A failed connection goes through restoreListener as a generic error message, the
            // same path restoreCompleted uses.
            if (it) purchaseManager.restore()
            else restoreListener(app.applicationContext.getString(R.string.something_went_wrong))
        }
    }

    override fun restoreCompleted(success: Boolean, message: String) {
        restoreListener(message)
    }

    fun resetState() {
        // Ends the connection that PurchaseManager opened in connect.
        purchaseManager.disconnect()
    }
}
