/*
 * Holds a header title and the Note or Task rows listed under it.
 */
package com.dorsafen.goalswizard.ui.main.today.morningthoughts

data class Section(
    val id: Long,
    val title: CharSequence?,
    val items: MutableList<Any> = mutableListOf()
)
