/*
 * Converts file records between the server's key-value maps and local File rows, on top of the
 * generic sync adapter bound to the file table. toDataModel fills a new File from an incoming map,
 * and toNetworkProperty picks which local fields go out and under which key. sync simply hands
 * everything to the base class.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.google.gson.JsonArray
import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.database.models.NetworkOperation
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FileSyncAdapter(private val wizardDatabase: WizardDatabase) : SyncAdapter<File>(wizardDatabase.fileDao()) {
    companion object {
        const val TAG = "FileSyncAdapter"

        const val OBJECT_KEY = "files"
    }

    override fun sync(
        data: JsonArray,
        serverModelsIds: List<Long>,
        syncTime: Date,
        networkOperations: List<NetworkOperation>
    ) {
        super.sync(data, serverModelsIds, syncTime, networkOperations)
    }

    /**
     * Fields are set key by key, so any key missing from the map leaves that field at its default.
     * created and modified are read past, and content is never filled from the server.
     */
    override fun toDataModel(networkModel: Map<String, Any>): File {
        return File().also { dataModel ->
            networkModel.forEach { (k, v) ->
                when (k) {
                    "id" -> dataModel.objectId = v.toString().toLong()
                    // server timestamps are not stored
                    "created", "modified" -> {}
                    "modelId" -> dataModel.modelId = v.toString().toLong()
                    "modelType" -> dataModel.modelType = v.toString()
                    "url" -> dataModel.url = v.toString()
                    "fileType" -> dataModel.fileType = v.toString()
                }
            }
        }
    }

    /**
     * Only these five keys are sent, each with a null value replaced by an empty string; any other
     * key yields null.
     */
    override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any?>? {
        return when (key) {
            "modelId" -> Pair("modelId", value ?: "")
            "modelType" -> Pair("modelType", value ?: "")
            "url" -> Pair("url", value ?: "")
            "content" -> Pair("content", value ?: "")
            "fileType" -> Pair("fileType", value ?: "")
            else -> null
        }
    }

    /**
     * Runs in a GlobalScope coroutine. It loads the current account's files and, for each one that
     * has both a url and stored content, clears the content and writes the row back.
     */
    private fun downloadFiles() = GlobalScope.launch {
        val fileDAO = wizardDatabase.fileDao()
        val files = fileDAO.get(getAccountId())
        files.forEach { file ->
            if (file.url != null && file.content != null) {
                file.content = null
                fileDAO.update(file)
            }
        }
    }
}
