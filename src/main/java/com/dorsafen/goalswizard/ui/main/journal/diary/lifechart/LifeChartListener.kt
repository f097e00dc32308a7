package com.dorsafen.goalswizard.ui.main.journal.diary.lifechart

import com.dorsafen.goalswizard.wizard.database.newlifechart.NewLifeChart

/** Told by MyLifeChartAdapter each time an area's rating changes, with the whole chart. */
interface LifeChartListener {
    fun onChange(lifeChart: NewLifeChart)
}
