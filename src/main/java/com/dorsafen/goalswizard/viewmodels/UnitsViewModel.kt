/*
 * Groups units under their unit types and creates custom units. A change in either the type list
 * or the unit list calls buildData. buildData waits until both lists are loaded, sorts types by
 * order and maps each type to the units whose typeId matches its objectId. A type with no units
 * still gets an empty list.
 */
package com.dorsafen.goalswizard.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.wizard.database.models.Unit
import com.dorsafen.goalswizard.wizard.database.models.UnitType
import kotlinx.coroutines.runBlocking

class UnitsViewModel(app: Application): AndroidViewModel(app) {
    private val unitTypeLiveData = UnitType.getLive()
    private val unitLiveData = Unit.getLive()
    val dataSetLiveData = MediatorLiveData<Map<out UnitType, List<Unit>>>()
    val selectedUnitLiveData = MutableLiveData<Unit>()

    init {
        dataSetLiveData.addSource(unitTypeLiveData) { buildData() }
        dataSetLiveData.addSource(unitLiveData) { buildData() }
    }

    private fun buildData() {
        val types = unitTypeLiveData.value?.toMutableList() ?: return
        val units = unitLiveData.value ?: return
        if (types.size > 1) types.sortBy { it.order }
        val data = mutableMapOf<UnitType, List<Unit>>()
        types.forEach { type ->
            val list = units.filter { it.typeId == type.objectId }
            data[type] = list
        }
        dataSetLiveData.value = data
    }

    fun create(value: String) = runBlocking {
        // A unit can be created only while a type named "Custom" is in the loaded list; otherwise
        // nothing is saved.
        val customType = unitTypeLiveData.value?.firstOrNull { it.name == "Custom" }
            ?: return@runBlocking
        if (value.isNotBlank()) {
            val unit = Unit(value, customType.objectId)
            unit.save().await()
            // Posted only after the save has finished.
            selectedUnitLiveData.value = unit
        }
    }

    fun delete(unit: Unit) {
        unit.delete()
    }
}
