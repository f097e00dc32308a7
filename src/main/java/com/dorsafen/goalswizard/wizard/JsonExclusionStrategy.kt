/*
 * Gson exclusion rule: a field carrying JsonIgnore is skipped wherever this strategy is
 * registered, and classes never are.
 */
package com.dorsafen.goalswizard.wizard

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

/**
 * Skips the fields annotated with JsonIgnore.
 */
class JsonExclusionStrategy : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes): Boolean = f.getAnnotation(JsonIgnore::class.java) != null

    override fun shouldSkipClass(clazz: Class<*>?): Boolean = false
}
