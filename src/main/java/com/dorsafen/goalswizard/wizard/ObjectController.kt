/*
 * Scopes a BaseDAO to the current account: the accountId getter asks DAL.instance.accountManager
 * on every access, and the reads pass that id while the writes stamp it. The query-based finders
 * hand their query to the DAO unchanged. insert and insertMany stamp a new objectId and one
 * timestamp for both createdAt and updatedAt. update reloads the stored row and merges it into the
 * incoming model before the write.
 */
package com.dorsafen.goalswizard.wizard

import androidx.sqlite.db.SupportSQLiteQuery
import com.dorsafen.goalswizard.wizard.database.models.DataModel
import kotlin.Pair
import kotlin.reflect.KMutableProperty
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.javaField

open class ObjectController<T: DataModel>(private val baseDAO: com.dorsafen.goalswizard.wizard.database.models.BaseDAO<T>) {

    fun get(): List<T> {
        return baseDAO.get(accountId)
    }

    fun getPaging(): androidx.paging.DataSource.Factory<Int, T> {
        return baseDAO.getPaging(accountId)
    }

    fun getLive(): androidx.lifecycle.LiveData<List<T>> {
        return baseDAO.getLive(accountId)
    }

    fun findById(id: Long): T? {
        @Suppress("UNCHECKED_CAST")
        return baseDAO.findById(id, accountId) as T?
    }

    fun findByIdLive(id: Long): androidx.lifecycle.LiveData<T?> {
        @Suppress("UNCHECKED_CAST")
        return baseDAO.findByIdLive(id, accountId) as androidx.lifecycle.LiveData<T?>
    }

    /**
     * No account filter is added here; any scoping has to be written into the query itself.
     */
    fun find(query: SupportSQLiteQuery): List<T> {
        return baseDAO.find(query)
    }

    fun findPaging(query: SupportSQLiteQuery): androidx.paging.DataSource.Factory<Int, T> {
        return baseDAO.findPaging(query)
    }

    fun findLive(query: SupportSQLiteQuery): androidx.lifecycle.LiveData<List<T>> {
        return baseDAO.findLive(query)
    }

    open fun insert(dataModel: T) {
        val time = System.currentTimeMillis()
        // Any objectId the caller set is replaced, and both timestamps share one clock read.
        dataModel.objectId = generateObjectId()
        dataModel.accountId = accountId
        dataModel.updatedAt = time
        dataModel.createdAt = time

        baseDAO.insert(dataModel)
    }

    open fun insertMany(dataModels: List<T>) {
        // The getter consults the account manager on each access, so it is read once for the whole
        // batch, while the time is still read per model.
        val accountId = accountId

        dataModels.forEach {
            val time = System.currentTimeMillis()
            it.objectId = generateObjectId()
            it.accountId = accountId
            it.updatedAt = time
            it.createdAt = time
        }

        baseDAO.insertMany(dataModels)
    }

    open fun update(dataModel: T) {
        // With no stored row for this id and account, the method returns without writing anything.
        var existingDataModel = baseDAO.findById(dataModel.objectId, accountId) ?: return

        dataModel.setStateWithDBModel(existingDataModel)
        val modifiedProperties = dataModel.getModifiedProperties()

        existingDataModel::class.memberProperties.forEach { property ->
            // A derived property (no field of its own, such as TaskOccurrence.isCompleted) is not
            // written back through its setter, which would overwrite the fields it derives from.
            val isExcluded = modifiedProperties.has(property.name) || property.javaField == null ||
                    property.annotations.any { it is JsonIgnore }
            if (isExcluded ) return@forEach

            // Both the getter and the setter are called on dataModel, so the value written back is
            // dataModel's own after the merge, and existingDataModel only supplies the property
            // list. A property that dataModel lacks or that is read-only is skipped.
            dataModel::class.memberProperties.firstOrNull { it.name == property.name}?.let { dataModelProperty ->
                if (dataModelProperty !is KMutableProperty<*>) {
                    return@let
                }

                val value = property.getter.call(dataModel)
                dataModelProperty.setter.call(dataModel, value)
            }
        }

        // createdAt is not touched here; accountId and updatedAt are set just before the write.
        dataModel.accountId = accountId
        dataModel.updatedAt = System.currentTimeMillis()
        baseDAO.update(dataModel)
    }

    open fun delete(dataModel: T) {
        accountId
        baseDAO.delete(dataModel)
    }

    open fun clear() {
        baseDAO.clear()
    }

    open fun deleteMany(dataModels: List<T>) {
        accountId
        baseDAO.deleteMany(dataModels)
    }

    enum class OperationType { Insert, Update, Delete }
    /**
     * Pairs run in list order through the open insert, update and delete, so a subclass override
     * of those methods runs for each pair.
     */
    open fun manyOperations(dataModels: List<Pair<OperationType, T>>) {
        dataModels.forEach {
            when (it.first) {
                OperationType.Insert -> insert(it.second)
                OperationType.Update -> update(it.second)
                OperationType.Delete -> delete(it.second)
            }
        }
    }

    /**
     * With no current account the id is 0, so reads then ask for account 0 and writes stamp 0.
     */
    protected val accountId: Long get() = DAL.instance.accountManager.currentAccount?.objectId ?: 0

    /**
     * The result is millisecond time plus five random draws from 0..9 appended as text (this
     * package's random() leaves out the range's end). For example, 1234567890123 and draws
     * 3,0,7,1,9 give 123456789012330719.
     */
    private fun generateObjectId(): Long {
        var timestamp = System.currentTimeMillis().toString()
        IntRange(0, 4).forEach {
            timestamp += IntRange(0, 10).random().toString()
        }

        return timestamp.toLong()
    }
}
