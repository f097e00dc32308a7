/*
 * Maps goal settings between server maps and local GoalSettings rows on the generic sync adapter.
 * The server's serverId becomes objectId, and isChecked is translated between a flag value and a
 * Boolean.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.GoalSettings

class GoalSettingsSyncAdapter(wizardDatabase: WizardDatabase) : SyncAdapter<GoalSettings>(wizardDatabase.goalSettingsDao()) {

    companion object {
        const val TAG = "GoalSettingsSyncAdapter"

        const val OBJECT_KEY = "goalSettings"
    }

    override fun toDataModel(networkModel: Map<String, Any>): GoalSettings {
        // Fields missing from the map keep the values passed to the constructor. isChecked becomes
        // true only when the value equals the string "1".
        return GoalSettings("", "").also { newModel ->
            networkModel.forEach { (k, v) ->
                when (k) {
                    "name" -> newModel.name = v.toString()
                    "type" -> newModel.type = v.toString()
                    "isChecked" -> newModel.isChecked = v == "1"
                    "serverId" -> newModel.objectId = v.toString().toLong()
                }
            }
        }
    }

    override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any?>? {
        // isChecked must hold a Boolean for the cast and goes out as 1 or 0. name and type send an
        // empty string in place of null.
        return when(key) {
            "name" -> Pair("name", value ?: "")
            "type" -> Pair("type", value ?: "")
            "isChecked" -> Pair("isChecked", if (value as Boolean) 1 else 0)
            else -> null
        }
    }
}
