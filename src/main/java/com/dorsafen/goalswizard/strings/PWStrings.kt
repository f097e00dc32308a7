/*
 * Fills in the BaseStrings contract from string resources carrying the productivity_ prefix,
 * reading each one from the held Context at the moment its getter is called. Because no result is
 * stored, two calls can return different text if the Context, its locale or its configuration
 * changes between them, and callers choosing this subclass get this prefix for every value.
 */
package com.dorsafen.goalswizard.strings

import android.content.Context

import com.dorsafen.goalswizard.R

/**
 * The Context is held in a mutable property; every getter dereferences it on each call, so a
 * replacement takes effect for the very next lookup.
 */
class PWStrings(var context: Context) : BaseStrings() {

    /**
     * Unlike the goals_ and success_ variants, the short name here comes from its own
     * productivity_short_app_name resource, so it can differ from appName.
     */
    override fun shortAppName(): String = context.getString(R.string.productivity_short_app_name)
    override fun appName(): String = context.getString(R.string.productivity_app_name)
    override fun appNamePro(): String = context.getString(R.string.productivity_app_name_pro)
    override fun appNamePremium(): String = context.getString(R.string.productivity_app_name_premium)
    override fun advancedOrPremium(): String = context.getString(R.string.productivity_advanced_or_premium)
    override fun appNameProPremium(): String = context.getString(R.string.productivity_app_name_pro_premium)
    override fun appUrl(): String = context.getString(R.string.productivity_app_url)
    override fun appUrlUpgrade(): String = context.getString(R.string.productivity_url_upgrade)
    override fun urlTermsOfUse(): String = context.getString(R.string.productivity_url_terms_of_use)
    override fun urlPrivacyPolicy(): String = context.getString(R.string.productivity_url_privacy_policy)

    override fun facebookAppId(): String = context.getString(R.string.productivity_facebook_app_id)
    override fun flurryApiKey(): String = context.getString(R.string.productivity_flurry_api_key)

    //Subscriptions
    override fun subscriptionProVersion1M(): String = context.getString(R.string.productivity_subscription_pro_version_1_m)
    override fun subscriptionProVersion1Y(): String = context.getString(R.string.productivity_subscription_pro_version_1_y)
    override fun subscriptionPremiumVersion(): String = context.getString(R.string.productivity_subscription_premium_version)

    override fun pro(): String = context.getString(R.string.productivity_pro)
    override fun proAccount(): String = context.getString(R.string.productivity_pro_account)
    override fun proAccountDesc(): String = context.getString(R.string.productivity_pro_account_desc)
    override fun premiumAccountDesc(): String = context.getString(R.string.productivity_premium_account_desc)

    override fun habitsAndRoutines(): String = context.getString(R.string.productivity_habits_and_routines)
}
