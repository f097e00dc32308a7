package com.dorsafen.goalswizard.ui.main.activities

/**
 * Reads and writes navigationListener on the wrapped model.
 */
internal class ActivitiesViewModelNavigationListenerReference(val model: ActivitiesViewModel) {
    fun get() = model.navigationListener
    fun set(value: Any?) {
        // A null or non-Function2 value makes this cast throw; argument types are not checked.
        model.navigationListener = castListener(value as Function2<*, *, *>)
    }

    // Narrows the checked Function2 to the listener's declared type.
    @Suppress("UNCHECKED_CAST")
    private fun <F> castListener(value: Any?): F = value as F
}
