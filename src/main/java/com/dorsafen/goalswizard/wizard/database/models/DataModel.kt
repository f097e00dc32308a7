/*
 * Base class for stored models. save and delete look up the model's controller in DAL, run on
 * GlobalScope and return a Deferred to await. For change tracking, a JSON snapshot of the model is
 * taken the first time accountId is set, or is copied from another model by setStateWithDBModel.
 * The modified-properties methods compare each snapshot key with a fresh serialization and stamp
 * every differing key with the current server-adjusted time. The nested CompanionController gives
 * each model class its queries and bulk writes, also through DAL.
 */
package com.dorsafen.goalswizard.wizard.database.models

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.sqlite.db.SupportSQLiteQuery
import com.google.gson.GsonBuilder
import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.JsonExclusionStrategy
import com.dorsafen.goalswizard.wizard.JsonIgnore
import com.dorsafen.goalswizard.wizard.ObjectController
import com.dorsafen.goalswizard.wizard.TrackChangesStrategy
import com.dorsafen.goalswizard.wizard.adapters.TaskOccurrenceJsonTypeAdapter
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject
import kotlin.Unit
import kotlin.reflect.KClass

open class DataModel {
    companion object {
        // Serializes nulls and skips fields excluded by JsonExclusionStrategy
        private val gson = GsonBuilder()
            .setDateFormat("MM/dd/yyyy")
            .registerTypeAdapter(TaskOccurrence::class.java, TaskOccurrenceJsonTypeAdapter())
            .serializeNulls()
            .addSerializationExclusionStrategy(JsonExclusionStrategy())
            .create()

        // Same setup but with TrackChangesStrategy; used for local change tracking
        private val gsonAllFields = GsonBuilder()
            .setDateFormat("MM/dd/yyyy")
            .registerTypeAdapter(TaskOccurrence::class.java, TaskOccurrenceJsonTypeAdapter())
            .serializeNulls()
            .addSerializationExclusionStrategy(TrackChangesStrategy())
            .create()
    }

    var objectId: Long = 0

    @JsonIgnore
    var updatedAt: Long = 0
    var createdAt: Long = 0
    var isDefault: Boolean = false

    /**
     * Assigning accountId takes the first snapshot only while none exists, so later assignments
     * keep the original baseline.
     */
    var accountId: Long = 0
        set(value) {
            field = value
            if (objectState == null) {
                setState()
            }
        }

    //This is only used locally and not visible for API
    @JsonIgnore
    var isLocalObject: Boolean = false

    /**
     * Baseline for change tracking; while it is null, both modified-properties methods return an
     * empty object.
     */
    private var objectState: JSONObject? = null

    /**
     * The returned Deferred completes after the insert or update, and an exception thrown by the
     * controller is rethrown to whoever awaits it.
     */
    open fun save(): Deferred<Unit> = GlobalScope.async {
        val controller = DAL.getInstance().get(this@DataModel)
        // An objectId of 0 marks a model that has not been stored yet. One save of a model runs at a time, so a second
        // save made while the first still inserts updates that row instead of storing the model twice.
        synchronized(this@DataModel) {
            if (objectId == 0L) {
                controller.insert(this@DataModel)
            } else {
                controller.update(this@DataModel)
            }
        }
    }

    open fun delete(): Deferred<Unit> = GlobalScope.async {
        DAL.getInstance()
            .get(this@DataModel)
            .delete(this@DataModel)
    }

    /**
     * Replaces any existing baseline with the serialization of the given model, so changes are
     * measured against that model instead of this one.
     */
    fun setStateWithDBModel(model: DataModel) {
        objectState = model.toJSONObjectExtendedTrackChanges()
    }

    private fun setState() {
        objectState = toJSONObjectExtendedTrackChanges()
    }

