package com.dorsafen.goalswizard.ui.main.more.sharingdashboard.addsharedrecord

import com.dorsafen.goalswizard.wizard.IShareObject

/** The add-shared-record pages' actions: pick or drop one record or a whole page, and set a record's status. */
interface AddShareRecordClickListener {
    fun selectedItem(item: Pair<SharePagerType, IShareObject>)
    fun unSelectedItem(item: Pair<SharePagerType, IShareObject>)
    fun selectedAll(sharePagerType: SharePagerType)
    fun unSelectedAll(sharePagerType: SharePagerType)
    fun setStatus(item: Pair<ObjectStatus, IShareObject>)
}
