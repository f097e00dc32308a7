/*
 * Loads every stored mood-meter entry on a coroutine when it is created. It then picks the entry
 * dated today, or builds a neutral one, and posts it to dataSource for the fragment to observe.
 * save writes the given entry and then calls saveFromQuestionAnswer with "My Mood".
 */
package com.dorsafen.goalswizard.ui.main.journal.diary.mood.moodmeter

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.saveFromQuestionAnswer
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.database.emotionsmeter.EmotionsMeter
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MoodMeterViewModel(app: Application) :
        AndroidViewModel(app) {

    private var emotionsMeters: List<EmotionsMeter>? = null
    /**
     * Rewritten each time getTodaysEmotionsMeter runs, and used as the date of a new default
     * entry.
     */
    private var currentDate = ""
    /**
     * Read once at construction, so a new default entry's createdAt and updatedAt hold the view
     * model's creation time, not the loading time.
     */
    private val currentTimeMillis = System.currentTimeMillis()
    val dataSource = MutableLiveData<EmotionsMeter>()

    init {
        GlobalScope.launch {
            emotionsMeters = EmotionsMeter.get().await()
            // postValue is needed because this runs off the main thread. If the result is null
            // nothing is posted, and the fragment never sets loaded.
            emotionsMeters?.let { dataSource.postValue(getTodaysEmotionsMeter(it)) }
        }
    }


    fun save(emotionsMeter: EmotionsMeter) {
        emotionsMeter.save()
        EmotionsMeter.saveFromQuestionAnswer("My Mood")
    }

    // Returns today's entry, or a new neutral one when none exists yet
    private fun getTodaysEmotionsMeter(emotionsMeters: List<EmotionsMeter>): EmotionsMeter {
        val instance: Calendar = Calendar.getInstance()
        val date: Date = instance.time
        // Stored dates must use this exact format for the match below to find today's entry.
        currentDate = date.toStringFormat("MM/dd/yyyy")


        // When several entries share today's date, the first one wins. Every scale of the default
        // is set to 5, which the adapter draws as neither above nor below the midline.
        return emotionsMeters.firstOrNull { it.date == currentDate } ?: EmotionsMeter().apply {
            happyOrSad = 5
            focusedOrConfused = 5
            inspiredOrDiscouraged = 5
            relaxedOrStressed = 5
            energeticOrExhausted = 5
            progressOrStuck = 5
            this.date = currentDate
            createdAt = currentTimeMillis
            updatedAt = currentTimeMillis
        }
    }

}
