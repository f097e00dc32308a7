/*
 * Supplies every BaseStrings value by looking up a string resource whose name starts with goals_
 * through the held Context. Nothing is cached: each getter calls context.getString anew, so the
 * text follows the resources and configuration of whatever Context the property holds at call
 * time.
 */
package com.dorsafen.goalswizard.strings

import android.content.Context

import com.dorsafen.goalswizard.R

/**
 * context is a var, so assigning a different Context here changes the resources that all later
 * getter calls read, without rebuilding this object.
 */
class GWStrings(var context: Context) : BaseStrings() {

    /**
     * shortAppName and appName both read goals_app_name, so for this variant the two getters
     * always return identical text.
     */
    override fun shortAppName(): String = context.getString(R.string.goals_app_name)
    override fun appName(): String = context.getString(R.string.goals_app_name)
    override fun appNamePro(): String = context.getString(R.string.goals_app_name_pro)
    override fun appNamePremium(): String = context.getString(R.string.goals_app_name_premium)
    override fun advancedOrPremium(): String = context.getString(R.string.goals_advanced_or_premium)
    override fun appNameProPremium(): String = context.getString(R.string.goals_app_name_pro_premium)
    override fun appUrl(): String = context.getString(R.string.goals_app_url)
    override fun appUrlUpgrade(): String = context.getString(R.string.goals_url_upgrade)
    override fun urlTermsOfUse(): String = context.getString(R.string.goals_url_terms_of_use)
    override fun urlPrivacyPolicy(): String = context.getString(R.string.goals_url_privacy_policy)

    override fun facebookAppId(): String = context.getString(R.string.goals_facebook_app_id)
    override fun flurryApiKey(): String = context.getString(R.string.goals_flurry_api_key)

    //Subscriptions
    override fun subscriptionProVersion1M(): String = context.getString(R.string.goals_subscription_pro_version_1_m)
    override fun subscriptionProVersion1Y(): String = context.getString(R.string.goals_subscription_pro_version_1_y)
    override fun subscriptionPremiumVersion(): String = context.getString(R.string.goals_subscription_premium_version)

    override fun pro(): String = context.getString(R.string.goals_pro)
    override fun proAccount(): String = context.getString(R.string.goals_pro_account)
    override fun proAccountDesc(): String = context.getString(R.string.goals_pro_account_desc)
    override fun premiumAccountDesc(): String = context.getString(R.string.goals_premium_account_desc)

    override fun habitsAndRoutines(): String = context.getString(R.string.goals_habits_and_routines)
}
