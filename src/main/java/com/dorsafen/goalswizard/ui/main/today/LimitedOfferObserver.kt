/*
 * Reacts to a published limited offer in four steps: it logs an "offered" event to Firebase
 * Analytics and to the fragment's appsFlayer tracker, tells the account status view model the
 * offer was triggered, and shows a discount dialog. The Intro versus resubscribe split only picks
 * event names, and the dialog is the same for both. The first dialog callback navigates to account
 * status, and the second logs the matching declined event.
 */
package com.dorsafen.goalswizard.ui.main.today

import androidx.lifecycle.Observer

import com.google.firebase.analytics.ktx.ParametersBuilder
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.datamodels.OfferType
import com.dorsafen.goalswizard.showDialog
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.LimitedOffer
import com.dorsafen.goalswizard.wizard.extensions.currentAccount

class LimitedOfferObserver(private val fragment: TodayFragment): Observer<LimitedOffer?> {
    override fun onChanged(offer: LimitedOffer?) {
        // A null emission is ignored entirely, so nothing is logged or shown.
        offer?.let {
            // Any offer type other than Intro is treated as a resubscribe offer.
            if (offer.offerType == OfferType.Intro) {
                fragment.firebaseAnalytics.logEvent("In_App_Offer_Intro_Offered", ParametersBuilder().bundle)
                fragment.appsFlayer.trackEvent(fragment.requireActivity().applicationContext, "In_App_Offer_Intro_Offered", null)
            } else {
                fragment.firebaseAnalytics.logEvent("In_App_Offer_Resubscribe_Offered", ParametersBuilder().bundle)
                fragment.appsFlayer.trackEvent(fragment.requireActivity().applicationContext, "In_App_Offer_Resubscribe_Offered", null)
            }
            fragment.accountStatusViewModel.limitedOfferTriggered()
            // The discount argument is the current account's availableDiscount followed by a
            // percent sign, so 20 becomes "20%".
            showDialog(fragment.requireContext(),
                fragment.getString(
                    R.string.how_about_discount,
                    "${Account.currentAccount()!!.availableDiscount}%"
                ),
                fragment.getString(R.string.limited_time_offer),
                fragment.getString(R.string.learn_more),
                fragment.getString(R.string.no_thanks), {
                    fragment.navigateToFragment(
                        R.id.navigation_today,
                        R.id.action_todayFragment_to_accountStatusFragment
                    )
                }, {
                    // The second callback logs the declined counterpart of the offered event,
                    // again split on whether the offer is Intro.
                    if (offer.offerType == OfferType.Intro) {
                        fragment.firebaseAnalytics.logEvent(
                            "In_App_Offer_Intro_Declined",
                            ParametersBuilder().bundle
                        )
                        fragment.appsFlayer.trackEvent(
                            fragment.requireActivity().applicationContext,
                            "In_App_Offer_Intro_Declined",
                            null
                        )
                    } else {
                        fragment.firebaseAnalytics.logEvent(
                            "In_App_Offer_Resubscribe_Declined",
                            ParametersBuilder().bundle
                        )
                        fragment.appsFlayer.trackEvent(
                            fragment.requireActivity().applicationContext,
                            "In_App_Offer_Resubscribe_Declined",
                            null
                        )
                    }
                }
            )
        }
    }
}
