/*
 * Turns the observed unit list into an ordered map from category to its units, sorted by name, and
 * rebuilds it on every change. It also creates custom units, publishing each new one as the
 * selection, and deletes units.
 */
package com.dorsafen.goalswizard.ui.main.units

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dorsafen.goalswizard.wizard.database.models.Unit

import kotlinx.coroutines.runBlocking

class UnitsViewModel : ViewModel() {

    internal val unitLiveData: LiveData<List<Unit>> = Unit.live

    val dataSetLiveData = MediatorLiveData<Map<*, List<Any>>>()
    val selectedUnitLiveData = MutableLiveData<Unit?>()

    init {
        // The whole map is recomputed on each emission; nothing is built while the list is null.
        dataSetLiveData.addSource(unitLiveData) {
            buildData()
        }
    }

    private fun buildData() {
        var units = unitLiveData.value ?: return

        removeOldLocalUnits(units)
        // sortedBy is stable, so after both sorts units go by name, and equal names keep ascending
        // order.
        units = units.sortedBy { it.order }
        units = units.sortedBy { it.name }

        // This writes Custom onto the unit objects themselves.
        units.forEach { if (it.category.isEmpty()) it.category = "Custom" }

        val unitTypes = mutableListOf<String>()
        // Categories keep their first-seen order, and mutableMapOf keeps insertion order, so
        // groups appear in that order.
        units.forEach { if (!unitTypes.contains(it.category)) unitTypes.add(it.category) }

        val dataSet = mutableMapOf<String, List<Any>>()
        unitTypes.forEach { unitType ->
            dataSet[unitType] = units.filter { it.category == unitType }
        }
        dataSetLiveData.value = dataSet
    }

    private fun removeOldLocalUnits(units: List<Unit>?) {
        units?.forEach {
            if (it.category == "" && it.isDefault) {
                it.delete()
            }
        }
    }

    fun create(unitName: String) {
        // runBlocking holds the calling thread until the save completes, and only then is the unit
        // published.
        runBlocking {
            if (unitName.isNotEmpty() && !unitName.isBlank()) {
                // With three existing Custom units, the sort value is 1000 + 3 * 10 = 1030.
                val sort = 1000 + (unitLiveData.value?.count { it.category == "Custom" } ?: 0) * 10
                val unit = Unit(unitName, 0L, 0L, "", sort).apply {
                    isDefault = false
                    save().await()
                }
                selectedUnitLiveData.value = unit
            }
        }
    }

    fun delete(unit: Unit) {
        unit.delete()
    }
}
