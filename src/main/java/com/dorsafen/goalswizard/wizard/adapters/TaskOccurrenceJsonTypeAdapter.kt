/*
 * Turns a TaskOccurrence into one flat Gson JSON object by writing fourteen named fields in a
 * fixed order. The date goes out as MM/dd/yyyy text and the time as the text from toTimeString,
 * while every other field is written as its own value. The key names here are the model's field
 * names, not the renamed keys used when syncing.
 */
package com.dorsafen.goalswizard.wizard.adapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.dorsafen.goalswizard.extensions.toTimeString
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.database.models.TaskOccurrence

class TaskOccurrenceJsonTypeAdapter: TypeAdapter<TaskOccurrence>() {
    /**
     * A null writer makes every call a no-op. A null model still writes each key, with null passed
     * as its value.
     */
    override fun write(out: JsonWriter?, model: TaskOccurrence?) {
        out?.beginObject()
        out?.name("objectId")
        out?.value(model?.objectId)
        out?.name("accountId")
        out?.value(model?.accountId)
        out?.name("createdAt")
        out?.value(model?.createdAt)
        out?.name("updatedAt")
        out?.value(model?.updatedAt)
        out?.name("isDefault")
        out?.value(model?.isDefault)
        out?.name("date")
        // The date is sent as text in the MM/dd/yyyy pattern, not as the stored date value. A null
        // date writes null.
        out?.value(model?.date?.toStringFormat("MM/dd/yyyy"))
        out?.name("result")
        out?.value(model?.result)
        out?.name("unit")
        out?.value(model?.unit)
        out?.name("note")
        out?.value(model?.note)
        out?.name("time")
        // A null time short-circuits the chain, so null is written for this key.
        out?.value(model?.time?.toTimeString())
        out?.name("completionCount")
        out?.value(model?.completionCount)
        out?.name("taskId")
        out?.value(model?.taskId)
        out?.name("status")
        out?.value(model?.status)
        out?.name("dailyResult")
        out?.value(model?.dailyResult)
        out?.endObject()
    }

    override fun read(`in`: JsonReader?): TaskOccurrence {
        TODO("not implemented")
    }
}
