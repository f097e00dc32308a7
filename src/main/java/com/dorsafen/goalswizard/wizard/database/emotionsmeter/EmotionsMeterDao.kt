/*
 * Room DAO for EmotionsMeter rows, using only the BaseDAO methods.
 */
package com.dorsafen.goalswizard.wizard.database.emotionsmeter

import androidx.room.Dao
import com.dorsafen.goalswizard.wizard.database.models.BaseDAO

@Dao
abstract class EmotionsMeterDao : BaseDAO<EmotionsMeter>()
