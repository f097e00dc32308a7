/*
 * Thin wrappers over Firebase Analytics. One sets the user id from the account's server id. The
 * others each log a fixed-name event through logAnalyticsEvent.
 */
package com.dorsafen.goalswizard

import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.dorsafen.goalswizard.wizard.database.models.Account

/**
 * The sign-in and on-boarding events, logged to the analytics services
 * the same way BaseFragment logs the screens.
 */
fun analyticsSetUser(account: Account) {
    Firebase.analytics.setUserId(account.serverId.toString())
}

fun loginImpressionAnalytics() = logAnalyticsEvent("Login_Impression")

fun loginCompletedAnalytics() = logAnalyticsEvent("Login_Completed")

fun signUpImpressionAnalytics() = logAnalyticsEvent("Sign_Up_Impression")

fun onBoardingBeginAnalytics() = logAnalyticsEvent("Onboarding_Begin")

fun onboardingCompletedAnalytics() = logAnalyticsEvent("Onboarding_Completed")

private fun logAnalyticsEvent(eventName: String) {
    // An empty ParametersBuilder gives an empty bundle, so each event carries only its name and no
    // parameters.
    Firebase.analytics.logEvent(eventName, ParametersBuilder().bundle)
}
