package com.dorsafen.goalswizard.wizard

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

/**
 * Skips the fields annotated with JsonIgnore, except those also annotated with TrackChanges.
 */
class TrackChangesStrategy : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes): Boolean =
        f.getAnnotation(JsonIgnore::class.java) != null && f.getAnnotation(TrackChanges::class.java) == null

    override fun shouldSkipClass(clazz: Class<*>?): Boolean = false
}
