/*
 * Loads the stored life charts once, when the view model is created, and exposes today's chart
 * through dataSource; save writes a chart and records an emotions-meter entry. The load runs in a
 * coroutine on the main dispatcher that suspends on await, so dataSource gets its value some time
 * after construction and starts out empty.
 */
package com.dorsafen.goalswizard.ui.main.journal.diary.lifechart

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dorsafen.goalswizard.saveFromQuestionAnswer
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.database.emotionsmeter.EmotionsMeter
import com.dorsafen.goalswizard.wizard.database.newlifechart.NewLifeChart

import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LifeChartViewModel(app: Application) : AndroidViewModel(app) {

    private var newLifeChart: List<NewLifeChart>? = null
    private var currentDate = ""
    /**
     * Captured once at construction, so every default chart this instance builds shares the same
     * createdAt and updatedAt.
     */
    private val currentTimeMills = System.currentTimeMillis()
    val dataSource = MutableLiveData<NewLifeChart>()

    init {
        GlobalScope.launch(Dispatchers.Main) {

            newLifeChart = NewLifeChart.get().await()
            if (newLifeChart != null) dataSource.postValue(getTodaysLifeChart(newLifeChart!!))
        }
    }

    fun save(newLifeChart: NewLifeChart) {
        newLifeChart.save()
        EmotionsMeter.saveFromQuestionAnswer("My Life Chart")
    }

    // Returns today's chart, or a new one with every area set to the middle value.
    private fun getTodaysLifeChart(newLifeCharts: List<NewLifeChart>): NewLifeChart {
        val instance = Calendar.getInstance()
        val currentDate = instance.time
        this.currentDate = currentDate.toStringFormat("MM/dd/yyyy")
        // Matching is an exact string compare in MM/dd/yyyy form; if several stored charts share
        // today's date, the first in the list wins.
        return newLifeCharts.firstOrNull { it.date == this.currentDate } ?: NewLifeChart().apply {
            workandcareer = 5
            healthandfitness = 5
            relationships = 5
            wealthandfinances = 5
            friendsandfamily = 5
            spirituality = 5
            contribution = 5
            personalgrowth = 5
            date = this@LifeChartViewModel.currentDate
            createdAt = this@LifeChartViewModel.currentTimeMills
            updatedAt = this@LifeChartViewModel.currentTimeMills
        }
    }
}
