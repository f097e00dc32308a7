/*
 * Maps goal types between the database model and the server's key/value records for the generic
 * SyncAdapter base class: toDataModel reads incoming records and toNetworkProperty maps outgoing
 * fields one key at a time.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.dorsafen.goalswizard.wizard.decodeBase64
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.GoalType

class GoalTypeSyncAdapter(wizardDatabase: WizardDatabase) :
    SyncAdapter<GoalType>(wizardDatabase.goalTypeDao()) {
  companion object {
    const val TAG: String = "GoalTypeSyncAdapter"
    const val OBJECT_KEY: String = "goalTypes"
  }

  override fun toDataModel(networkModel: Map<String, Any>): GoalType {
    // Missing keys keep these defaults and unknown keys are ignored; id must be numeric or toLong
    // throws NumberFormatException, and only name is base64-decoded.
    val goalType = GoalType(name = "")
    networkModel.forEach { (key, value) ->
      when(key) {
          "id" -> goalType.objectId = value.toString().toLong()
          "name" -> goalType.name = decodeBase64(value.toString())
          "status" -> goalType.status = value.toString()
          "note" -> goalType.note = value.toString()
          "dueDate" -> goalType.dueDate = value.toString().toDate()
      }
    }

    return goalType
  }

  override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any?>? {
    var modelValue = value
    val networkKey: String
    // Only name, status, note and dueDate are sent, under the same key names; null becomes the
    // empty string and any other key returns null.
    when(key) {
      "name" -> {
        modelValue = if(modelValue != null) {
          modelValue
        } else {
          ""
        }
        networkKey = "name"
      }
      "status" -> {
        modelValue = if(modelValue != null) {
          modelValue
        } else {
          ""
        }
        networkKey = "status"
      }
      "note" -> {
        modelValue = if(modelValue != null) {
          modelValue
        } else {
          ""
        }
        networkKey = "note"
      }
      "dueDate" -> {
        // dueDate also treats the literal text "null" as missing.
        modelValue = if(modelValue != null && modelValue.toString() != "null") {
          modelValue
        } else {
          ""
        }
        networkKey = "dueDate"
      }
      else -> return null
    }

    return Pair(networkKey, modelValue)
  }
}
