package com.dorsafen.goalswizard.datamodels

/**
 * Required in SubscriptionModel, since plan has no default, unlike offerType.
 */
enum class SubscriptionPlan {
    Monthly,
    Yearly,
    Premium,
    // Premium chosen without its free trial (the upgrade screen's default premium option)
    PremiumBase
}
