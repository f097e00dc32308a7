package com.dorsafen.goalswizard.wizard

/**
 * Marks a field that is kept out of the JSON sent to the server (see JsonExclusionStrategy).
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonIgnore
