/*
 * Defines one abstract contract of no-argument String getters for names, links, keys and
 * subscription identifiers, so a caller holding a BaseStrings gets whichever variant its concrete
 * subclass supplies.
 */
package com.dorsafen.goalswizard.strings

abstract class BaseStrings {
    internal abstract fun shortAppName(): String
    internal abstract fun appName(): String
    internal abstract fun appNamePro(): String
    internal abstract fun appNamePremium(): String
    internal abstract fun advancedOrPremium(): String
    internal abstract fun appNameProPremium(): String
    /**
     * Unlike the internal members around it, appUrl and appUrlUpgrade are public, so code outside
     * this module can call them as well.
     */
    abstract fun appUrl(): String
    abstract fun appUrlUpgrade(): String
    internal abstract fun urlTermsOfUse(): String
    internal abstract fun urlPrivacyPolicy(): String

    internal abstract fun facebookAppId(): String
    internal abstract fun flurryApiKey(): String

    //Subscriptions
    internal abstract fun subscriptionProVersion1M(): String
    internal abstract fun subscriptionProVersion1Y(): String
    internal abstract fun subscriptionPremiumVersion(): String

    internal abstract fun pro(): String
    internal abstract fun proAccount(): String
    internal abstract fun proAccountDesc(): String
    internal abstract fun premiumAccountDesc(): String

    internal abstract fun habitsAndRoutines(): String
}
