package com.dorsafen.goalswizard.wizard.database.models

import androidx.room.Dao

@Dao
abstract class LimitedOfferDao : BaseDAO<LimitedOffer>() {
    abstract fun findById_2(objectId: Long, accountId: Long): LimitedOffer?
}
