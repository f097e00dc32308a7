package com.dorsafen.goalswizard.ui.main.journal.diary.mood.moodmeter

import com.dorsafen.goalswizard.wizard.database.emotionsmeter.EmotionsMeter

/** Told by MoodMeterAdapter each time a mood value changes, with the whole meter. */
interface MoodMeterListener {
    fun onChange(emotion: EmotionsMeter)
}
