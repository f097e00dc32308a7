/*
 * Declares the contract shared by the model DAOs: single and batch writes, clear, and
 * account-scoped reads as a plain list, a paging factory or LiveData. The find methods run a
 * SupportSQLiteQuery that the caller builds in place of the account filter.
 */
package com.dorsafen.goalswizard.wizard.database.models

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.sqlite.db.SupportSQLiteQuery

/**
 * The methods every model DAO implements. Rows flagged isDefault belong to every account.
 */
@JvmSuppressWildcards
abstract class BaseDAO<T> {
    abstract fun insert(obj: T): Long

    abstract fun insertMany(obj: List<T>)

    abstract fun delete(obj: T)

    abstract fun deleteMany(obj: List<T>)

    abstract fun update(obj: T)

    abstract fun clear(): Int

    abstract fun get(accountId: Long): List<T>

    abstract fun getPaging(accountId: Long): DataSource.Factory<Int, T>

    abstract fun getLive(accountId: Long): LiveData<List<T>>

    /**
     * Typed as DataModel? rather than T; an implementation may narrow it, as FileDao_Impl returns
     * File.
     */
    abstract fun findById(objectId: Long, accountId: Long): DataModel?

    abstract fun findByIdLive(objectId: Long, accountId: Long): LiveData<T>

    abstract fun find(query: SupportSQLiteQuery): List<T>

    abstract fun findPaging(query: SupportSQLiteQuery): DataSource.Factory<Int, T>

    abstract fun findLive(query: SupportSQLiteQuery): LiveData<List<T>>
}
