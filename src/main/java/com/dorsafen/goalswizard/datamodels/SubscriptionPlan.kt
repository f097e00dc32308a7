package com.dorsafen.goalswizard.datamodels

/**
 * Required in SubscriptionModel, since plan has no default, unlike offerType.
 */
enum class SubscriptionPlan {
    Monthly,
    Yearly,
    Premium
}
