/*
 * Sets up the process when the application starts. It resolves the app flavor from the package
 * name and initializes Wizard with that type, the database callback and the version name and code.
 * It then starts the AppsFlyer, Freshchat and Firebase libraries. attachBaseContext runs before
 * onCreate, so it initializes PrefManager and wraps the base context in the stored locale. That
 * order means PrefManager is ready when onCreate records the rate start time. An exception inside
 * the Wizard setup is printed, and the remaining steps still run.
 */
package com.dorsafen.goalswizard

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatConfig
import com.google.firebase.FirebaseApp
import com.dorsafen.goalswizard.language.LocaleManager
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.utils.ThemeUtils
import com.dorsafen.goalswizard.wizard.AuthenticationManager
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.WizardDBInitCallback
import com.dorsafen.goalswizard.wizard.getVersionCode
import com.dorsafen.goalswizard.wizard.getVersionName
import org.joda.time.DateTime

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        try {
            // Must come first, because getFlavor and every ApplicationUtil string lookup read the
            // context stored here.
            ApplicationUtil.initContext(this)
            val appFlavor = ApplicationUtil.getFlavor()
            // Any unknown flavor name maps to GoalsWizard, matching the fallback ApplicationUtil
            // itself uses.
            val applicationType = when(appFlavor) {
                Wizard.ApplicationType.SuccessWizard.name -> Wizard.ApplicationType.SuccessWizard
                Wizard.ApplicationType.ProductivityWizard.name -> Wizard.ApplicationType.ProductivityWizard
                else -> Wizard.ApplicationType.GoalsWizard
            }
            Wizard.initialize(
                    this,
                    applicationType,
                    WizardDBInitCallback,
                    getVersionName(this),
                    getVersionCode(this)
            )
        } catch (e: Exception) { e.printStackTrace() }
        initAppsFlayer()

        val consumerConfig: FreshchatConfig = FreshchatConfig(getString(R.string.freshchat_app_id), getString(R.string.freshchat_app_key))
        consumerConfig.setCameraCaptureEnabled(false)
        Freshchat.getInstance(applicationContext).init(consumerConfig)
        FirebaseApp.initializeApp(this)
        // A value of 0 means no start time has been saved yet. Only that first launch records the
        // current time, and later launches keep the original value.
        if (PrefManager.getRateStartTime() == 0L) {
            PrefManager.setRateStartTime(DateTime.now().millis)
        }
        checkAuthenticationState()
        ThemeUtils.initTheme(applicationContext)
    }

    private fun initAppsFlayer() {
        // All four callbacks are empty, so attribution results arrive but are ignored.
        val conversionDataListener: AppsFlyerConversionListener = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionData: Map<String, Any>?) {}
            override fun onConversionDataFail(errorMessage: String?) {}
            override fun onAppOpenAttribution(attributionData: Map<String, String>?) {}
            override fun onAttributionFailure(errorMessage: String?) {}
        }
        AppsFlyerLib.getInstance().init(getString(R.string.apps_flyer_dev_key), conversionDataListener, this)
        AppsFlyerLib.getInstance().setDebugLog(true)
    }

    override fun attachBaseContext(base: Context) {
        // PrefManager is initialized with the raw base context before LocaleManager.setLocale
        // builds the context the app will actually use.
        PrefManager.init(base)
        super.attachBaseContext(LocaleManager.setLocale(base))
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the stored locale after any configuration change, such as a rotation or a
        // system language change.
        LocaleManager.setLocale(this)
    }

    private fun checkAuthenticationState() {
        // The state is read once at startup, and only Authorized leads to any action.
        val state = AuthenticationManager(applicationContext).getAuthenticationState()
        when(state) {
            AuthenticationManager.AuthenticationState.Authorized -> {
                // Only loads the CoachMarkController companion
                CoachMarkController.Companion
            }
            else -> {}
        }
    }

}
