/*
 * Exposes five lazily built live lists of QuestionAnswer rows, each filtered on one type value in
 * the questionAnswer table, and writes back edits for a single type on request. A list's query
 * runs only when that property is first read. save reads whatever the matching list currently
 * holds and saves only the rows that report modified properties.
 */
package com.dorsafen.goalswizard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer

class QuestionAnswerListViewModel(app: Application)
    : AndroidViewModel(app) {

    /**
     * These five properties differ only in the type string bound to the one placeholder, and each
     * of those strings must match a branch in save.
     */
    val coreValues by lazy {
        val query = buildQuery(
            "questionAnswer", "type = ?",
            arrayOf("corevalue"))

        QuestionAnswer.findLive(query)
    }

    val habits by lazy {
        val query = buildQuery(
            "questionAnswer", "type = ?",
            arrayOf("habit"))

        QuestionAnswer.findLive(query)
    }

    val skills by lazy {
        val query = buildQuery(
            "questionAnswer", "type = ?",
            arrayOf("skill"))

        QuestionAnswer.findLive(query)
    }

    val passions by lazy {
        val query = buildQuery(
            "questionAnswer", "type = ?",
            arrayOf("passion"))

        QuestionAnswer.findLive(query)
    }

    val dreams by lazy {
        val query = buildQuery(
            "questionAnswer", "type = ?",
            arrayOf("dream"))

        QuestionAnswer.findLive(query)
    }

    /**
     * An unknown type does nothing, a list whose value is still null saves nothing, and rows with
     * an empty modified-properties set are skipped.
     */
    fun save(type: String) {
        when (type) {
            "corevalue" -> { coreValues.value?.forEach {
                if (it.getModifiedProperties().length() > 0) it.save()
            } }
            "habit" -> { habits.value?.forEach {
                if (it.getModifiedProperties().length() > 0) it.save()
            } }
            "skill" -> { skills.value?.forEach {
                if (it.getModifiedProperties().length() > 0) it.save()
            } }
            "passion" -> { passions.value?.forEach {
                if (it.getModifiedProperties().length() > 0) it.save()
            } }
            "dream" -> { dreams.value?.forEach {
                if (it.getModifiedProperties().length() > 0) it.save()
            } }
        }
    }
}
