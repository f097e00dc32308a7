/*
 * Implements BaseStrings by mapping each getter onto a string resource named with the success_
 * prefix, fetched from the stored Context on every call. There is no caching or fallback, so each
 * value reflects the current resources of that Context and any Context later assigned to the
 * property.
 */
package com.dorsafen.goalswizard.strings

import android.content.Context

import com.dorsafen.goalswizard.R

/**
 * Because context can be reassigned, all getters below always use the latest Context rather than
 * the one given to the constructor.
 */
class SWStrings(var context: Context) : BaseStrings() {

    /**
     * Both the short and the full app name resolve to success_app_name, so they always match for
     * this variant.
     */
    override fun shortAppName(): String = context.getString(R.string.success_app_name)
    override fun appName(): String = context.getString(R.string.success_app_name)
    override fun appNamePro(): String = context.getString(R.string.success_app_name_pro)
    override fun appNamePremium(): String = context.getString(R.string.success_app_name_premium)
    override fun advancedOrPremium(): String = context.getString(R.string.success_advanced_or_premium)
    override fun appNameProPremium(): String = context.getString(R.string.success_app_name_pro_premium)
    override fun appUrl(): String = context.getString(R.string.success_app_url)
    override fun appUrlUpgrade(): String = context.getString(R.string.success_url_upgrade)
    override fun urlTermsOfUse(): String = context.getString(R.string.success_url_terms_of_use)
    override fun urlPrivacyPolicy(): String = context.getString(R.string.success_url_privacy_policy)

    override fun facebookAppId(): String = context.getString(R.string.success_facebook_app_id)
    override fun flurryApiKey(): String = context.getString(R.string.success_flurry_api_key)

    //Subscriptions
    override fun subscriptionProVersion1M(): String = context.getString(R.string.success_subscription_pro_version_1_m)
    override fun subscriptionProVersion1Y(): String = context.getString(R.string.success_subscription_pro_version_1_y)
    override fun subscriptionPremiumVersion(): String = context.getString(R.string.success_subscription_premium_version)

    override fun pro(): String = context.getString(R.string.success_pro)
    override fun proAccount(): String = context.getString(R.string.success_pro_account)
    override fun proAccountDesc(): String = context.getString(R.string.success_pro_account_desc)
    override fun premiumAccountDesc(): String = context.getString(R.string.success_premium_account_desc)

    override fun habitsAndRoutines(): String = context.getString(R.string.success_habits_and_routines)
}
