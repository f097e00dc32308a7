package com.dorsafen.goalswizard.wizard

/**
 * Marks a JsonIgnore field whose changes are still tracked locally (see TrackChangesStrategy).
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class TrackChanges
