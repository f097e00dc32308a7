/*
 * Maps Collaborator fields to and from server key names for the base SyncAdapter, which works over
 * the collaborator DAO. Outgoing, toNetworkProperty renames email, status and createdAt, and
 * returns null to drop any other field. Incoming, toDataModel fills a fresh Collaborator from a
 * server map, reading only id, email and status.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.Collaborator

class CollaboratorSyncAdapter(wizardDatabase: WizardDatabase) : SyncAdapter<Collaborator>(wizardDatabase.collaboratorDao()) {
    companion object {
        const val TAG = "CollaboratorSyncAdapter"
        const val OBJECT_KEY = "collaborators"
    }

    override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any>? {
        // OBJECT_KEY is only a placeholder: each matching branch below overwrites it, and any
        // other key returns null before it is used.
        var newKey = OBJECT_KEY
        // A null field is sent as an empty string, so the pair never carries null. For example,
        // email = null becomes ("email", "").
        val newValue = value ?: ""

        when(key) {
            Collaborator::email.name -> newKey = "email"
            Collaborator::status.name -> newKey = "status"
            Collaborator::createdAt.name -> newKey = "created"

            else -> return null
        }

        return Pair(newKey, newValue)
    }

    override fun toDataModel(networkModel: Map<String, Any>): Collaborator {
        val collaborator = Collaborator()

        // Keys other than id, email and status are ignored, including created. createdAt therefore
        // keeps whatever value Collaborator() gives it.
        networkModel.forEach { (key, value) ->
            when(key) {
                "id" -> collaborator.objectId = value.toString().toLong()
                "email" -> collaborator.email = value.toString()
                "status" -> collaborator.status = value.toString()
                "created" -> return@forEach // TODO: how to store the creation date on the server in a way that supports local handling
            }
        }

        return collaborator
    }
}
