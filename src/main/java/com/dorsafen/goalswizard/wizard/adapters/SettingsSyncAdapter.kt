/*
 * Keeps the account's settings row in step with server data and builds the outgoing fields for it.
 * sync parses each JSON element with Gson into a string map and turns it into a Settings entity
 * through toDataModel. It then copies device-only preferences over from the stored row and
 * replaces that row through the settings DAO. toDataModel and toNetworkProperty read the app type
 * from the Wizard singleton, so the same server flag lands on different entity fields in different
 * apps, and the two methods mirror each other. toNetworkModel adds an empty email to whatever the
 * base class produces.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.dorsafen.goalswizard.wizard.Wizard
import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.NetworkOperation
import com.dorsafen.goalswizard.wizard.database.models.Settings
import com.dorsafen.goalswizard.wizard.generateObjectId
import com.dorsafen.goalswizard.wizard.toTime
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class SettingsSyncAdapter(private val wizardDatabase: WizardDatabase) :
    SyncAdapter<Settings>(wizardDatabase.settingsDao()) {

    companion object {
        const val TAG: String = "SettingsSyncAdapter"
        const val OBJECT_KEY: String = "settings"
    }

    /**
     * Only data and the account id are used here. Elements are applied in order, and each
     * successfully inserted element replaces the rows stored before it.
     */
    override fun sync(
        data: JsonArray,
        serverModelsIds: List<Long>,
        syncTime: Date,
        networkOperations: List<NetworkOperation>
    ) {
        // update and create if not exist
        var existingModels: List<Settings> = wizardDatabase.settingsDao().get(accountId)
        // existingModels is read before the loop and again after each insert, so every element is
        // merged against the rows currently stored for the account.
        data.map { Gson().fromJson(it, Map::class.java) as Map<String, Any> }.forEach {
            // The Gson conversion in the map step runs before this try, so only errors from
            // toDataModel and the DAO calls are caught for each element.
            try {
                val settingsModel = toDataModel(it)
                // On the first sync nothing is stored, so the parsed model is inserted as is and
                // the local-only fields keep the defaults of Settings().
                if (existingModels.isNotEmpty()) {
                    // toDataModel never sets these fields, so without this copy from the first
                    // stored row every server sync would reset the banner, reminder, calendar,
                    // routine time, sound and tooltip choices.
                    settingsModel.motivationBanners = existingModels.first().motivationBanners
                    settingsModel.reminderEnabled = existingModels.first().reminderEnabled
                    settingsModel.reminderInterval = existingModels.first().reminderInterval
                    settingsModel.googleCalendar = existingModels.first().googleCalendar
                    settingsModel.morningRoutineReminderTime =
                        existingModels.first().morningRoutineReminderTime
                    settingsModel.eveningRoutineReminderTime =
                        existingModels.first().eveningRoutineReminderTime
                    settingsModel.completionSound = existingModels.first().completionSound
                    settingsModel.tooltips = existingModels.first().tooltips
                    // The old rows are removed before the insert because toDataModel gives every
                    // parsed model a new objectId, so the new row would otherwise sit beside them.
                    wizardDatabase.settingsDao().deleteMany(existingModels)
                }
                wizardDatabase.settingsDao().insert(settingsModel)
                existingModels = wizardDatabase.settingsDao().get(accountId)
            } catch (exc: Exception) {
                // A failing element is only logged, and the loop goes on with the next one.
                exc.printStackTrace()
            }
        }
    }

    override fun toDataModel(networkModel: Map<String, Any>): Settings {
        val settingsModel = Settings()
        // A fresh id is made on each call; no server id is read in this method.
        settingsModel.objectId = generateObjectId()
        settingsModel.accountId = accountId
        // Keys not listed below are ignored, so fields the server omits keep their Settings()
        // defaults.
        networkModel.forEach { (key, value) ->
            when (key) {
                "coach-email" -> {
                    // In GoalsWizard coach-email feeds dailyTips, in other apps
                    // weeklySummaryReport; toNetworkProperty sends these fields back under the
                    // matching camelCase key.
                    if (Wizard.instance.applicationType == Wizard.ApplicationType.GoalsWizard) {
                        // Only the exact text "1" counts as true; "0", "true" or any other text
                        // gives false.
                        settingsModel.dailyTips = value.toString() == "1"
                    } else {
                        settingsModel.weeklySummaryReport = value.toString() == "1"
                    }
                }
                "send-daily-notifications" -> {
                    if (Wizard.instance.applicationType == Wizard.ApplicationType.GoalsWizard) {
                        settingsModel.weeklySummaryReport = value.toString() == "1"
                    } else {
                        settingsModel.notifications = value.toString() == "1"
                    }
                }
                "send-daily-email-reminders" -> {
                    settingsModel.dailyEmailRemainder = value.toString() == "1"
                }
                "send-morning-notifications" -> {
                    if (Wizard.instance.applicationType == Wizard.ApplicationType.GoalsWizard) {
                        settingsModel.notifications = value.toString() == "1"
                    } else {
                        settingsModel.dailyTips = value.toString() == "1"
                    }
                }
                "morning-reminder-time" -> {
                    // Unlike the other reminder times, this value is kept as raw text without
                    // toTime.
                    settingsModel.morningReminderTimeX = value.toString()
                }
                "daily-reminder-time" -> {
                    settingsModel.dailyReminderTime = value.toString().toTime()
                }
                "reflection-reminder-time" -> {
                    settingsModel.reflectionReminderTime = value.toString().toTime()
                }
                "weekly-report" -> {
                    settingsModel.weeklyReport = value.toString()
                }
                "morning-reminder" -> {
                    settingsModel.morningReminder = value.toString().toTime()
                }
                "daily-reminder" -> {
                    settingsModel.dailyReminder = value.toString().toTime()
                }
                "reflection-reminder" -> {
                    settingsModel.reflectionReminder = value.toString().toTime()
                }
                "reminders" -> {
                    // A value that is not integer text, such as "abc", stores 0 instead of
                    // throwing.
                    settingsModel.reminders = value.toString().toIntOrNull() ?: 0
                }
                "userCreatedDate" -> {
                    settingsModel.userCreatedDate = value.toString()
                }
                "account-status" -> {
                    settingsModel.accountStatus = value.toString()
                }
            }
        }
        return settingsModel
    }

    override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any?>? {
        var networkKey = ""
        var networkValue: Any? = null
        // Only five entity fields map to server keys. Every other field, including the local-only
        // ones copied in sync, leaves networkKey empty, so null is returned and the field is not
        // sent.
        when (key) {
            "morningReminderTimeX" -> {
                networkKey = "morningReminderTime"
                networkValue = value.toString()
            }
            "notifications" -> {
                networkKey =
                    if (Wizard.instance.applicationType == Wizard.ApplicationType.GoalsWizard) {
                        "sendMorningNotifications"
                    } else {
                        "sendDailyNotifications"
                    }
                // value must be a non-null Boolean or this cast throws; true is sent as "1" and
                // false as "0".
                networkValue = if (value as Boolean) "1" else "0"
            }
            "dailyEmailRemainder" -> {
                networkKey = "sendDailyEmailReminders"
                networkValue = if (value as Boolean) "1" else "0"
            }
            "weeklySummaryReport" -> {
                // This reverses the inbound mapping: in GoalsWizard weeklySummaryReport came from
                // send-daily-notifications, so it goes back as sendDailyNotifications.
                networkKey = if (Wizard.instance.applicationType == Wizard.ApplicationType.GoalsWizard) {
                    "sendDailyNotifications"
                } else {
                    "coachEmail"
                }
                networkValue = if (value as Boolean) "1" else "0"
            }
            "dailyTips" -> {
                networkKey =
                    if (Wizard.instance.applicationType == Wizard.ApplicationType.GoalsWizard) {
                        "coachEmail"
                    } else {
                        "sendMorningNotifications"
                    }
                networkValue = if (value as Boolean) "1" else "0"
            }
        }
        if (networkKey.isEmpty()) return null
        return Pair(first = networkKey, second = networkValue)
    }

    @Throws(JSONException::class)
    override fun toNetworkModel(dataModel: JSONObject): MutableMap<String, Any?> {
        // Whatever email the base mapping produced is replaced by an empty string, and the key is
        // present even when the base map lacked it.
        val map = super.toNetworkModel(dataModel).toMutableMap()
        map["email"] = ""
        return map
    }
}
