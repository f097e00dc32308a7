/*
 * Converts question answers between server maps and QuestionAnswer entities. Date, key, the three
 * value slots and type are carried both ways, while the id is read only on the way in.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.dorsafen.goalswizard.wizard.database.WizardDatabase
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer

class QuestionSyncAdapter(wizardDatabase: WizardDatabase) : SyncAdapter<QuestionAnswer>(wizardDatabase.questionAnswerDao()) {

    companion object {
        const val OBJECT_KEY = "questions"
        const val TAG = "QuestionSyncAdapter"
    }

    override fun toDataModel(networkModel: Map<String, Any>): QuestionAnswer {
        // Any field missing from the server map, or null there (the app sends unset fields as
        // null), keeps its constructor default.
        val questionAnswer = QuestionAnswer("", "")
        // The cast to Any? is needed because the map is typed non-null. Gson can still put JSON
        // nulls into it, and the cast keeps this check from being treated as always true.
        for ((key, value) in networkModel.filterValues { (it as Any?) != null }) {
            when (key) {
                "date" -> questionAnswer.date = value.toString()
                "key" -> questionAnswer.key = value.toString()
                "value" -> questionAnswer.value = value.toString()
                "value2" -> questionAnswer.value2 = value.toString()
                "value3" -> questionAnswer.value3 = value.toString()
                "type" -> questionAnswer.type = value.toString()
                "id" -> questionAnswer.objectId = value.toString().toLong()
            }
        }
        return questionAnswer
    }

    /**
     * Returns null for id and any unknown key, so those are not uploaded. A null value goes out as
     * an empty string.
     */
    override fun toNetworkProperty(key: String, value: Any?): Pair<String, Any>? {
        return when (key) {
            "date" -> "date" to (value ?: "")
            "key" -> "key" to (value ?: "")
            "value" -> "value" to (value ?: "")
            "value2" -> "value2" to (value ?: "")
            "value3" -> "value3" to (value ?: "")
            "type" -> "type" to (value ?: "")
            else -> null
        }
    }
}