    /**
     * Only keys in the snapshot are checked. If a key is missing from the current JSON, the lookup
     * throws, the exception is caught and printed, and that key is skipped.
     */
    fun getModifiedProperties(): JSONObject {
        val activeAccount = Account.currentAccount()

        val result = JSONObject()

        if (objectState != null && activeAccount != null) {
            // Current time adjusted to the server clock
            val myTimeOnServer = System.currentTimeMillis() + activeAccount.serverTimeDiff
            val o = toJSONObject()
            objectState!!.keys().forEach {
                try {
                    if (objectState!![it] != o[it]) {
                        result.put(it, myTimeOnServer)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        return result
    }

    fun toJSONObject(): JSONObject {
        val json = gson.toJson(this)
        val jsonObject = JSONObject(json)
        // Drops the snapshot field so it never appears in the API JSON or in the comparisons.
        jsonObject.remove("objectState")
        return jsonObject
    }

    /**
     * Same comparison as getModifiedProperties, but against the change-tracking serialization, so
     * fields that TrackChangesStrategy keeps but JsonExclusionStrategy drops can also count as
     * changed.
     */
    fun getModifiedIncludingLocalTrackProperties(): JSONObject {
        val activeAccount = Account.currentAccount()
        val result = JSONObject()

        if (objectState != null && activeAccount != null) {
            val myTimeOnServer = System.currentTimeMillis() + activeAccount.serverTimeDiff
            val o = toJSONObjectExtendedTrackChanges()
            objectState!!.keys().forEach {
                try {
                    if (objectState!![it] != o[it]) {
                        result.put(it, myTimeOnServer)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        return result
    }

    private fun toJSONObjectExtendedTrackChanges(): JSONObject {
        val json = gsonAllFields.toJson(this)
        val jsonObject = JSONObject(json)
        jsonObject.remove("objectState")
        return jsonObject
    }

    /**
     * Every call looks up the controller for kClass in DAL anew. One-shot reads and bulk writes
     * run on GlobalScope and return a Deferred, while paging factories and LiveData are returned
     * directly.
     */
    open class CompanionController<T : DataModel>(val kClass: KClass<T>) {
        fun get(): Deferred<List<T>> = GlobalScope.async { DAL.getInstance().get(kClass).get() }
        fun getPaging(): DataSource.Factory<Int, T> = DAL.getInstance().get(kClass).getPaging()
        fun getLive(): LiveData<List<T>> = DAL.getInstance().get(kClass).getLive()
        /**
         * The getter is named liveData on the JVM, so Java callers reach the same LiveData as
         * getLive through liveData().
         */
        @get:JvmName("liveData") val live: LiveData<List<T>> get() = getLive()

        fun findById(objectId: Long): Deferred<T?> =
            GlobalScope.async { DAL.getInstance().get(kClass).findById(objectId) }

        fun findByIdLive(objectId: Long): LiveData<T?> =
            DAL.getInstance().get(kClass).findByIdLive(objectId)

        fun find(query: SupportSQLiteQuery): Deferred<List<T>> = GlobalScope.async { DAL.getInstance().get(kClass).find(query) }
        fun findPaging(query: SupportSQLiteQuery): DataSource.Factory<Int, T> =
            DAL.getInstance().get(kClass).findPaging(query)

        fun findLive(query: SupportSQLiteQuery): LiveData<List<T>> =
            DAL.getInstance().get(kClass).findLive(query)

        fun insertMany(dataModels: List<T>): Deferred<Unit> = GlobalScope.async {
            DAL.getInstance().get(kClass).insertMany(dataModels)
        }

        fun deleteMany(dataModels: List<T>): Deferred<Unit> = GlobalScope.async {
            DAL.getInstance().get(kClass).deleteMany(dataModels)
        }

        /**
         * Each pair gives an operation type and its model, and the list is passed unchanged to the
         * controller.
         */
        fun manyOperations(dataModels: List<Pair<ObjectController.OperationType, T>>): Deferred<Unit> = GlobalScope.async {
            DAL.getInstance().get(kClass).manyOperations(dataModels)
        }
    }
}
