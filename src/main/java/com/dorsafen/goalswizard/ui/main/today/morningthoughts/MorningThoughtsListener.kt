package com.dorsafen.goalswizard.ui.main.today.morningthoughts

/**
 * Clicks and focus changes of the morning thoughts list, passed from the adapter to the fragment.
 */
interface MorningThoughtsListener {
    fun onSectionClickListener(sectionId: Long)
    fun onFocusChangeListener(parentId: Long, id: Long)
    fun onItemAddClickListener(parentId: Long, id: Long)
}
