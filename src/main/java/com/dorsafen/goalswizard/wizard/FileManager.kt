package com.dorsafen.goalswizard.wizard

import com.dorsafen.goalswizard.wizard.adapters.SyncAdapter
import com.dorsafen.goalswizard.wizard.database.models.BaseDAO
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.database.models.NetworkOperationDao

/**
 * Stores the files (images) of journals, notes, goals and activities and queues them for sync.
 */
class FileManager(baseDAO: BaseDAO<File>, networkOperationDao: NetworkOperationDao) :
    NetworkObjectController<File>(baseDAO, networkOperationDao, SyncAdapter.Type.File)
