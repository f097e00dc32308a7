/*
 * Persists the sign-in state, the signed-in email and per-email device-registration flags in one
 * private preferences file. The setters are protected, so only subclasses such as AccountManager
 * change them. The state is saved as its enum ordinal, and the registration flag lives under a key
 * built from the stored email, so the flag only works while an email is stored.
 */
package com.dorsafen.goalswizard.wizard

import android.content.Context
import android.content.SharedPreferences

open class AuthenticationManager(context: Context) {

    private val preferenceFileKey = "auth"
    private val preferenceKeyAuthenticationState = "authState"
    private val preferenceKeyAuthorizedEmail = "authEmail"
    private val preferenceKeyIsRegisteredDevice = "isRegisteredDevice"

    enum class AuthenticationState {
        Authenticated,
        Authorized,
        Undefined
    }

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("$preferenceFileKey", Context.MODE_PRIVATE)

    fun getAuthenticationState(): AuthenticationState {
        // Defaults to Undefined when nothing is stored. Because the ordinal is saved, reordering
        // the enum would change what stored values mean.
        val state = sharedPreferences.getInt(preferenceKeyAuthenticationState, AuthenticationState.Undefined.ordinal)
        return AuthenticationState.values()[state]
    }
    protected fun setAuthenticationState(value: AuthenticationState) =
            with (sharedPreferences.edit()){
                putInt(preferenceKeyAuthenticationState, value.ordinal)
                apply()
            }

    fun getAuthorizedEmail(): String? = sharedPreferences.getString(preferenceKeyAuthorizedEmail, null)
    protected fun setAuthorizedEmail(value: String?) =
            with (sharedPreferences.edit()){
                putString(preferenceKeyAuthorizedEmail, value)
                apply()
            }

    fun isRegisteredDevice(): Boolean {
        // The key is the prefix followed by the email. The result is false when no email is stored
        // or nothing was saved for it.
        return getAuthorizedEmail()?.let { sharedPreferences.getBoolean("$preferenceKeyIsRegisteredDevice$it", false) }
            ?: false
    }

    /**
     * Does nothing when no email is stored, so this must be called before the email is cleared.
     */
    protected fun isRegisteredDevice(isRegistered: Boolean) {
        getAuthorizedEmail()?.let {
            with (sharedPreferences.edit()) {
                putBoolean("$preferenceKeyIsRegisteredDevice$it", isRegistered)
                apply()
            }
        }
    }
}
