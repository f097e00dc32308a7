/*
 * Converts share relation records between the server's key/value maps and ShareObject entities.
 * Inbound, server keys such as serverId and modelId are renamed onto entity fields. Outbound, four
 * entity fields are named back, and null values are sent as empty strings.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.ShareObject

class ShareObjectSyncAdapter(wizardDatabase: WizardDatabase) :
    SyncAdapter<ShareObject>(wizardDatabase.shareObjectDao()) {

    companion object {
        const val TAG: String = "ShareObjectSyncAdapter"
        const val OBJECT_KEY: String = "relations"
    }

    override fun toDataModel(networkModel: Map<String, Any>): ShareObject {
        val shareObjectModel = ShareObject()
        networkModel.forEach { (key, value) ->
            try {
                when (key) {
                    "serverId" -> {
                        shareObjectModel.objectId = value.toString().toLong()
                    }
                    "modelId" -> {
                        shareObjectModel.modelObjectId = value.toString().toLong()
                    }
                    "email" -> {
                        shareObjectModel.email = value.toString()
                    }
                    "type" -> {
                        shareObjectModel.type = value.toString()
                    }
                    "modelType" -> {
                        shareObjectModel.modelType = value.toString()
                    }
                }
            } catch (exc: Exception) {
                exc.printStackTrace()
            }
        }
        return shareObjectModel
    }

    override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any?>? {
        var networkKey = ""
        var networkValue: Any? = null
        // objectId has no case here, so this method produces no property for it; any unmapped key
        // returns null below.
        when (key) {
            "modelObjectId" -> {
                networkKey = "modelId"
                // A null value becomes "" so the key is still sent; for example, a missing email
                // goes out as email = "".
                networkValue = if (value == null) "" else value
            }
            "email" -> {
                networkKey = "email"
                networkValue = if (value == null) "" else value
            }
            "modelType" -> {
                networkKey = "modelType"
                networkValue = if (value == null) "" else value
            }
            "type" -> {
                networkKey = "type"
                networkValue = if (value == null) "" else value
            }
        }
        if (networkKey.isEmpty()) return null
        return Pair(first = networkKey, second = networkValue)
    }
}
