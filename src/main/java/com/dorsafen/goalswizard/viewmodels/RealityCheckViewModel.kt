/*
 * Loads the reality-check question answers as live data, tags each with a view type for the
 * adapter, and saves back only the answers that report modified properties. The observer rebuilds
 * the shared list on each emission, so save() works on the most recently loaded objects.
 */
package com.dorsafen.goalswizard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import com.dorsafen.goalswizard.adapters.QuestionAnswersAdapter.ViewType
import com.dorsafen.goalswizard.wizard.buildQuery
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer

class RealityCheckViewModel(app: Application) : AndroidViewModel(app) {

    private val data = mutableListOf<Pair<ViewType, QuestionAnswer>>()

    val dataSource = MediatorLiveData<List<Pair<ViewType, QuestionAnswer>>>()

    init {
        val query = buildQuery("questionAnswer", "type = ?", arrayOf("reality_check"))

        dataSource.addSource(QuestionAnswer.findLive(query)) {
            if (it != null) {
                data.clear()
                it.map {
                    // Key "70" gets the second layout, and every other key gets the first.
                    val viewType = if (it.key == "70") ViewType.Answer2 else ViewType.Answer1
                    data.add(Pair(viewType, it))
                }

                dataSource.postValue(data)
            }
        }
    }

    fun save() {
        for (q in data) {
            if (q.second.getModifiedProperties().length() > 0) {
                q.second.save()
            }
        }
    }
}
