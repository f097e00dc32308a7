/*
 * Shows a splash icon picked by ApplicationUtil.getRes, waits one second on the main looper, then
 * opens MainActivity based on the AuthenticationManager state and closes itself. onCreate sends
 * its own launch intent through onNewIntent, so the icon and notifyId are set the same way for the
 * first launch and for later intents. The pending navigation runnable is removed in onDestroy. The
 * notification id read from the intent is passed on to MainActivity as "selectedNotifyId".
 */
package com.dorsafen.goalswizard.ui.splashscreen

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.analyticsSetUser
import com.dorsafen.goalswizard.ui.BaseActivity
import com.dorsafen.goalswizard.ui.main.MainActivity
import com.dorsafen.goalswizard.wizard.AuthenticationManager
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.extensions.registerDevice

class SplashActivity : BaseActivity() {

    /**
     * Stays 0 when the intent is null or has no "notifyId" extra. Whatever value it holds when
     * navigation runs is forwarded.
     */
    private var notifyId = 0
    private val handler = Handler(Looper.getMainLooper())
    private val navigateRunnable = Runnable { checkAuthenticationState() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_splash)
        // Reuses onNewIntent, so the launch intent sets the icon and notifyId exactly as a later
        // intent would.
        onNewIntent(intent)
        handler.postDelayed(navigateRunnable, 1000)
    }

    override fun onDestroy() {
        // Cancels the one-second navigation, so leaving the splash early does not start
        // MainActivity from a destroyed activity.
        handler.removeCallbacks(navigateRunnable)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        findViewById<ImageView>(R.id.splash_screen_icon).setImageResource(
            ApplicationUtil.getRes(
                R.drawable.success_asset_1,
                R.drawable.goals_asset_1,
                R.drawable.productivity_asset_1
            )
        )

        notifyId = intent?.getIntExtra("notifyId", 0)?:0
    }

    private fun checkAuthenticationState() {
        val authenticationManager = AuthenticationManager(applicationContext)

        val nextIntent: Intent = when (authenticationManager.getAuthenticationState()) {
            AuthenticationManager.AuthenticationState.Authenticated -> Intent(
                this,
                MainActivity::class.java
            )
            AuthenticationManager.AuthenticationState.Undefined -> Intent(
                this,
                MainActivity::class.java
            )
            // Only this state attaches the current account to analytics and registers the device.
            // Any exception is printed and does not stop navigation. Only this state also copies
            // the launch intent's data URI onto the next intent.
            AuthenticationManager.AuthenticationState.Authorized -> {
                try {
                    Account.currentAccount()?.let {
                        analyticsSetUser(it)
                        it.registerDevice()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Intent(this, MainActivity::class.java).also { it.data = intent.data }
            }
        }
        nextIntent.putExtra("selectedNotifyId", notifyId)
        startActivity(nextIntent)
        // finishAffinity removes the splash and the activities below it in the task that share its
        // affinity, so Back from MainActivity does not return here.
        finishAffinity()
    }
}
