/*
 * Sends every launch to MainActivity, first looking up and registering the current account when
 * the state is Authorized. Both onCreate and later intents go through onNewIntent, which records
 * the "notifyId" extra and forwards it as "selectedNotifyId" along with the incoming action. After
 * starting the new activity it closes its whole task with finishAffinity.
 */
package com.dorsafen.goalswizard.ui.launcher

import android.content.Intent
import android.os.Bundle

import com.dorsafen.goalswizard.analyticsSetUser
import com.dorsafen.goalswizard.ui.BaseActivity
import com.dorsafen.goalswizard.ui.main.MainActivity
import com.dorsafen.goalswizard.wizard.AuthenticationManager
import com.dorsafen.goalswizard.wizard.AuthenticationManager.AuthenticationState
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.extensions.registerDevice

class SplashActivity : BaseActivity() {

    /**
     * Set in onNewIntent and read when the forwarded intent is built.
     */
    private var intExtra: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        onNewIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // A missing intent or extra gives 0.
        intExtra = intent?.getIntExtra("notifyId", 0) ?: 0

        checkAuthenticationState(intent?.action)
    }

    private fun checkAuthenticationState(action: String?) {

        val authenticationManager = AuthenticationManager()
        val wizardIntent = when (authenticationManager.authenticationState) {
            AuthenticationState.Authenticated -> {
                Intent(this, MainActivity::class.java)
            }
            AuthenticationState.Authorized -> {

                // Failures in account lookup or device registration are only printed, so
                // navigation still goes ahead.
                try {
                    val currentAccount = Account.currentAccount()
                    if (currentAccount != null) {
                        analyticsSetUser(currentAccount)
                        currentAccount.registerDevice()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Intent(this, MainActivity::class.java).apply {
                    // Only this branch copies the data URI, read from the activity's intent
                    // property.
                    data = intent.data
                }
            }
            AuthenticationState.Undefined -> Intent(this, MainActivity::class.java)
        }

        wizardIntent.putExtra("selectedNotifyId", intExtra)
        wizardIntent.action = action

        startActivity(wizardIntent)

        finishAffinity()
    }

}
