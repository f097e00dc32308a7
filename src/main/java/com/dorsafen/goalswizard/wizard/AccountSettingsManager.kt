/*
 * Keeps per-account settings in a private preferences file named from the account's objectId, so
 * each account sees only its own values. Named getters and setters cover the fixed keys, while
 * getString and setString reach any key in the same file. Writes use apply, which queues them for
 * disk but makes them visible at once to later reads through these preferences.
 */
package com.dorsafen.goalswizard.wizard

import android.content.Context
import android.content.SharedPreferences

import com.dorsafen.goalswizard.wizard.database.models.Account

class AccountSettingsManager(context: Context, account: Account) {

    private val preferenceFileKeyPrefix = "accountSettings"
    private val preferenceKeyGoogleAccountName = "googleCalendarAccountName"
    private val preferenceKeyCompletedTasksCount = "completedTasksCount"
    private val preferenceKeyFreshchatRestoreId = "freshchatRestoreId"
    private val preferenceKeyGoalTabCounter = "goalTabCounter"

    /**
     * The file name is the prefix followed by the objectId; for example, objectId "abc" opens
     * "accountSettingsabc".
     */
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("$preferenceFileKeyPrefix${account.objectId}", Context.MODE_PRIVATE)

    fun getGoogleAccountName(): String? {
        return sharedPreferences.getString(preferenceKeyGoogleAccountName, null)
    }

    fun setGoogleAccountName(googleAccountName: String) {
        with (sharedPreferences.edit()) {
            putString(preferenceKeyGoogleAccountName, googleAccountName)
            apply()
        }
    }

    // GoogleCalendarManager reads and sets it as a property.
    var googleAccountName: String?
        @JvmName("googleAccountNameProperty") get() = getGoogleAccountName()
        /**
         * Assigning null is ignored, so the property cannot clear a stored name.
         */
        @JvmName("googleAccountNamePropertySet") set(value) { value?.let { setGoogleAccountName(it) } }

    /**
     * Returns zero until a count has been set for this account.
     */
    fun getCompletedTasksCount(): Int {
        return sharedPreferences.getInt(preferenceKeyCompletedTasksCount, 0)
    }

    fun setCompletedTasksCount(completedTasksCount: Int) {
        with (sharedPreferences.edit()) {
            putInt(preferenceKeyCompletedTasksCount, completedTasksCount)
            apply()
        }
    }

    fun getFreshchatRestoreId(): String? {
        return sharedPreferences.getString(preferenceKeyFreshchatRestoreId, null)
    }

    fun setFreshchatRestoreId(freshchatRestoreId: String) {
        with (sharedPreferences.edit()) {
            putString(preferenceKeyFreshchatRestoreId, freshchatRestoreId)
            apply()
        }
    }

    /**
     * Generic keys share the file with the fixed keys above, so a caller key equal to one of those
     * names addresses the same entry.
     */
    fun getString(key: String): String? {
        return sharedPreferences.getString(key, null)
    }

    fun setString(key: String, value: String) {
        with (sharedPreferences.edit()) {
            putString(key, value)
            apply()
        }
    }
}
