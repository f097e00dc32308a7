/*
 * Kinds of subscription offer, and SubscriptionModel defaults to Standard.
 */
package com.dorsafen.goalswizard.datamodels

enum class OfferType {
    Standard,
    Intro,
    Resubscribe
}
