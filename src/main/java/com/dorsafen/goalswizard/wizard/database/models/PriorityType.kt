/*
 * Three priority levels, listed from Normal to Highest.
 */
package com.dorsafen.goalswizard.wizard.database.models

enum class PriorityType {
    Normal,
    High,
    Highest,
}
