/*
 * Converts goals between the local database model and the server's key/value records for the
 * generic SyncAdapter base class. Incoming records go through toDataModel, which base64-decodes
 * text fields and resolves unit names and goal-type string ids against lists cached from the
 * database. Outgoing goals go through toNetworkModel and toNetworkProperty, which rename keys,
 * send nulls as empty strings and turn ids back into unit names or type string ids. The cached
 * goal types, units and the unit type named "Custom" are loaded at construction and reloaded at
 * the start of every sync, and unit lookups can insert new units mid-sync.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.dorsafen.goalswizard.wizard.decodeBase64
import com.dorsafen.goalswizard.wizard.generateObjectId
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.database.models.GoalType
import com.dorsafen.goalswizard.wizard.database.models.NetworkOperation
import com.dorsafen.goalswizard.wizard.database.models.Unit
import com.dorsafen.goalswizard.wizard.database.models.UnitType
import java.util.Date
import org.json.JSONObject

class GoalSyncAdapter(private val wizardDatabase: WizardDatabase) : SyncAdapter<Goal>(wizardDatabase.goalDao()) {
  companion object {
    const val TAG: String = "GoalSyncAdapter"
    const val OBJECT_KEY: String = "goals"
  }

  /**
   * Set only if a unit type named "Custom" exists for the account; getUnitIdByName reads it when
   * creating a unit, so reading it when no such type was found throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var unitTypeCustom: UnitType
  /**
   * Cached so lookups in the mapping methods search in memory instead of querying per field;
   * getUnitIdByName appends units it creates.
   */
  private var units: List<Unit>
  private var goalTypes: List<GoalType>

  init {
    this.goalTypes = wizardDatabase.goalTypeDao().get(accountId)
    this.wizardDatabase.unitTypeDao().get(accountId)
        .firstOrNull { it.name == "Custom" }
        ?.let { this.unitTypeCustom = it }

    this.units = wizardDatabase.unitDao().get(accountId)
  }

  override fun sync(
      data: JsonArray,
      serverModelsIds: List<Long>,
      syncTime: Date,
      networkOperations: List<NetworkOperation>
  ) {
    // Reloaded before the base sync so this pass's lookups see the database as it is now, not as
    // it was at construction.
    this.goalTypes = wizardDatabase.goalTypeDao().get(accountId)
    this.wizardDatabase.unitTypeDao().get(accountId)
        .firstOrNull { it.name == "Custom" }
        ?.let { this.unitTypeCustom = it }
    this.units = wizardDatabase.unitDao().get(accountId)

    super.sync(data, serverModelsIds, syncTime, networkOperations)
  }

  override fun toDataModel(networkModel: Map<String, Any>): Goal {
    // Keys missing from the record leave typeId 0 and an empty name, and unknown keys are ignored.
    // Keys are applied in the map's iteration order, so when both goalTypeId and a resolvable type
    // are present, whichever comes later sets typeId.
    val goal = Goal(typeId = 0, name = "")
    networkModel.forEach { (key, value) ->
      val valueString = value.toString()
      // dbGoalId and parentGoalId use toLong and throw NumberFormatException on non-numeric text,
      // while goalTypeId, quantitativeTarget and startingPoint fall back to 0; isTarget and
      // isMajor are true only for the exact text "1".
      when(key) {
        "dbGoalId" -> goal.objectId = valueString.toLong()
        "name" -> goal.name = decodeBase64(valueString)
        "goalTypeId" ->
          goal.typeId = valueString.toLongOrNull() ?: 0
        "isTarget" ->
          goal.isTarget = valueString == "1"
        "quantitativeTarget" -> goal.quantitativeTarget = valueString.toDoubleOrNull() ?: 0.0
        "unit" -> goal.unit = if (!valueString.isNullOrEmpty() && !valueString.isBlank()) {
          // A non-blank value is base64 text resolved to a unit id, possibly inserting a new unit;
          // a blank value stores 0.
          getUnitIdByName(valueString)
        } else {
          0L
        }
        "price1" -> goal.price = decodeBase64(valueString)
        "successMeasure" -> goal.successMeasure = valueString
        "startingPoint" -> goal.startingPoint = valueString.toDoubleOrNull() ?: 0.0
        "targetType" -> goal.targetType = valueString
        "isMajor" -> goal.isMajor = valueString == "1"
        "startingDate" -> goal.startingDate = valueString.toDate()
        "obstacle1" -> goal.obstacle = decodeBase64(valueString)
        "risk1" -> goal.risk = decodeBase64(valueString)
        "holdingback" -> goal.holdingBack = decodeBase64(valueString)
        "dodifferently" -> goal.doDifferently = decodeBase64(valueString)
        "gain" -> goal.gain = decodeBase64(valueString)
        "importance" -> goal.importance = decodeBase64(valueString)
        "feeling" -> goal.feeling = valueString
        "status" -> goal.status = valueString
        "quantitativeTargetCreationDate" -> goal.quantitativeTargetCreationDate = valueString.toDate()
        "completedDate" -> goal.completedDate = valueString.toDate()
        "autoTrackingStatus" -> goal.autoTrackingStatus = valueString
        "achieveDate" -> goal.achieveDate = valueString.toDate()
        "type" -> {
          // A string id matching no cached goal type gives 0, which leaves the typeId set so far
          // unchanged.
          val typeId = getGoalTypeIdByStringId(valueString)
          if (typeId > 0) {
            goal.typeId = typeId
          }
        }
        "note" -> goal.note = decodeBase64(valueString)
        "parentGoalId" -> goal.parentObjectId = valueString.toLong()
      }
    }

    return goal
  }

  override fun toNetworkModel(dataModel: JSONObject): MutableMap<String, Any?> {
    val networkModel = super.toNetworkModel(dataModel).toMutableMap()

    // A goal whose parent id is above 0 is sent with type "short", replacing any type string that
    // toNetworkProperty produced for typeId.
    if (dataModel.has("parentObjectId") && dataModel.getLong("parentObjectId") > 0) {
      networkModel["type"] = "short"
    }
    return networkModel
  }

  override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any?>? {
    var modelValue = value
    // JSON null and the literal text "null" are treated as a Kotlin null, so each branch below
    // handles just one null form.
    if (value == null || value == JsonNull.INSTANCE || value.toString() == "null") {
      modelValue = null
    }

    var networkKey: String
    // Any data-model key not listed here returns null instead of a pair.
    when(key) {
      "typeId" -> {
        // Default goal types are sent by their string id, custom ones by their numeric id
        if (modelValue != null) {
          // Example: typeId 7 of a default type with strId "health" gives ("type", "health");
          // typeId 42 of a non-default or uncached type gives ("goalTypeId", 42).
          val strGoalTypeId: String? = getGoalTypeStringIdById(modelValue.toString().toLong())
          modelValue = if (strGoalTypeId.isNullOrEmpty()) {
            modelValue.toString().toLong()
          } else {
            strGoalTypeId
          }
        } else {
          // The empty string takes the String branch below, so a missing type yields ("type", "").
          modelValue = ""
        }

        networkKey = when(modelValue) {
          is Long -> {
            "goalTypeId"
          }
          is String -> {
            "type"
          }
          else -> {
            return null
          }
        }
      }
      "name" -> {
        // Most branches send null as the empty string and rename keys where the server's name
        // differs, such as obstacle to obstacle1, price to price1 and parentObjectId to parentId.
        modelValue = if(modelValue != null) {
          modelValue
        } else {
          ""
        }
        networkKey = "name"
      }
      "quantitativeTarget" -> {
        modelValue = if(modelValue != null) {
          modelValue
        } else {
          ""
        }
        networkKey = "quantitativeTarget"
      }
      "unit" -> {
        // The unit id is sent as the unit's name; an unparseable id or one not among the cached
        // units becomes the empty string.
        modelValue = if(modelValue != null) {
          val value = modelValue.toString()
          val unitName = getUnitNameById(value.toLongOrNull())
          if (unitName != null) {
            unitName
          } else {
            ""
          }
        } else {
          ""
        }

        networkKey = "unit"
      }
      "obstacle" -> {
        modelValue = if(modelValue != null) {
          modelValue
        } else {
          ""
        }
        networkKey = "obstacle1"
      }
      "risk" -> {
        modelValue = if(modelValue != null) {
          modelValue
        } else {
          ""
        }
        networkKey = "risk1"
      }
      "importance" -> {
        modelValue = if(modelValue != null) {
          modelValue
        } else {
          ""
        }
        networkKey = "importance"
      }
      "gain" -> {
        modelValue = if(modelValue != null) {
          modelValue
        } else {
          ""
        }
        networkKey = "gain"
      }
      "doDifferently" -> {
        modelValue = if(modelValue != null) {
          modelValue
        } else {
          ""
        }
        networkKey = "dodifferently"
      }
      "successMeasure" -> {
        modelValue = if(modelValue != null) {
          modelValue
        } else {
          ""
        }
        networkKey = "successMeasure"
      }
      "parentObjectId" -> {
        modelValue = if(modelValue != null) {
          modelValue
        } else {
          ""
        }
        networkKey = "parentId"
      }
      "isTarget" -> {
        // Booleans are sent as 1 or 0, matching toDataModel, which reads only "1" as true.
        modelValue =  if (modelValue as Boolean) 1 else 0
        networkKey = "isTarget"
      }
      "holdingBack" -> {
        modelValue = if(modelValue != null) {
          modelValue
        } else {
          ""
        }
        // Sent as holdingBack, while toDataModel reads it back from the key holdingback.
        networkKey = "holdingBack"
      }
      "price" -> {
        modelValue = if(modelValue != null) {
          modelValue
        } else {
          ""
        }
        networkKey = "price1"
      }
      "startingDate" -> {
        modelValue = if(modelValue != null) {
          modelValue
        } else {
          ""
        }
        networkKey = "startingDate"
      }
      "achieveDate" -> {
        modelValue = if(modelValue != null) {
          modelValue
        } else {
          ""
        }
        networkKey = "achieveDate"
      }
      "completedDate" -> {
        modelValue = if(modelValue != null) {
          modelValue
        } else {
          ""
        }
        networkKey = "completedDate"
      }
      "startingPoint" -> {
        modelValue = if (modelValue != null) {
          modelValue
        } else {
          ""
        }
        networkKey = "startingPoint"
      }
      "targetType" -> {
        modelValue = if (modelValue != null) {
          modelValue
        } else {
          ""
        }
        networkKey = "targetType"
      }
      "quantitativeTargetCreationDate" -> {
        modelValue = if (modelValue != null) {
          modelValue
        } else {
          ""
        }
        networkKey = "quantitativeTargetCreationDate"
      }
      "isMajor" -> {
        modelValue = if (modelValue as Boolean) 1 else 0
        networkKey = "isMajor"
      }
      "note" -> {
        modelValue = if (modelValue != null) {
          modelValue
        } else {
          ""
        }
        networkKey = "note"
      }
      "status" -> {
        modelValue = if (modelValue != null) {
          modelValue
        } else {
          ""
        }
        networkKey = "status"
      }
      "autoTrackingStatus" -> {
        modelValue = if (modelValue != null) {
          modelValue
        } else {
          ""
        }
        networkKey = "autoTrackingStatus"
      }
      "feeling" -> {
        modelValue = if (modelValue != null) {
          modelValue
        } else {
          ""
        }
        networkKey = "feeling"
      }
      else -> return null
    }

    return Pair(networkKey, modelValue)
  }

  // Unknown unit names are stored as new units of the custom unit type
  private fun getUnitIdByName(unitName: String): Long {
    // Matching is exact and case-sensitive on the decoded name. Example: decoded "km" with no
    // cached unit of that name inserts a new unit with a fresh objectId under the Custom unit
    // type.
    val decodedUnitName = decodeBase64(unitName)
    val existingUnit = units.firstOrNull{ unit -> unit.name == decodedUnitName }
    return if (existingUnit == null) {
      val newUnit = Unit(decodedUnitName, this.unitTypeCustom.objectId!!)
      newUnit.objectId = generateObjectId()
      newUnit.accountId = accountId
      wizardDatabase.unitDao().insert(newUnit)
      // Appending lets a later goal in the same sync with the same unit name reuse this unit
      // instead of inserting another.
      this.units = this.units + newUnit
      return newUnit.objectId
    } else {
      existingUnit.objectId!!
    }
  }

  private fun getUnitNameById(unitId: Long?): String?{
    // Never yields null in practice: a null id or an id matching no cached unit gives the empty
    // string.
    return if (unitId == null) {
      ""
    } else {
      val unit = units.firstOrNull { unit -> unit.objectId == unitId }

      unit?.name ?: ""
    }
  }

  private fun getGoalTypeIdByStringId(goalTypeId: String): Long {
    var decodedGoalTypeId: String = decodeBase64(goalTypeId)
    // Example: decoded "fitness plan" is cut to "fitness", while "other" is kept whole.
    val isCustomType: Boolean = decodedGoalTypeId != "other"

    // Only the part before the first space is the string id
    if(isCustomType && decodedGoalTypeId.contains(" ")) {
      decodedGoalTypeId = decodedGoalTypeId.substringBefore(" ", "")
    }

    // When several cached types share a string id, the last one in the list wins.
    val goalType = goalTypes.lastOrNull { type -> type.strId == decodedGoalTypeId }

    return goalType?.objectId ?: 0
  }

  private fun getGoalTypeStringIdById(goalTypeId: Long): String? {
    val goalType = goalTypes.firstOrNull { goalType -> goalType.objectId == goalTypeId }

    // Only a default type returns its string id; a non-default type or an uncached id gives null,
    // so the caller sends the numeric id.
    return if(goalType == null || goalType.isDefault) {
      goalType?.strId
    } else {
      null
    }
  }
}
