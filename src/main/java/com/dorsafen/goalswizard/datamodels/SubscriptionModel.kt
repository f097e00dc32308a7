/*
 * Pairs a billing SkuDetails with display prices, offer flags, plan and offer type. discountPrice
 * stays null when there is no discount.
 */
package com.dorsafen.goalswizard.datamodels

import com.android.billingclient.api.SkuDetails

data class SubscriptionModel(
    var skuDetails: SkuDetails,
    var regularPrice: String = "",
    var discountPrice: String? = null,
    var isSpecialOffer: Boolean = false,
    var isFreeTrial: Boolean = false,
    var plan: SubscriptionPlan,
    var offerType: OfferType = OfferType.Standard,
)
